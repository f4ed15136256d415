/*
 * Plays fixed deals of the tableau-building games through the Play helpers and checks their rules
 * on building and on moving several cards at once. Each test first tries a move the rules refuse,
 * then a legal one, and the final counts and card strings show that only the legal move happened.
 * Where a game has a stock, a last tap checks how many cards it draws. The Penguin tests also
 * check the deal of the beak rank to the home stores and the limit that free cells set on how long
 * a run may move.
 */
package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class TableauGamesTest {

    @Before
    public void gameScreen() {
        // Runs before every test and ahead of any deal, so all deals are laid out on the same 640
        // by 448 screen.
        screen(640, 448, false);
    }

    @Test
    public void penguinDealsTheBeakRankHomeAndMovesOnlyRunsOfOneSuit() {
        Penguin g = deal(new Penguin(), 42);
        // Three home stores start with one card of the beak rank each, and seven columns of 7 take
        // the other 49.
        assertEquals("1 1 1 0 7 7 7 7 7 7 7 0 0 0 0 0 0 0", counts(g));
        assertEquals("5H 5C 5D", cards(g.m_homeStack[0]) + " " + cards(g.m_homeStack[1]) + " " + cards(g.m_homeStack[2]));
        assertEquals("5S 7S JD JH 9H 2D 6S", cards(g.m_standardStack[0]));
        // Refused because 7C with KC on it is no run of one suit.
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[4]);        // 7C with KC on 8C: no run
        // Index 6 is the top card, so KC alone goes to the free cell and leaves 7C on top.
        drag(g, g.m_standardStack[1], 6, g.m_freeStack[0]);
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[4]);        // 7C alone on 8C
        assertEquals("10S KD 9C KH 7D 3H 8C 7C", cards(g.m_standardStack[4]));
        assertEquals("KC", cards(g.m_freeStack[0]));
    }

    @Test
    public void penguinMovesNoLongerRunThanTheFreeCellsAllow() {
        Penguin g = deal(new Penguin(), 54);
        // Takes the top card of columns 2, 2, 3, 3, 4, 4 and 5 in turn, one into each of the seven
        // free cells.
        int[] from = {2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < 7; i++)
            drag(g, g.m_standardStack[from[i]], g.m_standardStack[from[i]].getNumCards() - 1, g.m_freeStack[i]);
        assertEquals("1 1 1 0 7 7 5 5 5 6 7 1 1 1 1 1 1 1", counts(g));
        // A run of two needs one free cell, and all seven are full, so column 0 keeps its seven
        // cards.
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[0]);        // 6D 5D on 7D, no cell free
        assertEquals("2S 5C 4H KS 9S 3D 7D", cards(g.m_standardStack[0]));
        // Undoing the last cell move puts that card back on column 5, which frees one cell.
        g.undo();
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[0]);        // one cell free
        assertEquals("2S 5C 4H KS 9S 3D 7D 6D 5D", cards(g.m_standardStack[0]));
    }

    @Test
    public void alaskaBuildsDownInOneColourAndDrawsThree() {
        Alaska g = deal(new Alaska(3), 11);
        // Columns of 1 to 7 take 28 cards, leaving 24 in the stock.
        assertEquals("0 0 0 0 1 2 3 4 5 6 7 0 0 24", counts(g));
        drag(g, g.m_standardStack[0], 0, g.m_standardStack[3]);        // 6H on 7C: not its colour
        drag(g, g.m_standardStack[2], 1, g.m_standardStack[4]);        // 3H 2D on 4D
        assertEquals("3S 3C QH 8C 4D 3H 2D", cards(g.m_standardStack[4]));
        assertEquals("10C", cards(g.m_standardStack[2]));
        tap(g, g.m_stock);
        // Drawing three moves 24 → 21 in the stock and puts 3 on the waste.
        assertEquals("0 0 0 0 1 2 1 4 7 6 7 3 0 21", counts(g));
    }

    @Test
    public void australianPatienceMovesAnyFaceUpCardWithWhatLiesOnIt() {
        AustralianPatience g = deal(new AustralianPatience(), 2);
        // Seven columns of 4 take 28 cards, leaving 24 in the stock.
        assertEquals("0 0 0 0 4 4 4 4 4 4 4 0 24", counts(g));
        drag(g, g.m_standardStack[4], 3, g.m_standardStack[3]);        // 6S on 7C: not its suit
        // Index 1 is QS, so the three cards above 4C go together onto KS.
        drag(g, g.m_standardStack[4], 1, g.m_standardStack[2]);        // QS 8S 6S on KS
        assertEquals("KC JS 8C KS QS 8S 6S", cards(g.m_standardStack[2]));
        assertEquals("4C", cards(g.m_standardStack[4]));
        tap(g, g.m_stock);
        // The stock draws one card: 24 → 23 in the stock and 1 on the waste.
        assertEquals("0 0 0 0 4 4 7 4 1 4 4 1 23", counts(g));
    }

    @Test
    public void beleagueredCastleDealsTheAcesHomeAndBuildsDownInAnySuit() {
        BeleagueredCastle g = deal(new BeleagueredCastle(), 1);
        // The four aces start home, and eight columns of 6 take the other 48.
        assertEquals("1 1 1 1 6 6 6 6 6 6 6 6", counts(g));
        assertEquals("AH AC AD AS", cards(g.m_foundationStack[0]) + " " + cards(g.m_foundationStack[1]) + " "
                + cards(g.m_foundationStack[2]) + " " + cards(g.m_foundationStack[3]));
        drag(g, g.m_standardStack[4], 5, g.m_standardStack[5]);        // 6S on 9C: no build
        drag(g, g.m_standardStack[2], 5, g.m_standardStack[5]);        // 8C on 9C
        drag(g, g.m_standardStack[6], 5, g.m_foundationStack[0]);      // 2H on AH
        assertEquals("KC KS 5C 10D 8S 9C 8C", cards(g.m_standardStack[5]));
        // Column 2 loses 8C (6 → 5), column 5 gains it (6 → 7), column 6 loses 2H (6 → 5), and the
        // first foundation goes 1 → 2.
        assertEquals("2 1 1 1 6 6 5 6 6 7 5 6", counts(g));
    }

    @Test
    public void brisbaneMovesAnyFaceUpCardOntoAnyCardOneHigher() {
        Brisbane g = deal(new Brisbane(), 1);
        // 5 + 6 + 7 + 7 + 8 + 9 + 10 = 52.
        assertEquals("0 0 0 0 5 6 7 7 8 9 10", counts(g));
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[2]);        // 10H on 8S: no build
        drag(g, g.m_standardStack[0], 1, g.m_standardStack[6]);        // 5H KH AS 4H on 6H
        // Four cards leave column 0 (5 → 1) and land on column 6 (10 → 14).
        assertEquals("0 0 0 0 1 6 7 7 8 9 14", counts(g));
        assertEquals("#7C #QC #JS #QH #4S #6D 3D 6S 2H 6H 5H KH AS 4H", cards(g.m_standardStack[6]));
    }

    @Test
    public void scorpionMovesAnyFaceUpCardOntoTheNextHigherOfItsSuit() {
        Scorpion g = deal(new Scorpion(), 1);
        assertEquals("0 0 0 0 7 7 7 7 6 6 6 6", counts(g));
        drag(g, g.m_standardStack[2], 6, g.m_standardStack[5]);        // 2H on 3D: not its suit
        drag(g, g.m_standardStack[1], 3, g.m_standardStack[4]);        // 5C 10D 8S 9C on 6C
        // Four cards go from column 1 (7 → 3) to column 4 (6 → 10).
        assertEquals("0 0 0 0 7 3 7 7 10 6 6 6", counts(g));
        assertEquals("#5D #AD #JS #4H 8H 6C 5C 10D 8S 9C", cards(g.m_standardStack[4]));
    }

    @Test
    public void josephineMovesRunsOfOneSuitAndDealsOneCardAtATime() {
        Josephine g = deal(new Josephine(true), 34);
        // Ten columns of 4 take 40 cards, leaving 64 in the stock.
        assertEquals("0 0 0 0 0 0 0 0 4 4 4 4 4 4 4 4 4 4 0 64", counts(g));
        drag(g, g.m_standardStack[2], 1, g.m_standardStack[8]);        // 4S 7S 2D is no run
        drag(g, g.m_standardStack[1], 2, g.m_standardStack[3]);        // 5S 4S on 6S
        assertEquals("7C QH QH 6S 5S 4S", cards(g.m_standardStack[3]));
        tap(g, g.m_stock);
        // The tap moves one card from the stock to the waste, 64 → 63.
        assertEquals("0 0 0 0 0 0 0 0 4 2 4 6 4 4 4 4 4 4 1 63", counts(g));
    }

    @Test
    public void bakersGameBuildsDownInSuit() {
        FreeCell g = deal(new FreeCell(FreeCell.TYPE_BAKERS), 11);
        // Four columns of 7 and four of 6 hold all 52 cards, and the cells and foundations start
        // empty.
        assertEquals("0 0 0 0 7 7 7 7 6 6 6 6 0 0 0 0", counts(g));
        drag(g, g.m_standardStack[1], 6, g.m_standardStack[0]);        // 3D on 4S: not its suit
        drag(g, g.m_standardStack[0], 5, g.m_standardStack[2]);        // 5S 4S on 6S
        assertEquals("10C 7H JS 4D 4C 10H 6S 5S 4S", cards(g.m_standardStack[2]));
        // The run of two leaves column 0 (7 → 5) for column 2 (7 → 9).
        assertEquals("0 0 0 0 5 7 9 7 6 6 6 6 0 0 0 0", counts(g));
    }

    @Test
    public void bakersGameMovesOnlyRunsOfOneSuitAsOneUnit() {
        FreeCell g = deal(new FreeCell(FreeCell.TYPE_BAKERS), 88);
        drag(g, g.m_standardStack[4], 4, g.m_standardStack[7]);        // QS JC on KS: not one suit
        // The refused move leaves both columns unchanged.
        assertEquals("7D QC 2C AH QS JC", cards(g.m_standardStack[4]));
        assertEquals("3S 6S 3D 5C 8D KS", cards(g.m_standardStack[7]));
    }

    @Test
    public void russianSolitaireMovesAnyFaceUpCardOntoTheNextHigherOfItsSuit() {
        Yukon g = deal(new Yukon(true), 1);
        // Columns of 1 and 6 to 11 sum to 52.
        assertEquals("0 0 0 0 1 6 7 8 9 10 11", counts(g));
        drag(g, g.m_standardStack[3], 7, g.m_standardStack[5]);        // 8D on 9C: not its suit
        drag(g, g.m_standardStack[3], 5, g.m_standardStack[0]);        // 10D JH 8D on JD
        assertEquals("JD 10D JH 8D", cards(g.m_standardStack[0]));
        // Three cards leave column 3 (8 → 5) for column 0 (1 → 4).
        assertEquals("0 0 0 0 4 6 7 5 9 10 11", counts(g));
    }
}
