/*
 * Checks games whose foundations start at a rank fixed by the deal or by play rather than at aces.
 * Each test deals deal 1 through Play, tries a refused move and an allowed one by drag, and
 * compares Play.counts (each store's card count, in store order) before and after.
 */
package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class BaseRankGamesTest {

    @Before
    public void gameScreen() {
        // The drag points come from the layout on this 640 x 448 area with fixed aspect off, so
        // the expected results assume this size.
        screen(640, 448, false);
    }

    @Test
    public void canfieldStartsFoundationsAtTheDealtRankAndKeepsItAcrossARestore() {
        Canfield g = deal(new Canfield(), 1);
        assertEquals("1 0 0 0 1 1 1 1 13 0 0 34", counts(g));
        drag(g, g.m_standardStack[0], 0, g.m_standardStack[3]);        // 2D on 5D: no build
        // Identical counts show that the refused drag moved nothing.
        assertEquals("1 0 0 0 1 1 1 1 13 0 0 34", counts(g));
        Canfield r = restored(g, new Canfield());                        // over deal 2, based on queens
        drag(r, r.m_standardStack[2], 0, r.m_foundationStack[1]);       // JC starts a foundation
        assertEquals("1 1 0 0 1 1 1 1 12 0 0 34", counts(r));           // and the bank fills its column
    }

    @Test
    public void chameleonStartsFoundationsAtTheDealtRankAndFillsColumnsFromTheReserve() {
        Chameleon g = deal(new Chameleon(), 1);
        // Four foundations with one card, three columns of one, a reserve of 12, an empty waste
        // and a stock of 36.
        assertEquals("1 0 0 0 1 1 1 12 0 36", counts(g));
        drag(g, g.m_standardStack[0], 0, g.m_standardStack[1]);        // 2D on 9H: no build
        drag(g, g.m_standardStack[1], 0, g.m_foundationStack[1]);      // 9H may not start one
        drag(g, g.m_standardStack[2], 0, g.m_foundationStack[1]);      // JC does
        assertEquals("JC", cards(g.m_foundationStack[1]));
        assertEquals("10S", cards(g.m_standardStack[2]));
        // The third column still holds one card because the reserve went from 12 to 11 to refill
        // it after JC left.
        assertEquals("1 1 0 0 1 1 1 11 0 36", counts(g));
    }

    @Test
    public void duchessTakesItsBaseFromTheFirstReserveCardHomeAndOnlyThenOpensThePlay() {
        Duchess g = deal(new Duchess(false), 1);
        // Empty foundations, four manoeuvre cards, four reserves of three, an empty waste and 36
        // in the stock.
        assertEquals("0 0 0 0 1 1 1 1 3 3 3 3 0 36", counts(g));
        drag(g, g.m_manoeuvreStack[3], 0, g.m_foundationStack[0]);     // JC waits for phase 2
        drag(g, g.m_reserveStack[1], 2, g.m_foundationStack[0]);       // 3H sets the base
        drag(g, g.m_reserveStack[2], 2, g.m_foundationStack[1]);       // 2S is no 3
        tap(g, g.m_stock);
        // 3H is home, its reserve is down to 2, and the stock tap turned one card to the waste,
        // taking the stock from 36 to 35.
        assertEquals("1 0 0 0 1 1 1 1 3 2 3 3 1 35", counts(g));
    }

    @Test
    public void osmosisStartsFoundationsAtTheDealtRankAndTakesAnyCardOfTheFirstSuit() {
        Osmosis g = deal(new Osmosis(), 1);
        // JD starts the first foundation; four reserves hold 4 each and the stock holds 35.
        assertEquals("1 0 0 0 4 4 4 4 0 35", counts(g));
        drag(g, g.m_standardStack[0], 3, g.m_foundationStack[1]);      // 2S is no jack
        drag(g, g.m_standardStack[2], 3, g.m_foundationStack[0]);      // 9D joins JD
        assertEquals("JD 9D", cards(g.m_foundationStack[0]));
        assertEquals("#JC #KD QC", cards(g.m_standardStack[2]));
        // Foundation 0 now holds 2 and the third reserve holds 3; nothing else moved.
        assertEquals("2 0 0 0 4 4 3 4 0 35", counts(g));
    }

    @Test
    public void royalParadeBuildsInThreesSwapsMisplacedBasesAndDealsToTheReserves() {
        RoyalParade g = deal(new RoyalParade(), 1);
        String ones = "1 1 1 1 1 1 1 1 ";
        // Thirty-two stores of one card, an empty ace pile and a stock of 72.
        assertEquals(ones + ones + ones + ones + "0 72", counts(g));
        drag(g, g.m_reserveStack[7], 0, g.m_reserveStack[6]);          // 6D may not go on a reserve
        drag(g, g.m_reserveStack[7], 0, g.m_foundationStack[14]);      // 6D on 3D
        drag(g, g.m_foundationStack[2], 0, g.m_foundationStack[11]);   // 3H and 2S change places
        drag(g, g.m_reserveStack[0], 0, g.m_aceStack);
        assertEquals("3D 6D", cards(g.m_foundationStack[14]));
        assertEquals("2S", cards(g.m_foundationStack[2]));
        assertEquals("3H", cards(g.m_foundationStack[11]));
        assertEquals("AC", cards(g.m_aceStack));
        tap(g, g.m_stock);
        // The stock tap dealt one card to each of the eight reserves, taking 72 to 64: the two
        // reserves emptied above now hold 1, the others 2.
        assertEquals(ones + "1 1 1 1 1 1 2 1 " + ones + "1 2 2 2 2 2 2 1 1 64", counts(g));
    }
}
