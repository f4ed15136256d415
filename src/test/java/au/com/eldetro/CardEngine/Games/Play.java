/*
 * Builds a game the way Stage does and drives it through the engine's touch handlers. screen must
 * run before deal, since deal reads the screen size from ScreenMapper; restored saves one game and
 * loads it into another, freshly dealt one. The touch helpers turn a card or store into a point
 * with point, press and release there, then settle runs any started move to its end. layout,
 * counts and cards render stores as strings for assertions.
 */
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
 * Sets a game up as Stage.setGame does and plays it by press and release at card positions (design
 * coordinates, y up), as Stage's update thread passes touches on.
 */
public final class Play {

    /** Sets the game area as Stage does, before deal; auto moves off. */
    static void screen(int width, int height, boolean fixedAspect) {
        ScreenMapper.getInstance().setFixedAspectEnabled(fixedAspect);
        ScreenMapper.getInstance().setWindowDimensions(width, height);
        // With auto moves off, only the tests' own taps and drags move cards.
        CardGame.setAutoMoves(false);
    }

    /** Lays the game out on the screen set and deals deal number n. */
    static <T extends CardGame> T deal(T game, int n) {
        game.setOrientation(true);
        game.setScreenSize((int) ScreenMapper.getInstance().getScreenWidth(), (int) ScreenMapper.getInstance().getScreenHeight());
        // The stacks must exist and be laid out before newGame deals into them.
        game.setupDynamicStacks();
        game.reLayoutStacks();
        game.newGame(DealType.DEAL_NUMBER, n, false);
        return game;
    }

    /** Saves as Stage.saveGameData does and loads over deal 2 of a fresh game, as Stage.setGame does. */
    static <T extends CardGame> T restored(CardGame game, T into) {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        game.saveGameState(new DMByteBuffer(buffer), SaveType.FULL);
        // flip makes the written bytes readable from the start.
        buffer.flip();
        // Dealing deal 2 first gives the target different cards, so only the restore can make it
        // match the source.
        assertTrue("the save loads", deal(into, 2).restoreGameState(new DMByteBuffer(buffer)));
        return into;
    }

    /** Cards per store, in store order. */
    static String counts(CardGame game) {
        // Strips each face-down suffix: "2/1 3/2" becomes "2 3".
        return layout(game).replaceAll("/\\d+", "");
    }

    /** Cards per store, with "/n" for n face down. */
    public static String layout(CardGame game) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < game.getNumStores(); i++) {
            CardStore store = game.getStore(i);
            int down = 0;
            for (int j = 0; j < store.getNumCards(); j++)
                if (store.getCard(j) != null && store.getCard(j).isCovered())
                    down++;
            // A store of 7 cards with 6 face down prints 7/6; a store with none face down prints
            // just its count.
            s.append(i > 0 ? " " : "").append(store.getNumCards()).append(down > 0 ? "/" + down : "");
        }
        return s.toString();
    }

    /** The store's cards bottom to top; # marks a face-down card, -- a gap. */
    public static String cards(CardStore store) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < store.getNumCards(); i++) {
            Card c = store.getCard(i);
            // A face-down QS prints as #QS.
            s.append(i == 0 ? "" : " ").append(c == null ? "--" : (c.isCovered() ? "#" : "") + name(c));
        }
        return s.toString();
    }

    /** "QS", "10H": Card.getText drops the suit of a loaded card, whose Suit is no constant. */
    static String name(Card c) {
        // Rank 1 to 13 indexes the names and suit 0 to 3 indexes CDHS: rank 12 with suit 3 gives
        // QS.
        return "A 2 3 4 5 6 7 8 9 10 J Q K".split(" ")[c.getRank() - 1] + "CDHS".charAt(c.getSuit().toInt());
    }

    /** Every store's cards, each followed by " | ". */
    public static String cards(CardGame game) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < game.getNumStores(); i++)
            s.append(cards(game.getStore(i))).append(" | ");
        return s.toString();
    }

    /** Presses on card i of from, drags to the top of to and releases there. */
    static void drag(CardGame game, CardStore from, int i, CardStore to) {
        int[] p = point(from, i);
        // An empty target gives index -1, which point maps to the store's own centre.
        int[] q = point(to, to.getNumCards() - 1);
        game.handleMouseClick(p[0], p[1]);
        game.handleMousePosition(q[0], q[1]);
        // The release comes at the same point as the move, over the target's top card.
        game.handleMouseClickRelease(q[0], q[1]);
        settle(game);
    }

    /** Presses and releases on the store's top card, or on the store itself when it is empty. */
    public static void tap(CardGame game, CardStore store) {
        // On an empty store the index is -1, which point turns into the store's centre.
        tap(game, store, store.getNumCards() - 1);
    }

    static void tap(CardGame game, CardStore store, int i) {
        int[] p = point(store, i);
        tap(game, p[0], p[1]);
    }

    static void tap(CardGame game, int x, int y) {
        game.handleMouseClick(x, y);
        game.handleMouseClickRelease(x, y);
        settle(game);
    }

    static void settle(CardGame game) {
        // Steps the current move with a delta of 1.0 until no move remains, stopping after 1000
        // steps so a move that never ends cannot hang the test.
        for (int n = 0; n < 1000 && game.getCurrentMove() != null; n++)
            game.updateMoves(1.0f);
    }

    /**
     * Empties the game and puts every card on the foundations, ace up by suit (a second deck on
     * homes[suit + 4]), but for one king, left on the given store.
     */
    public static Card allButOneKingHome(CardGame game, CardStore[] homes, CardStore last) {
        for (int i = 0; i < game.getNumStores(); i++)
            game.getStore(i).clearAllCards();
        Card king = null;
        // Ranks form the outer loop, so each foundation receives its cards in order from ace to
        // king.
        for (int rank = 1; rank <= 13; rank++) {
            for (int i = 0; i < game.getDeck().getNumCards(); i++) {
                Card c = game.getDeck().getCard(i);
                if (c.getRank() != rank)
                    continue;
                c.setCovered(false);
                int home = c.getSuit().toInt();
                // A home that already holds rank cards holds this rank too, so the card belongs to
                // the second deck: the second AH finds homes[2] holding 1 card and goes to
                // homes[6].
                if (homes[home].getNumCards() == rank)
                    home += 4;
                // Only the first king met is held back; it goes onto the given store.
                if (king == null && rank == 13) {
                    king = c;
                    last.push_back(c);
                } else {
                    homes[home].push_back(c);
                }
            }
        }
        // Lays out the cards pushed in directly, so taps aimed at their positions find them.
        game.reLayoutStacks();
        return king;
    }

    /** A point that shows card i: the centre of a top card, else the edge the next card leaves free. */
    static int[] point(CardStore store, int i) {
        int w = Card.getFixedAspectWidth(), h = Card.getFixedAspectHeight();
        // A negative index or a gap falls back to the store's centre.
        if (i < 0 || store.getCard(i) == null)
            return new int[] {store.getFixedAspectX() + w / 2, store.getFixedAspectY() + h / 2};
        Card c = store.getCard(i);
        int x = c.getFixedAspectX(), y = c.getFixedAspectY();
        // The top card is wholly visible, so its centre is used.
        if (i == store.getNumCards() - 1)
            return new int[] {x + w / 2, y + h / 2};
        CardStackDirection d = store.getDirection();
        // A covered card is hit 2 units inside the edge its neighbour leaves showing: y + h - 2
        // for a SOUTH fan, x + 2 for EAST, x + w - 2 for WEST and y + 2 otherwise.
        if (d == CardStackDirection.SOUTH)
            return new int[] {x + w / 2, y + h - 2};
        if (d == CardStackDirection.EAST)
            return new int[] {x + 2, y + h / 2};
        if (d == CardStackDirection.WEST)
            return new int[] {x + w - 2, y + h / 2};
        return new int[] {x + w / 2, y + 2};
    }
}
