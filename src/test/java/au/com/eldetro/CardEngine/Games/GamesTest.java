package au.com.eldetro.CardEngine.Games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DealType;
import au.com.eldetro.CardEngine.SaveType;
import au.com.eldetro.CardEngine.ScreenMapper;
import au.com.eldetro.Util.DMByteBuffer;

/**
 * The eight offered games on the engine, laid out as on the game screen and played by taps in its
 * 640 x 448 space; then save and restore faults.
 */
public class GamesTest {

    @Before
    public void gameScreen() {
        // The game area of the default screen (320 x 414 less the 50 px toolbar), as Stage sets it.
        ScreenMapper.getInstance().setFixedAspectEnabled(true);
        ScreenMapper.getInstance().setWindowDimensions(320, 364);
        CardGame.setAutoMoves(false);
    }

    /** Lays the game out as Stage.setGame does and deals deal number n. */
    public static <T extends CardGame> T deal(T game, int n) {
        game.setOrientation(true);
        game.setScreenSize((int) ScreenMapper.getInstance().getScreenWidth(), (int) ScreenMapper.getInstance().getScreenHeight());
        game.setupDynamicStacks();
        game.reLayoutStacks();
        game.newGame(DealType.DEAL_NUMBER, n);
        return game;
    }

    /** A press and release at (x, y), as Stage's update thread passes them on, then the move played out. */
    public static void tap(CardGame game, int x, int y) {
        game.handleMouseClick(x, y);
        game.handleMouseClickRelease(x, y);
        while (game.getCurrentMove() != null)
            game.updateMoves(1f);
    }

    public static void tap(CardGame game, Card card) {
        tap(game, card.getFixedAspectX() + Card.getFixedAspectWidth() / 2, card.getFixedAspectY() + Card.getFixedAspectHeight() / 2);
    }

    public static void tap(CardGame game, CardStore store) {
        tap(game, store.getFixedAspectX() + Card.getFixedAspectWidth() / 2, store.getFixedAspectY() + Card.getFixedAspectHeight() / 2);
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
            s.append(i > 0 ? " " : "").append(store.getNumCards()).append(down > 0 ? "/" + down : "");
        }
        return s.toString();
    }

    /** The cards of a store bottom up, face-down ones in brackets, e.g. "[9H] 13C". */
    public static String cards(CardStore store) {
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < store.getNumCards(); j++) {
            Card c = store.getCard(j);
            s.append(j > 0 ? " " : "").append(c == null ? "-" : c.isCovered() ? "[" + name(c) + "]" : name(c));
        }
        return s.toString();
    }

    public static String cards(CardGame game) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < game.getNumStores(); i++)
            s.append(cards(game.getStore(i))).append(" | ");
        return s.toString();
    }

    static String name(Card c) {
        return c.getRank() + "CDHS".substring(c.getSuit().toInt(), c.getSuit().toInt() + 1);
    }

    /**
     * Empties the game and puts every card on the foundations, ace up by suit (a second deck on
     * homes[suit + 4]), but for one king, left on the given store.
     */
    public static Card allButOneKingHome(CardGame game, CardStore[] homes, CardStore last) {
        for (int i = 0; i < game.getNumStores(); i++)
            game.getStore(i).clearAllCards();
        Card king = null;
        for (int rank = 1; rank <= 13; rank++) {
            for (int i = 0; i < game.getDeck().getNumCards(); i++) {
                Card c = game.getDeck().getCard(i);
                if (c.getRank() != rank)
                    continue;
                c.setCovered(false);
                int home = c.getSuit().toInt();
                if (homes[home].getNumCards() == rank)
                    home += 4;
                if (king == null && rank == 13) {
                    king = c;
                    last.push_back(c);
                } else {
                    homes[home].push_back(c);
                }
            }
        }
        game.reLayoutStacks();
        return king;
    }

    /** The last king double-tapped goes home and wins. */
    static void winsByTheLastKing(CardGame game, CardStore[] homes, CardStore last) {
        Card king = allButOneKingHome(game, homes, last);
        assertFalse(game.isGameFinished());
        tap(game, king);
        tap(game, king);
        assertTrue(game.isGameFinished());
    }

    /** Saves as Stage.saveGameData does and restores into a freshly dealt game as Stage.setGame does. */
    static <T extends CardGame> T saveAndRestore(CardGame game, T fresh) {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        game.saveGameState(new DMByteBuffer(buffer), SaveType.FULL);
        buffer.flip();
        assertTrue(deal(fresh, 2).restoreGameState(new DMByteBuffer(buffer)));
        return fresh;
    }

    void klondike(int draw, String drawn) {
        Klondike k = deal(new Klondike(draw), 1);
        assertEquals("0 0 0 0 1 2/1 3/2 4/3 5/4 6/5 7/6 0 0 24/24", layout(k));

        tap(k, k.m_stock);
        assertTrue(layout(k), layout(k).endsWith(drawn));

        // 10S onto JD, which turns up the AH below the ten.
        tap(k, k.m_standardStack[4].getTopCard());
        tap(k, k.m_standardStack[0].getTopCard());
        assertEquals("11D 10S", cards(k.m_standardStack[0]));
        assertEquals("[5D] [5S] [13S] 1H", cards(k.m_standardStack[4]));
        assertEquals(5, k.getScore(0));

        // 3H cannot go onto 10D.
        String before = cards(k);
        tap(k, k.m_standardStack[2].getTopCard());
        tap(k, k.m_standardStack[6].getTopCard());
        assertEquals(before, cards(k));

        winsByTheLastKing(k, k.m_foundationStack, k.m_standardStack[0]);
    }

    @Test
    public void klondikeDrawThree() {
        klondike(3, " 3 0 21/21");
    }

    @Test
    public void klondikeDrawOne() {
        klondike(1, " 1 0 23/23");
    }

    @Test
    public void freeCell() {
        FreeCell f = deal(new FreeCell(FreeCell.TYPE_FREECELL), 1);
        assertEquals("0 0 0 0 7 7 7 7 6 6 6 6 0 0 0 0", layout(f));

        // 6S into a free cell.
        tap(f, f.m_standardStack[0].getTopCard());
        tap(f, f.m_freeStack[0]);
        assertEquals("6S", cards(f.m_freeStack[0]));
        assertEquals(6, f.m_standardStack[0].getNumCards());

        // 3D cannot start a foundation.
        String before = cards(f);
        tap(f, f.m_standardStack[5].getTopCard());
        tap(f, f.m_homeStack[3]);
        assertEquals(before, cards(f));

        winsByTheLastKing(f, f.m_homeStack, f.m_standardStack[0]);
    }

    @Test
    public void golf() {
        Golf g = deal(new Golf(), 1);
        assertEquals("5 5 5 5 5 5 5 1 16/16", layout(g));
        Card five = g.m_standardStack[0].getCard(3);

        // A tap plays a card one rank off the pile's 5H: 4S goes, 10D does not, tapped twice.
        tap(g, g.m_standardStack[1].getTopCard());
        assertEquals("[5H] 4S", cards(g.m_destinationStack));
        String before = cards(g);
        tap(g, g.m_standardStack[0].getTopCard());
        tap(g, g.m_standardStack[0].getTopCard());
        assertEquals(before, cards(g));

        // Won once the columns are empty.
        for (CardStore column : g.m_standardStack)
            column.clearAllCards();
        g.m_standardStack[0].push_back(five);
        g.reLayoutStacks();
        assertFalse(g.isGameFinished());
        tap(g, five);
        assertTrue(g.isGameFinished());
    }

    @Test
    public void corona() {
        Corona c = deal(new Corona(), 1);
        assertEquals("0 0 0 0 0 0 0 0 3 3 3 3 3 3 3 3 3 3 3 3 0 68/68", layout(c));

        // Down by suit: 10C onto JC, but not 9H onto 10S.
        tap(c, c.m_standardStack[1].getTopCard());
        tap(c, c.m_standardStack[3].getTopCard());
        assertEquals("13D 13C 11C 10C", cards(c.m_standardStack[3]));
        assertEquals("4C 13S", cards(c.m_standardStack[1]));
        String before = cards(c);
        tap(c, c.m_standardStack[8].getTopCard());
        tap(c, c.m_standardStack[7].getTopCard());
        assertEquals(before, cards(c));

        winsByTheLastKing(c, c.m_foundationStack, c.m_standardStack[0]);
    }

    @Test
    public void acesUp() {
        AcesUp a = deal(new AcesUp(), 1);
        assertEquals("1 1 1 1 0 48/48", layout(a));

        // 9H, tapped twice, stays: no higher heart is showing and no pile is empty. A tap discards
        // 2D, under the JD on another pile.
        String before = cards(a);
        tap(a, a.m_standardStack[2].getTopCard());
        tap(a, a.m_standardStack[2].getTopCard());
        assertEquals(before, cards(a));
        tap(a, a.m_standardStack[1].getTopCard());
        assertEquals("2D", cards(a.m_destinationStack));

        // Won with all 48 cards but the aces discarded: the last, 2D, goes under the AD.
        Card two = a.m_destinationStack.getCard(0);
        for (int i = 0; i < a.getNumStores(); i++)
            a.getStore(i).clearAllCards();
        for (int i = 0; i < 52; i++) {
            Card card = a.getDeck().getCard(i);
            card.setCovered(false);
            if (card.getRank() == 1)
                a.m_standardStack[card.getSuit().toInt()].push_back(card);
            else if (card != two)
                a.m_destinationStack.push_back(card);
        }
        a.m_standardStack[0].push_back(two);
        a.reLayoutStacks();
        assertFalse(a.isGameFinished());
        tap(a, two);
        assertTrue(a.isGameFinished());
    }

    @Test
    public void yukon() {
        Yukon y = deal(new Yukon(false), 1);
        assertEquals("0 0 0 0 1 6/1 7/2 8/3 9/4 10/5 11/6", layout(y));

        // 6D takes the unordered cards on it along onto 7S.
        Card six = y.m_standardStack[5].getCard(6);
        tap(y, six.getFixedAspectX() + 10, six.getFixedAspectY() + Card.getFixedAspectHeight() - 5);
        tap(y, y.m_standardStack[1].getTopCard());
        assertEquals("[2D] 5H 12C 12D 5C 7S 6D 6C 10C 9C", cards(y.m_standardStack[1]));
        assertEquals("[7H] [5S] [13S] [3C] [1C] 10H", cards(y.m_standardStack[5]));

        // 2C cannot go onto 6H.
        String before = cards(y);
        tap(y, y.m_standardStack[2].getTopCard());
        tap(y, y.m_standardStack[6].getTopCard());
        assertEquals(before, cards(y));

        winsByTheLastKing(y, y.m_foundationStack, y.m_standardStack[0]);
    }

    @Test
    public void pyramid() {
        Pyramid p = deal(new Pyramid(), 1);
        assertEquals("7 6 5 4 3 2 1 0 0 24/24", layout(p));
        CardStore bottomRow = p.m_stack[6];
        Card king = bottomRow.getCard(1);

        // 3H and 10D make 13 and go; AS and 4D do not.
        tap(p, bottomRow.getCard(2));
        tap(p, bottomRow.getCard(6));
        assertEquals("11D 13D - 1S 10S 4D", cards(bottomRow));
        String before = cards(p);
        tap(p, bottomRow.getCard(3));
        tap(p, bottomRow.getCard(5));
        assertEquals(before, cards(p));

        // Won once everything is gone: a king goes alone.
        for (int i = 0; i < p.getNumStores(); i++)
            p.getStore(i).clearAllCards();
        bottomRow.push_back(king);
        p.reLayoutStacks();
        assertFalse(p.isGameFinished());
        tap(p, king);
        assertTrue(p.isGameFinished());
    }

    @Test
    public void pyramidLeavesCardsUnderTheSecondWasteTop() {
        Pyramid p = deal(new Pyramid(), 1);
        for (int i = 0; i < 6; i++)
            tap(p, p.m_stock);
        Card bottom = p.m_waste2.getCard(0);
        tap(p, bottom.getFixedAspectX() - 5, bottom.getFixedAspectY() + Card.getFixedAspectHeight() / 2);
        assertFalse(bottom.isSelected());
    }

    @Test
    public void klondikeScoreBelowZeroSurvivesARestore() {
        Klondike k = deal(new Klondike(3), 1);
        // Five rounds of the stock: recycles past the third cost 20 each.
        for (int i = 0; i < 45; i++)
            tap(k, k.m_stock);
        assertTrue(k.m_score1 < 0);
        assertEquals(k.m_score1, saveAndRestore(k, new Klondike(3)).m_score1);
    }

    @Test
    public void aMoveScoreSurvivesARestore() {
        // TriPeaks is the game that keeps a score on its moves: a draw costs 5.
        TriPeaks t = deal(new TriPeaks(), 1);
        tap(t, t.m_stock);
        assertEquals(-5, t.getScore(0));
        TriPeaks restored = saveAndRestore(t, new TriPeaks());
        assertEquals(-5, restored.getScore(0));
        restored.undo();
        assertEquals(0, restored.getScore(0));
    }

    @Test
    public void aDoubleTapPrefersTheSameSuitAfterARestore() {
        // Spider builds down in any suit; in deal 1, 3S can go onto a 4 of another suit in column
        // 1 or onto 4S in column 9.
        Spider restored = saveAndRestore(deal(new Spider(4), 1), new Spider(4));
        Card three = restored.m_standardStack[7].getTopCard();
        tap(restored, three);
        tap(restored, three);
        assertEquals(three, restored.m_standardStack[9].getTopCard());
    }

    @Test
    public void anExactScreenDropsAnEarlierSqueeze() {
        ScreenMapper mapper = ScreenMapper.getInstance();
        // 1600 x 896 is wider than the design and squeezes x by 0.8; 1280 x 896 is exactly twice it.
        mapper.setWindowDimensions(1600, 896);
        mapper.setWindowDimensions(1280, 896);
        assertEquals(1f, mapper.getXScaleFactor(), 0f);
        assertEquals(1f, mapper.getYScaleFactor(), 0f);
    }
}
