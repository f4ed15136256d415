/*
 * Drives real play on MainActivity's Stage from the test thread while the game's own threads run.
 * start builds the activity and waits for a first frame. send maps a card's centre to view
 * coordinates and calls Stage.onTouchEvent, and touch sends a down and an up, then waits for the
 * update thread. Every read or change of game state happens inside synchronized (CardGame.class),
 * and waitFor idles the main looper between polls so dialogs and posted work appear. The tests
 * cover dragging, winning with its dialog and stats, state kept across teardown, and switching
 * games at a small screen size.
 */
package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStats;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DealType;
import au.com.eldetro.CardEngine.GAME_TYPE;
import au.com.eldetro.CardEngine.Games.Play;
import au.com.eldetro.stubs.ShadowGLSurfaceView;

/**
 * Playing on the game screen: touches, the win and its dialog, pause and resume. The game is
 * Klondike draw 3, the first start's game; in deal 1, 10S (store 8) goes onto JD (store 4).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    static Stage start() throws Exception {
        Stage stage = Robolectric.buildActivity(MainActivity.class).setup().get().m_stage;
        MainActivityTest.waitForFrame(stage);
        return stage;
    }

    /** Polls under the game lock, running what the other threads post to the main thread. */
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        // Fails with the given message after 20 seconds and checks the condition every 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (CardGame.class) {
                if (done.getAsBoolean())
                    return;
            }
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Sends a touch on the middle of a card, mapped from the game's 640 x 448 space (y up, toolbar
     * band removed) back to the view as Stage.onTouchEvent maps touches.
     */
    static void send(Stage stage, int action, Card card) {
        float x, y;
        synchronized (CardGame.class) {
            // Centre of the card in fixed-aspect units, read under the game lock.
            x = card.getFixedAspectX() + Card.getFixedAspectWidth() / 2 + 0.5f;
            y = card.getFixedAspectY() + Card.getFixedAspectHeight() / 2 + 0.5f;
        }
        float area = stage.getHeight() - stage.getToolbarHeight();
        // x scales by width / 640, and y is flipped and scaled into the area above the toolbar.
        // For example, with a height of 500 and a toolbar of 52 the area is 448, so y = 100 lands
        // at 448 - 100 = 348 pixels from the top.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x * stage.getWidth() / 640f, area - y * area / 448f, 0);
        assertTrue(stage.onTouchEvent(event));
        event.recycle();
    }

    /** Taps a card and waits until the update thread has taken the tap and played out any move. */
    static void touch(final Stage stage, Card card) throws Exception {
        send(stage, MotionEvent.ACTION_DOWN, card);
        send(stage, MotionEvent.ACTION_UP, card);
        // The tap counts as taken once the press flag is cleared and no current move is left
        // playing.
        waitFor("the tap taken", () -> !stage.m_mouseDown && stage.m_game.getCurrentMove() == null);
    }

    @Test
    public void aDragMovesTheCardsAndIsDrawn() throws Exception {
        final Stage stage = start();
        final CardGame game = stage.m_game;
        final Card ten;
        Card jack;
        synchronized (CardGame.class) {
            // Deal 1 gives the fixed cards named in the class comment.
            game.newGame(DealType.DEAL_NUMBER, 1);
            ten = game.getStore(8).getTopCard();
            jack = game.getStore(4).getTopCard();
        }
        ShadowGLSurfaceView gl = Shadow.extract(stage);
        // Frames drawn so far, so that a higher count later proves the move was drawn.
        int frames = gl.getFramesDrawn();

        // 10S is pressed, follows the finger to JD and is let go there.
        send(stage, MotionEvent.ACTION_DOWN, ten);
        // Waiting until the update thread clears m_mouseJustDown keeps the move from arriving
        // before the press has picked up the card.
        waitFor("the press taken", () -> !stage.m_mouseJustDown);
        send(stage, MotionEvent.ACTION_MOVE, jack);
        waitFor("the card dragged", () -> ten.getDragOffsetY() != 0);
        send(stage, MotionEvent.ACTION_UP, jack);
        // hasChangedSinceLastDraw turning false means a frame after the move has been drawn.
        waitFor("the move played and drawn", () -> !stage.m_mouseDown && game.getCurrentMove() == null && !game.hasChangedSinceLastDraw());
        synchronized (CardGame.class) {
            assertEquals("JD 10S", Play.cards(game.getStore(4)));
        }
        assertTrue(gl.getFramesDrawn() > frames);
    }

    @Test
    public void aWinShowsTheEndDialogCountsItAndNewDealDealsAgain() throws Exception {
        Stage stage = start();
        final CardGame game = stage.m_game;
        Card king;
        synchronized (CardGame.class) {
            CardStore[] foundations = {game.getStore(0), game.getStore(1), game.getStore(2), game.getStore(3)};
            // Play.allButOneKingHome readies a position where only the returned king is left to go
            // to the foundations, so one move wins.
            king = Play.allButOneKingHome(game, foundations, game.getStore(4));
        }
        // A double tap sends the king home.
        touch(stage, king);
        touch(stage, king);
        waitFor("the end dialog", () -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // (?s) lets .* span lines. The message must show exactly 1 move, a whole number of seconds
        // and a 100 % win rate, since this first game is won.
        assertTrue(message, message.matches("(?s).*\n1 Moves\n\\d+ Seconds\n.*Win Percentage : 100 %"));
        assertEquals(1, CardStats.getInstance().getWinCount(GAME_TYPE.KLONDIKE.toInt()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts a new deal, and the poll waits until the layout equals the
        // fixed starting layout string.
        waitFor("a new deal", () -> Play.layout(game).equals("0 0 0 0 1 2/1 3/2 4/3 5/4 6/5 7/6 0 0 24/24"));
    }

    @Test
    public void pauseAndResumeKeepCardsScoreUndoCountAndHistory() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.waitForFrame(controller.get().m_stage);
        CardGame game = controller.get().m_stage.m_game;
        String dealt, cards;
        int score;
        synchronized (CardGame.class) {
            game.newGame(DealType.DEAL_NUMBER, 1);
            dealt = Play.cards(game);
            // Tapping store 8 and then store 4 plays 10S onto JD. With the tap on store 13 and one
            // undo, the game holds a score and an undone step to redo.
            Play.tap(game, game.getStore(8));
            Play.tap(game, game.getStore(4));
            Play.tap(game, game.getStore(13));
            game.undo();
            cards = Play.cards(game);
            score = game.getScore(0);
            assertTrue(score > 0);
        }
        // Teardown saves the game, and the next activity restores it.
        controller.pause().stop().destroy();

        CardGame again = Robolectric.buildActivity(MainActivity.class).setup().get().m_stage.m_game;
        synchronized (CardGame.class) {
            assertEquals(1, again.getDeck().getSeed());
            assertEquals(cards, Play.cards(again));
            assertEquals(score, again.getScore(0));
            assertEquals(1, again.getUndoCount());
            assertTrue(again.isRedoable());
            // Undoing in the restored game must reach the dealt layout, so the undo history was
            // saved, not just the cards.
            again.undo();
            assertEquals(dealt, Play.cards(again));
        }
    }

    @Test
    @Config(qualifiers = "w300dp-h306dp")
    public void aSwitchedGameIsLaidOutForTheGameArea() throws Exception {
        // On this screen, with or without an action bar, the toolbar taken off twice would change
        // the card size Klondike picks for the screen's shape.
        Stage stage = start();
        // Card.height() is static, so it is read before and after the switch to compare the sizes
        // the two layouts pick.
        int cardHeight = Card.height();
        stage.loadGameFromString("Klondike1");
        ((ShadowGLSurfaceView) Shadow.extract(stage)).waitForGlThread();
        assertEquals(GAME_TYPE.KLONDIKE_1.toInt(), stage.m_gameType.toInt());
        assertEquals(cardHeight, Card.height());
    }
}
