/*
 * Drives a running MainActivity under Robolectric through its toolbar buttons, its menu dialog,
 * the chooser activities and touch events on cards. The tests then check the deal, the stores, the
 * calls to the renderer, the statistics, the sounds and the dialogs that follow. setUp installs a
 * RecordingRenderer in the stage's static drawer field before building each activity, so picks
 * made in the choosers can be read back. Work queued on the GL thread is awaited with settle, and
 * touches are awaited under the CardGame class lock. Static toggles and statistics outlive each
 * activity, which the restart checks depend on.
 */
package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardEvent;
import au.com.eldetro.CardEngine.CardEventChannel;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStats;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DealType;
import au.com.eldetro.CardEngine.GAME_TYPE;
import au.com.eldetro.CardEngine.GlRenderer;
import au.com.eldetro.Util.EventChannelListener;
import au.com.eldetro.Util.GIFView;
import au.com.eldetro.Util.HelpViewerActivity;
import au.com.eldetro.Util.JSONChooserActivity;
import au.com.eldetro.stubs.ShadowGLSurfaceView;

/** The game screen's controls, driven through the toolbar and the menu of a running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameControlsTest {

    /** Records what the stage hands the renderer. */
    static class RecordingRenderer extends GlRenderer {
        /**
         * Hold the last resource id passed to each setter. Tests set them to 0 so they can tell
         * whether a call came afterwards.
         */
        int m_background, m_cardback, m_jack;
        boolean m_bigPip;

        /**
         * Each override records its argument, then passes the call on, so real drawing still
         * happens.
         */
        public void setBackgroundZoomed(int id, Context c, float aspect, float zoom) { m_background = id; super.setBackgroundZoomed(id, c, aspect, zoom); }
        public void setBackgroundTiled(int id, Context c, float size) { m_background = id; super.setBackgroundTiled(id, c, size); }
        public void setCardback(int id, Context c) { m_cardback = id; super.setCardback(id, c); }
        public void setJack(int id, Context c) { m_jack = id; super.setJack(id, c); }
        public void setBigPip(boolean b) { m_bigPip = b; super.setBigPip(b); }
    }

    ActivityController<MainActivity> m_controller;
    MainActivity m_activity;
    Stage m_stage;
    RecordingRenderer m_renderer = new RecordingRenderer();

    @Before
    public void setUp() throws Exception {
        // Stage.m_cardGameDrawer is static, so it is set before start builds the activity.
        Stage.m_cardGameDrawer = m_renderer;
        start();
    }

    void start() throws Exception {
        m_controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_activity = m_controller.get();
        m_stage = m_activity.m_stage;
        MainActivityTest.waitForFrame(m_stage);
    }

    void restart() throws Exception {
        // Tears down the whole activity and builds a fresh one; static fields keep whatever values
        // they had.
        m_controller.pause().stop().destroy();
        start();
    }

    /** Waits for what is queued on the GL thread, then runs what it posted to the UI thread. */
    void settle() throws Exception {
        ShadowGLSurfaceView gl = Shadow.extract(m_stage);
        // The order matters: the GL thread finishes first, so what it posted is already queued
        // when the main looper is idled.
        gl.waitForGlThread();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int seed() {
        return m_stage.m_game.getDeck().getSeed();
    }

    int drawable(String name) {
        // Resolves names such as "drawable/egypt" in the app's package, giving 0 when there is no
        // match.
        return m_activity.getResources().getIdentifier(name, null, m_activity.getPackageName());
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Every text the view tree shows, joined. */
    static String text(View v) {
        // Buttons and edit fields are TextViews, so their labels count too. Each text ends in a
        // newline, and leaf views that are not TextViews add nothing.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first and returns the first match, or null when there is none.
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null)
                return t;
        }
        return null;
    }

    void clickButton(int which) throws Exception {
        latestDialog().getButton(which).performClick();
        // settle is needed because the button's handler may queue work on the GL thread.
        settle();
    }

    /** Waits, within a bound, for a dialog whose text holds the words. */
    AlertDialog waitForDialog(String words) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idles the main looper on each pass so that dialogs posted from other threads get
            // shown.
            if (latestDialog() != null && latestDialog().isShowing() && text(latestDialog().getWindow().getDecorView()).contains(words))
                return latestDialog();
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog with " + words);
    }

    AlertDialog openMenu() {
        m_activity.findViewById(R.id.menubutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the whole item text, such as "Sound: On", and closes the menu so the next openMenu
     * starts afresh.
     */
    String title(String start) {
        ListView list = openMenu().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(start)) {
                ShadowDialog.getLatestDialog().dismiss();
                return list.getItemAtPosition(i).toString();
            }
        }
        throw new AssertionError("no menu item " + start);
    }

    void choose(String title) throws Exception {
        ListView list = openMenu().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Matching is by prefix, so "Sound" finds the item whatever state it shows.
            if (list.getItemAtPosition(i).toString().startsWith(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Touches the card as a player would, then waits until the update thread has handled it. */
    void tap(Card c) throws Exception {
        // Aims at the card's centre in the fixed 640 by 448 layout. The x value is scaled to the
        // stage width; the y value is scaled to the height above the toolbar and flipped, since
        // touch y grows downward. On a 1280 wide stage with 896 above the toolbar, (320, 112) maps
        // to (640, 672).
        float x = c.getFixedAspectX() + Card.getFixedAspectWidth() / 2f;
        float y = c.getFixedAspectY() + Card.getFixedAspectHeight() / 2f;
        int w = m_stage.getWidth();
        int h = m_stage.getHeight() - m_stage.getToolbarHeight();
        long t = SystemClock.uptimeMillis();
        m_stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * w / 640f, h - y * h / 448f, 0));
        // Down and up at the same time and point make a tap, not a drag.
        m_stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * w / 640f, h - y * h / 448f, 0));
        // Read under the game lock, between two passes of the update thread: a move that has just
        // finished is then recorded, or its auto move has begun.
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds, checking every 20 ms.
        while (System.currentTimeMillis() < end) {
            synchronized (CardGame.class) {
                if (!m_stage.m_mouseDown && !m_stage.m_game.isInMove())
                    return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the touch is not handled");
    }

    CardStore stock() {
        // Assumes the game has a stock, since the loop has no end of its own.
        for (int i = 0; ; i++)
            if (m_stage.m_game.getStore(i).isStock())
                return m_stage.m_game.getStore(i);
    }

    void tapStock() throws Exception {
        CardStore stock = stock();
        // The top card of the stock is its last index.
        tap(stock.getCard(stock.getNumCards() - 1));
    }

    /** Runs on the GL thread under the game lock, as the stage's own actions do. */
    void onGlThread(final Runnable r) throws Exception {
        // queueEvent runs the action on the GL thread. The CardGame.class lock is the one tap
        // waits on, so a game change made here never overlaps an update pass.
        m_stage.queueEvent(new Runnable() {
            public void run() {
                synchronized (CardGame.class) {
                    r.run();
                }
            }
        });
        settle();
    }

    /** Deal 1 of Klondike lets the top card of store 8 (the ten of spades) go on store 4's jack. */
    void moveTenOntoJack() throws Exception {
        // Deal number 1 fixes the layout, so stores 8 and 4 hold the ten and the jack.
        onGlThread(() -> m_stage.m_game.newGame(DealType.DEAL_NUMBER, 1));
        tap(m_stage.m_game.getStore(8).getTopCard());
        tap(m_stage.m_game.getStore(4).getTopCard());
        // A single recorded move shows that the two taps moved the ten onto the jack.
        assertEquals(1, m_stage.m_game.getMoveCount());
    }

    void pick(String item, Class<? extends Activity> chooserClass, String row) throws Exception {
        pick(item, chooserClass, row, false);
    }

    /**
     * Opens the menu item's chooser, picks the row named so and brings its result back, to a new
     * game screen when the old one was destroyed meanwhile: the result then comes before onResume.
     */
    void pick(String item, Class<? extends Activity> chooserClass, String row, boolean recreate) throws Exception {
        choose(item);
        // The request code from this Intent is needed to hand the chooser's result back later.
        ShadowActivity.IntentForResult started = shadowOf(m_activity).getNextStartedActivityForResult();
        assertTrue(MainActivity.isWaitingForActivityToReturn());
        Activity chooser = Robolectric.buildActivity(chooserClass, started.intent).setup().get();
        ListView list = chooser.findViewById(R.id.listView);
        int i = 0;
        while (!row.equals(list.getItemAtPosition(i)))
            i++;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Pausing and stopping, as happens while the chooser covers the game screen.
        m_controller.pause().stop();
        if (recreate) {
            m_controller.destroy();
            // The new controller stops before resume, so onActivityResult runs on an activity that
            // has not resumed yet.
            m_controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        } else {
            m_controller.restart();
        }
        shadowOf(m_controller.get()).callOnActivityResult(started.requestCode, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        m_controller.resume().visible();
        // The activity and stage fields are replaced, because recreate gives a new activity.
        m_activity = m_controller.get();
        m_stage = m_activity.m_stage;
        MainActivityTest.waitForFrame(m_stage);
        settle();
        assertFalse(MainActivity.isWaitingForActivityToReturn());
    }

    @Test
    public void toolbarShowsTheScoreAndItsButtonsUndoAndRedo() throws Exception {
        TextView score = m_activity.findViewById(R.id.scoretext);
        long end = System.currentTimeMillis() + 10000;
        while (score.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Allows leading spaces and a minus sign in the score.
        assertTrue(score.getText().toString().matches(" *-?\\d+"));

        int before = stock().getNumCards();
        tapStock();
        // The default game draws three cards from the stock per tap.
        assertEquals(before - 3, stock().getNumCards());

        m_activity.findViewById(R.id.undobutton).performClick();
        settle();
        assertEquals(before, stock().getNumCards());

        m_activity.findViewById(R.id.redobutton).performClick();
        settle();
        assertEquals(before - 3, stock().getNumCards());
    }

    @Test
    public void newDealChangesTheDealAndCountsALossOnlyAfterAMove() throws Exception {
        int losses = CardStats.getInstance().getLossCount();
        int deal = seed();
        choose("New Deal");
        assertNotEquals(deal, seed());
        // No move was made, so this New Deal counts no loss.
        assertEquals(losses, CardStats.getInstance().getLossCount());

        tapStock();
        // The stock tap was a move, so this New Deal adds one loss.
        choose("New Deal");
        assertEquals(losses + 1, CardStats.getInstance().getLossCount());
    }

    @Test
    public void sameDealRedealsTheSameNumber() throws Exception {
        int deal = seed();
        tapStock();
        choose("Same Deal");
        assertEquals(deal, seed());
        // 24 is the full stock, which shows the draw before the redeal is gone and no move is
        // recorded.
        assertEquals(24, stock().getNumCards());
        assertEquals(0, m_stage.m_game.getMoveCount());
    }

    @Test
    public void selectDealTakesANumberAndKeepsTheDealForOtherText() throws Exception {
        // The second pass types text that is not a number and expects the seed to stay at the 1234
        // set by the first pass.
        for (String typed : new String[] {"1234", "no number"}) {
            choose("Select Deal");
            find(latestDialog().getWindow().getDecorView(), EditText.class).setText(typed);
            clickButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(1234, seed());
        }
    }

    @Test
    public void chooseGameSwitchesTheGameAndItsSave() throws Exception {
        int klondikeDeal = seed();
        pick("Choose Game", ChooseGameActivity.class, "Freecell");
        assertEquals(GAME_TYPE.FREECELL.toInt(), m_stage.m_gameType.toInt());
        int freecellDeal = seed();
        pick("Choose Game", ChooseGameActivity.class, "Klondike 3");
        assertEquals(GAME_TYPE.KLONDIKE.toInt(), m_stage.m_gameType.toInt());
        // Returning to Klondike brings back its earlier deal, so each game keeps its own save.
        assertEquals(klondikeDeal, seed());
        pick("Choose Game", ChooseGameActivity.class, "Freecell");
        assertEquals(freecellDeal, seed());
    }

    @Test
    public void choosersHandTheRendererTheirPicksAndKeepThemAfterARestart() throws Exception {
        // Passing true makes each result arrive at a rebuilt game screen.
        pick("Background", JSONChooserActivity.class, "Egypt", true);
        pick("Card Back", JSONChooserActivity.class, "Melon", true);
        pick("Court Cards", JSONChooserActivity.class, "Classic", true);
        for (int run = 0; run < 2; run++) {
            assertEquals(drawable("drawable/egypt"), m_renderer.m_background);
            assertEquals(drawable("drawable/melon"), m_renderer.m_cardback);
            assertEquals(drawable("drawable/jack1"), m_renderer.m_jack);
            // The fields are cleared before each restart, so the second pass sees only values the
            // new activity sent from what it stored.
            m_renderer.m_background = m_renderer.m_cardback = m_renderer.m_jack = 0;
            restart();
        }
    }

    @Test
    public void theRandomBackgroundChangesAtEachNewDeal() throws Exception {
        pick("Background", JSONChooserActivity.class, "Random (changes each deal)");
        for (int deal = 0; deal < 2; deal++) {
            m_renderer.m_background = 0;
            choose("New Deal");
            // The random choice must send a real background, not 0 and not the thumbnail of the
            // random option.
            assertTrue(m_renderer.m_background != 0 && m_renderer.m_background != drawable("drawable/thumb_random"));
        }
        pick("Background", JSONChooserActivity.class, "Egypt");
        m_renderer.m_background = 0;
        choose("New Deal");
        // With a fixed background, a new deal makes no background call, so the field stays 0.
        assertEquals(0, m_renderer.m_background);
    }

    boolean fullScreen() {
        return (m_activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    boolean[] toggles() {
        // Status Bar counts as on only while g_statusbar is 1 and the window is not full screen.
        return new boolean[] {SoundPlayer.SoundEnabled == 1, CardGame.isAutoMovesEnabled(), m_renderer.m_bigPip, Stage.g_statusbar == 1 && !fullScreen()};
    }

    @Test
    public void togglesFlipShowTheirStateAndPersist() throws Exception {
        String[] names = {"Sound", "Auto Moves", "Big Pips", "Status Bar"};
        boolean[] start = {true, true, false, false};
        // The window starts full screen, which matches Status Bar starting off.
        assertTrue(fullScreen());
        for (int i = 0; i < names.length; i++) {
            assertEquals(start[i], toggles()[i]);
            assertEquals(names[i] + (start[i] ? ": On" : ": Off"), title(names[i]));
            choose(names[i]);
            assertEquals(!start[i], toggles()[i]);
            assertEquals(names[i] + (start[i] ? ": Off" : ": On"), title(names[i]));
        }
        m_controller.pause().stop().destroy();
        SoundPlayer.SoundEnabled = 1;
        CardGame.setAutoMoves(true);
        // The statics go back to their starting values, so toggled states seen after start must
        // come from what the activity saved.
        Stage.g_bigpip = Stage.g_statusbar = 0;
        start();
        for (int i = 0; i < names.length; i++)
            assertEquals(!start[i], toggles()[i]);
    }

    /** Counts the card events the channel delivers to it. */
    static class EventCounter implements EventChannelListener {
        /**
         * Atomic because events come from whichever thread sends them, while the test thread reads
         * the count.
         */
        final AtomicInteger m_seen = new AtomicInteger();

        public void onEvent(int id, long data) {
            m_seen.incrementAndGet();
        }

        void waitForOne() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (m_seen.get() == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            // Fails after 10 seconds with no event. getAndSet resets the count so the next wait
            // starts from zero.
            assertTrue(m_seen.getAndSet(0) > 0);
        }
    }

    @Test
    public void soundPlaysForAMoveAndANewDealOnlyWhileOn() throws Exception {
        // The shadow pool records which sound resources were played.
        ShadowSoundPool pool = shadowOf(SoundPlayer.getInstance(m_activity).m_soundPool);
        EventCounter moves = new EventCounter();
        EventCounter deals = new EventCounter();
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_MOVE.toInt(), moves);
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_NEWDEAL.toInt(), deals);
        try {
            // The first pass runs with sound on, and choosing Sound at the end turns it off for
            // the second pass.
            for (boolean on : new boolean[] {true, false}) {
                assertEquals(on ? "Sound: On" : "Sound: Off", title("Sound"));
                pool.clearPlayed();
                moveTenOntoJack();
                moves.waitForOne();
                assertEquals(on, pool.wasResourcePlayed(R.raw.card_deal01));
                pool.clearPlayed();
                // Clears any deal events counted earlier, such as the one from moveTenOntoJack.
                deals.m_seen.set(0);
                choose("New Deal");
                deals.waitForOne();
                assertEquals(on, pool.wasResourcePlayed(R.raw.card_shuffle01));
                choose("Sound");
            }
        } finally {
            // The channel is a singleton, so the listeners are removed even when an assertion
            // fails.
            CardEventChannel.getInstance().removeListener(moves);
            CardEventChannel.getInstance().removeListener(deals);
        }
    }

    @Test
    public void statisticsShowsTheCurrentGamesFigures() throws Exception {
        CardStats stats = CardStats.getInstance();
        stats.clearCurrentStats();
        stats.onGameWon(40);
        stats.onGameWon(20);
        stats.onGameScored(500);
        stats.onGameLost();
        choose("Statistics");
        String shown = text(latestDialog().getWindow().getDecorView());
        // The figures follow from two wins and one loss. 2 of 3 gives 67 %, the best time is the
        // lower 20, and the average is (40 + 20) / 2 = 30. The loss resets the current streak to 0
        // after a best streak of 2. The space after "20" keeps a value such as 200 from matching.
        for (String figure : new String[] {"Wins : 2", "Losses : 1", "Win Percentage : 67 %", "Best Win Time : 20 ",
                "Average Win Time : 30 ", "Current Streak : 0", "Best Streak : 2", "Best Score : 500"})
            assertTrue(figure + " in " + shown, shown.contains(figure));
    }

    @Test
    public void helpOpensThePage() throws Exception {
        choose("Help");
        Intent intent = shadowOf(m_activity).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(HelpViewerActivity.class, intent).setup().get();
        WebView page = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help_lite/android.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void tipOpensItsDialog() throws Exception {
        choose("Tip");
        assertTrue(latestDialog().isShowing());
        assertTrue(find(latestDialog().getWindow().getDecorView(), GIFView.class) != null);
    }

    @Test
    public void upgradeOffersTheStorePage() throws Exception {
        choose("Upgrade");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=au.com.eldetro.androidClassicSolLite", intent.getDataString());
    }

    /** Fills the four foundations, which finishes Klondike, and answers the end dialog. */
    void win() throws Exception {
        // Runs under the game lock so the update thread never sees the stores half filled.
        onGlThread(() -> {
            CardGame game = m_stage.m_game;
            java.util.Vector<Card> cards = new java.util.Vector<Card>();
            for (int i = 0; i < game.getNumStores(); i++) {
                for (int c = 0; c < game.getStore(i).getNumCards(); c++)
                    cards.add(game.getStore(i).getCard(c));
                game.getStore(i).clearAllCards();
            }
            // c / 13 sends cards 0–12 to store 0, cards 13–25 to store 1, and so on up to store 3,
            // thirteen cards in each.
            for (int c = 0; c < 52; c++)
                game.getStore(c / 13).push_back(cards.get(c));
            game.setHasChanged();
        });
        // The end dialog appears asynchronously after the update thread sees the filled stores.
        waitForDialog("Congratulations");
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theReviewPromptAppearsAtTheSecondWin() throws Exception {
        win();
        // Once the first win's dialog is answered, no further dialog is showing.
        assertFalse(latestDialog().isShowing());
        win();
        waitForDialog("What do you think");
    }

    @Test
    public void aListenerThatLeavesOnAnEventLetsTheNextOneHearIt() throws Exception {
        EventCounter deals = new EventCounter();
        // This listener removes itself while the event is being delivered; the counter added after
        // it must still receive the same New Deal.
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_NEWDEAL.toInt(), new EventChannelListener() {
            public void onEvent(int id, long data) {
                CardEventChannel.getInstance().removeListener(this);
            }
        });
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_NEWDEAL.toInt(), deals);
        try {
            choose("New Deal");
            deals.waitForOne();
        } finally {
            CardEventChannel.getInstance().removeListener(deals);
        }
    }
}
