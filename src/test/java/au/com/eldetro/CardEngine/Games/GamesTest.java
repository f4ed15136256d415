/*
 * Plays each offered game by taps through Play, checking the dealt layout, one allowed move, one
 * refused move and the win, then checks that saves keep scores, undo and stats, and that saves
 * with more games or in the older format still load. A refused move is shown by comparing
 * Play.cards of the whole game before and after. Wins are staged by clearing stores and pushing
 * cards in directly, then calling reLayoutStacks before the winning tap.
 */
package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStats;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.GAME_TYPE;
import au.com.eldetro.CardEngine.SaveType;
import au.com.eldetro.CardEngine.ScreenMapper;
import au.com.eldetro.CardEngine.ShufflerCardStock;
import au.com.eldetro.Util.DMByteBuffer;

/**
 * The eight offered games on the engine, laid out as on the game screen and played by taps in its
 * 640 x 448 space; then save and restore faults.
 */
public class GamesTest {

    @Before
    public void gameScreen() {
        // The game area of the default screen (320 x 414 less the 50 px toolbar), as Stage sets it.
        screen(320, 364, true);
    }

    /** The last king double-tapped goes home and wins. */
    static void winsByTheLastKing(CardGame game, CardStore[] homes, CardStore last) {
        // All stores are emptied and every card but one king is stacked home, so only that king's
        // move remains.
        allButOneKingHome(game, homes, last);
        assertFalse(game.isGameFinished());
        tap(game, last);
        // The two taps on the same top card form the double tap that sends the king home.
        tap(game, last);
        assertTrue(game.isGameFinished());
    }

    void klondike(int draw, String drawn) {
        Klondike k = deal(new Klondike(draw), 1);
        // Four foundations, seven columns of n cards with n - 1 face down, two empty stores and 24
        // face down in the stock.
        assertEquals("0 0 0 0 1 2/1 3/2 4/3 5/4 6/5 7/6 0 0 24/24", layout(k));

        tap(k, k.m_stock);
        // The draw count shows in the first of the two stores after the columns, and the stock
        // shrinks by it: 24 - 3 = 21.
        assertTrue(layout(k), layout(k).endsWith(drawn));

        // 10S onto JD, which turns up the AH below the ten.
        tap(k, k.m_standardStack[4]);
        tap(k, k.m_standardStack[0]);
        assertEquals("JD 10S", cards(k.m_standardStack[0]));
        assertEquals("#5D #5S #KS AH", cards(k.m_standardStack[4]));
        // After the move that turns up AH the score is 5; a later test shows undo takes it back to
        // 0.
        assertEquals(5, k.getScore(0));

        // 3H cannot go onto 10D.
        String before = cards(k);
        tap(k, k.m_standardStack[2]);
        tap(k, k.m_standardStack[6]);
        assertEquals(before, cards(k));

        winsByTheLastKing(k, k.m_foundationStack, k.m_standardStack[0]);
    }

    @Test
    public void klondikeDrawThree() {
        // Three drawn: 3 in the waste and 21 left face down.
        klondike(3, " 3 0 21/21");
    }

    @Test
    public void klondikeDrawOne() {
        // One drawn: 1 in the waste and 23 left face down.
        klondike(1, " 1 0 23/23");
    }

    @Test
    public void freeCell() {
        FreeCell f = deal(new FreeCell(FreeCell.TYPE_FREECELL), 1);
        // Eight columns of 7, 7, 7, 7, 6, 6, 6, 6 between two groups of four empty stores, with no
        // card face down.
        assertEquals("0 0 0 0 7 7 7 7 6 6 6 6 0 0 0 0", layout(f));

        // 6S into a free cell.
        tap(f, f.m_standardStack[0]);
        tap(f, f.m_freeStack[0]);
        assertEquals("6S", cards(f.m_freeStack[0]));
        // The first column went from 7 cards to 6.
        assertEquals(6, f.m_standardStack[0].getNumCards());

        // 3D cannot start a foundation.
        String before = cards(f);
        tap(f, f.m_standardStack[5]);
        tap(f, f.m_homeStack[3]);
        assertEquals(before, cards(f));

        winsByTheLastKing(f, f.m_homeStack, f.m_standardStack[0]);
    }

    @Test
    public void golf() {
        Golf g = deal(new Golf(), 1);
        // Seven columns of five, one card on the pile and 16 face down in the stock.
        assertEquals("5 5 5 5 5 5 5 1 16/16", layout(g));
        // Card 3 of the first column is kept so it can later be the last card, tapped onto the
        // pile's 4S.
        Card five = g.m_standardStack[0].getCard(3);

        // A tap plays a card one rank off the pile's 5H: 4S goes, 10D does not, tapped twice.
        tap(g, g.m_standardStack[1]);
        assertEquals("#5H 4S", cards(g.m_destinationStack));
        String before = cards(g);
        tap(g, g.m_standardStack[0]);
        tap(g, g.m_standardStack[0]);
        assertEquals(before, cards(g));

        // Won once the columns are empty.
        for (CardStore column : g.m_standardStack)
            column.clearAllCards();
        g.m_standardStack[0].push_back(five);
        // reLayoutStacks places the pushed card, so the tap aims at where the layout puts it.
        g.reLayoutStacks();
        assertFalse(g.isGameFinished());
        tap(g, g.m_standardStack[0]);
        assertTrue(g.isGameFinished());
    }

    @Test
    public void corona() {
        Corona c = deal(new Corona(), 1);
        // Eight foundations, twelve columns of three face up, an empty waste and 68 face down: 104
        // cards, two decks.
        assertEquals("0 0 0 0 0 0 0 0 3 3 3 3 3 3 3 3 3 3 3 3 0 68/68", layout(c));

        // Down by suit: 10C onto JC, but not 9H onto 10S.
        tap(c, c.m_standardStack[1]);
        tap(c, c.m_standardStack[3]);
        // 10C came from the second column, whose top is now KS.
        assertEquals("KD KC JC 10C", cards(c.m_standardStack[3]));
        assertEquals("4C KS", cards(c.m_standardStack[1]));
        String before = cards(c);
        tap(c, c.m_standardStack[8]);
        tap(c, c.m_standardStack[7]);
        assertEquals(before, cards(c));

        winsByTheLastKing(c, c.m_foundationStack, c.m_standardStack[0]);
    }

    @Test
    public void coronaFansEveryColumnDownOnALandscapeScreen() {
        // The game area of a 600 x 480 landscape screen: the two outer columns' tops lie outside.
        screen(600, 382, true);
        Corona c = deal(new Corona(), 1);
        for (CardStore column : c.m_standardStack)
            for (int i = 1; i < column.getNumCards(); i++)
                assertEquals(column.getCard(i - 1).getFixedAspectY() - 30, column.getCard(i).getFixedAspectY());
    }

    @Test
    public void acesUp() {
        AcesUp a = deal(new AcesUp(), 1);
        // Four piles of one, an empty discard pile and 48 in the stock.
        assertEquals("1 1 1 1 0 48/48", layout(a));

        // 9H, tapped twice, stays: no higher heart is showing and no pile is empty. A tap discards
        // 2D, under the JD on another pile.
        String before = cards(a);
        tap(a, a.m_standardStack[2]);
        tap(a, a.m_standardStack[2]);
        assertEquals(before, cards(a));
        tap(a, a.m_standardStack[1]);
        assertEquals("2D", cards(a.m_destinationStack));

        // Won with all 48 cards but the aces discarded: the last, 2D, goes under the AD.
        Card two = a.m_destinationStack.getCard(0);
        // Every store is emptied, then the deck is dealt by hand: aces go onto the pile of their
        // suit, the kept 2D goes last onto pile 0, and everything else goes to the discard pile.
        for (int i = 0; i < a.getNumStores(); i++)
            a.getStore(i).clearAllCards();
        for (int i = 0; i < 52; i++) {
            Card card = a.getDeck().getCard(i);
            card.setCovered(false);
            // getSuit().toInt() picks the pile, so each ace starts a pile of its own.
            if (card.getRank() == 1)
                a.m_standardStack[card.getSuit().toInt()].push_back(card);
            else if (card != two)
                a.m_destinationStack.push_back(card);
        }
        a.m_standardStack[0].push_back(two);
        a.reLayoutStacks();
        assertFalse(a.isGameFinished());
        tap(a, a.m_standardStack[0]);
        assertTrue(a.isGameFinished());
    }

    @Test
    public void yukon() {
        Yukon y = deal(new Yukon(false), 1);
        // Four empty foundations, then columns of 1 and 6 to 11 cards with 0 to 6 face down.
        assertEquals("0 0 0 0 1 6/1 7/2 8/3 9/4 10/5 11/6", layout(y));

        // 6D takes the unordered cards on it along onto 7S.
        tap(y, y.m_standardStack[5], 6);
        tap(y, y.m_standardStack[1]);
        // The second column's six cards gained four: 6D, 6C, 10C and 9C.
        assertEquals("#2D 5H QC QD 5C 7S 6D 6C 10C 9C", cards(y.m_standardStack[1]));
        assertEquals("#7H #5S #KS #3C #AC 10H", cards(y.m_standardStack[5]));

        // 2C cannot go onto 6H.
        String before = cards(y);
        tap(y, y.m_standardStack[2]);
        tap(y, y.m_standardStack[6]);
        assertEquals(before, cards(y));

        winsByTheLastKing(y, y.m_foundationStack, y.m_standardStack[0]);
    }

    @Test
    public void pyramid() {
        Pyramid p = deal(new Pyramid(), 1);
        // Seven stores of 7 down to 1 cards, two empty stores and 24 face down in the stock.
        assertEquals("7 6 5 4 3 2 1 0 0 24/24", layout(p));
        CardStore bottomRow = p.m_stack[6];
        // Card 1 of the row, KD after the deal, is kept so it can later be the last card.
        Card king = bottomRow.getCard(1);

        // 3H and 10D make 13 and go; AS and 4D do not.
        tap(p, bottomRow, 2);
        tap(p, bottomRow, 6);
        // Removing 3H at index 2 leaves a gap, shown as --, while removing 10D from the top
        // shortens the row from 7 to 6.
        assertEquals("JD KD -- AS 10S 4D", cards(bottomRow));
        String before = cards(p);
        tap(p, bottomRow, 3);
        tap(p, bottomRow, 5);
        assertEquals(before, cards(p));

        // Won once everything is gone: a king goes alone.
        for (int i = 0; i < p.getNumStores(); i++)
            p.getStore(i).clearAllCards();
        bottomRow.push_back(king);
        p.reLayoutStacks();
        assertFalse(p.isGameFinished());
        tap(p, bottomRow);
        assertTrue(p.isGameFinished());
    }

    @Test
    public void pyramidLeavesCardsUnderTheSecondWasteTop() {
        Pyramid p = deal(new Pyramid(), 1);
        // Six stock taps put cards on the second waste, so one lies under its top.
        for (int i = 0; i < 6; i++)
            tap(p, p.m_stock);
        Card bottom = p.m_waste2.getCard(0);
        // The press is 5 units left of the bottom card's left edge, at half its height, and that
        // card must stay unselected.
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
        // restored loads the save over deal 2 of a new game, so a matching score can only come
        // from the save.
        assertEquals(k.m_score1, restored(k, new Klondike(3)).m_score1);
    }

    @Test
    public void klondikeUndoScoresAfterARestoreAsBefore() {
        Klondike k = deal(new Klondike(3), 1);
        tap(k, k.m_standardStack[4]);                                   // 10S onto JD turns up AH
        tap(k, k.m_standardStack[0]);
        assertEquals(5, k.m_score1);
        Klondike restored = restored(k, new Klondike(3));
        restored.undo();
        // Undoing the restored move must take the 5 back off, just as undo would have before the
        // save.
        assertEquals(0, restored.m_score1);
    }

    @Test
    public void alaskaScoreAbove127SurvivesARestore() {
        Alaska a = deal(new Alaska(3), 1);
        // 130 lies past 127, the largest signed byte value.
        a.m_score1 = 130;                                               // 13 cards home
        assertEquals(130, restored(a, new Alaska(3)).m_score1);
    }

    @Test
    public void aMoveScoreSurvivesARestore() {
        // TriPeaks is the game that keeps a score on its moves: a draw costs 5.
        TriPeaks t = deal(new TriPeaks(), 1);
        tap(t, t.m_stock);
        assertEquals(-5, t.getScore(0));
        TriPeaks restored = restored(t, new TriPeaks());
        assertEquals(-5, restored.getScore(0));
        restored.undo();
        assertEquals(0, restored.getScore(0));
    }

    @Test
    public void aDoubleTapPrefersTheSameSuitAfterARestore() {
        // Spider builds down in any suit; in deal 1, 3S can go onto a 4 of another suit in column
        // 1 or onto 4S in column 9.
        Spider restored = restored(deal(new Spider(4), 1), new Spider(4));
        Card three = restored.m_standardStack[7].getTopCard();
        tap(restored, restored.m_standardStack[7]);
        tap(restored, restored.m_standardStack[7]);
        // The 3S must land on 4S in column 9, of its own suit, rather than on the other 4 in the
        // second column.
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

    @Test
    public void statsSavedWithMoreGamesStillLoad() {
        // A save written by a build with one game more, loaded by this one, as Stage does.
        CardStats stats = CardStats.getInstance();
        // The stats are written for one game more than GAME_TYPE knows, as a build with an extra
        // game would write them.
        stats.setNumGames(GAME_TYPE.NUM_GAMETYPES.toInt() + 1);
        stats.setGameNum(GAME_TYPE.KLONDIKE.toInt());
        // One Klondike win is recorded, with 100 passed to onGameWon.
        stats.onGameWon(100);
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        deal(new Klondike(3), 1).saveGameState(new DMByteBuffer(buffer), SaveType.FULL);
        // flip makes the written bytes readable from the start.
        buffer.flip();
        // The count goes back to this build's number before loading.
        stats.setNumGames(GAME_TYPE.NUM_GAMETYPES.toInt());
        assertTrue(deal(new Klondike(3), 2).restoreGameState(new DMByteBuffer(buffer)));
        assertEquals(1, stats.getWinCount(GAME_TYPE.KLONDIKE.toInt()));
    }

    @Test
    public void aRedealFillsEachPileByTheStocksCount() {
        // Cruel's piles redealt five a pile: 48 cards fill nine piles and leave three.
        Cruel g = deal(new Cruel(), 1);
        ShufflerCardStock stock = new ShufflerCardStock(g, 5, 10, 5);
        for (CardStore pile : g.m_standardStack)
            stock.addStore(pile);
        // The special click runs the redeal through the stock the piles were added to.
        g.handleSpecialClick();
        // Four stores of one, then nine piles of 5 and one of 3, 45 + 3 = 48 cards, then three
        // empty stores.
        assertEquals("1 1 1 1 5 5 5 5 5 5 5 5 5 3 0 0 0", counts(g));
    }

    @Test
    public void aSaveFromBeforeVersionsLoadsFromItsFirstStore() {
        // Such a save has no marker and version: it starts with the first store's card count.
        FreeCell f = deal(new FreeCell(0), 1);
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        DMByteBuffer data = new DMByteBuffer(buffer);
        // Each store writes its own cards, which is all the older format holds before the trailing
        // bytes.
        for (int i = 0; i < f.getNumStores(); i++)
            f.getStore(i).saveGameState(data);
        for (byte b : new byte[] {1, 0, 0, 0, 0, 0})                  // deal 1, no moves, no time
            data.put(b);
        buffer.flip();
        // Loaded over deal 2, so matching cards can only come from the save.
        FreeCell loaded = deal(new FreeCell(0), 2);
        assertTrue(loaded.restoreGameState(new DMByteBuffer(buffer)));
        assertEquals(cards(f), cards(loaded));
    }
}
