package au.com.eldetro.CardEngine.Games;

import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DealType;
import au.com.eldetro.CardEngine.SaveType;
import au.com.eldetro.CardEngine.ScreenMapper;
import au.com.eldetro.Util.DMByteBuffer;

/**
 * Sets a game up as Stage.setGame does on a 640x448 game area and plays it by press and release
 * at card positions (design coordinates, y up), as Stage's update thread passes touches on.
 */
final class Play {

    static <T extends CardGame> T deal(T game, int dealNumber) {
        ScreenMapper.getInstance().setWindowDimensions(640, 448);
        ScreenMapper.getInstance().setFixedAspectEnabled(false);
        CardGame.setAutoMoves(false);
        game.setOrientation(true);
        game.setScreenSize(640, 448);
        game.setupDynamicStacks();
        game.reLayoutStacks();
        game.newGame(DealType.DEAL_NUMBER, dealNumber, false);
        return game;
    }

    /** Saves as Stage.saveGameData does and loads over deal 2 of a fresh game, as Stage.setGame does. */
    static <T extends CardGame> T restored(CardGame game, T into) {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        game.saveGameState(new DMByteBuffer(buffer), SaveType.FULL);
        buffer.flip();
        assertTrue("the save loads", deal(into, 2).restoreGameState(new DMByteBuffer(buffer)));
        return into;
    }

    /** Cards per store, in store order. */
    static String counts(CardGame game) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < game.getNumStores(); i++)
            s.append(i == 0 ? "" : " ").append(game.getStore(i).getNumCards());
        return s.toString();
    }

    /** The store's cards bottom to top; # marks a face-down card, -- a gap. */
    static String cards(CardStore store) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < store.getNumCards(); i++) {
            Card c = store.getCard(i);
            s.append(i == 0 ? "" : " ").append(c == null ? "--" : (c.isCovered() ? "#" : "") + c.getText());
        }
        return s.toString();
    }

    /** Presses on card i of from, drags to the top of to and releases there. */
    static void drag(CardGame game, CardStore from, int i, CardStore to) {
        int[] p = point(from, i);
        int[] q = point(to, to.getNumCards() - 1);
        game.handleMouseClick(p[0], p[1]);
        game.handleMousePosition(q[0], q[1]);
        game.handleMouseClickRelease(q[0], q[1]);
        settle(game);
    }

    /** Presses and releases on the store's top card, or on the store itself when it is empty. */
    static void tap(CardGame game, CardStore store) {
        tap(game, store, store.getNumCards() - 1);
    }

    static void tap(CardGame game, CardStore store, int i) {
        int[] p = point(store, i);
        game.handleMouseClick(p[0], p[1]);
        game.handleMouseClickRelease(p[0], p[1]);
        settle(game);
    }

    static void settle(CardGame game) {
        for (int n = 0; n < 1000 && game.getCurrentMove() != null; n++)
            game.updateMoves(1.0f);
    }

    /** A point that shows card i: the centre of a top card, else the edge the next card leaves free. */
    static int[] point(CardStore store, int i) {
        int w = Card.getFixedAspectWidth(), h = Card.getFixedAspectHeight();
        if (i < 0 || store.getCard(i) == null)
            return new int[] {store.getFixedAspectX() + w / 2, store.getFixedAspectY() + h / 2};
        Card c = store.getCard(i);
        int x = c.getFixedAspectX(), y = c.getFixedAspectY();
        if (i == store.getNumCards() - 1)
            return new int[] {x + w / 2, y + h / 2};
        CardStackDirection d = store.getDirection();
        if (d == CardStackDirection.SOUTH)
            return new int[] {x + w / 2, y + h - 2};
        if (d == CardStackDirection.EAST)
            return new int[] {x + 2, y + h / 2};
        if (d == CardStackDirection.WEST)
            return new int[] {x + w - 2, y + h / 2};
        return new int[] {x + w / 2, y + 2};
    }
}
