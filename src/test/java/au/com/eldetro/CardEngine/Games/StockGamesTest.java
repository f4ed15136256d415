/*
 * Plays fixed deals of the games that use a stock or a redeal, through the Play helpers. Those
 * helpers deal a seeded game, tap or drag cards between its stores, and print either the card
 * count of every store or the cards of one store, bottom first. Most tests try a move the rules
 * refuse before a legal one, so later assertions show that the refused move changed nothing. Each
 * test then taps the stock and checks how that game deals or redeals, and Cruel also checks that
 * undo, redo and a saved copy agree.
 */
package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;

public class StockGamesTest {

    @Before
    public void gameScreen() {
        // Runs before every test and ahead of any deal, so all deals are laid out on the same 640
        // by 448 screen.
        screen(640, 448, false);
    }

    @Test
    public void triPeaksPlaysUncoveredNeighboursAndScoresTheStreak() {
        TriPeaks g = deal(new TriPeaks(), 1);
        // Counts sum to 52: ten, the twenty-eight peak cards, one card on the destination and
        // twenty-three in the stock.
        assertEquals("10 3 2 1 3 2 1 3 2 1 1 23", counts(g));
        assertEquals("9S", cards(g.m_destinationStack));
        tap(g, g.m_standardStack[0], 7);       // 10D on 9S scores 1
        tap(g, g.m_standardStack[0], 4);       // QH is no neighbour of 10D
        tap(g, g.m_standardStack[0], 2);       // JS on 10D scores 2
        assertEquals("#9S #10D JS", cards(g.m_destinationStack));
        // The streak scores 1 for the first card and 2 for the second, so the score is 3.
        assertEquals(3, g.getScore(0));
        tap(g, g.m_stock);                     // a stock card costs 5 and ends the streak
        // 3 minus the 5 for the stock card gives -2.
        assertEquals(-2, g.getScore(0));
    }

    @Test
    public void cruelRedealsByFoursAndTheRedealStillLoadsAfterManyRedos() {
        Cruel g = deal(new Cruel(), 1);
        // Four foundations hold one ace each and twelve piles hold four cards each: 4 + 48 = 52.
        assertEquals("1 1 1 1 4 4 4 4 4 4 4 4 4 4 4 4 0", counts(g));
        drag(g, g.m_standardStack[0], 3, g.m_standardStack[1]);       // 6D on 8S: no build
        drag(g, g.m_standardStack[10], 3, g.m_foundationStack[0]);    // 2H on AH
        assertEquals("AH 2H", cards(g.m_foundationStack[0]));
        // Moving the 2H takes pile 10, the fifteenth count, from 4 cards to 3 and its foundation
        // from 1 to 2.
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 3 4 0", counts(g));
        tap(g, g.m_stock);
        // The redeal gathers the 47 tableau cards and deals them again in fours: eleven piles of 4
        // take 44, and the last pile gets the remaining 3.
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 4 3 0", counts(g));
        // Were each redo to add its 12 store sizes again, the save would hold more than 127.
        for (int i = 0; i < 11; i++) {
            g.undo();
            g.redo();
        }
        // After eleven undo and redo pairs, one more undo must still bring back the layout from
        // before the redeal.
        g.undo();
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 3 4 0", counts(g));
        g.redo();
        // A Cruel rebuilt from the saved game must show the same counts as the game that was
        // played.
        assertEquals(counts(g), counts(restored(g, new Cruel())));
    }

    @Test
    public void montanaMovesCardsIntoGapsAndRedealsWhatIsOutOfPlace() {
        Gaps g = deal(new Gaps(false, true), 1);
        assertEquals("13 13 13 13 0", counts(g));
        // The "--" after KD is the gap that the later drag fills with QD.
        assertEquals("JD 5D KD -- 2S JS 4C 4H 3S 8H 6D 6C 6S", cards(g.m_standardStack[0]));
        // Store 2 is refused because the gap there follows a 6D, and a 5D is not the next lower
        // card of the same suit.
        drag(g, g.m_standardStack[0], 1, g.m_standardStack[2]);       // no gap follows a 6D
        drag(g, g.m_standardStack[3], 4, g.m_standardStack[2]);       // QD goes after KD
        assertEquals("JD 5D KD QD 2S JS 4C 4H 3S 8H 6D 6C 6S", cards(g.m_standardStack[0]));
        assertEquals("JC 5H 5S 3H -- 3C QH 7S 10H 7D QS 10C 6H", cards(g.m_standardStack[3]));
        String before = cards(g.m_standardStack[0]) + cards(g.m_standardStack[3]);
        tap(g, g.m_stock);
        assertEquals("13 13 13 13 0", counts(g));
        // The redeal must move some of the cards that are out of place, so the two rows differ
        // from before.
        assertNotEquals(before, cards(g.m_standardStack[0]) + cards(g.m_standardStack[3]));
        g.undo();
        // Undo restores both rows exactly as they were.
        assertEquals(before, cards(g.m_standardStack[0]) + cards(g.m_standardStack[3]));
    }

    @Test
    public void laBelleLucieBuildsDownInSuitAndRedealsInThrees() {
        LaBelleLucie g = deal(new LaBelleLucie(), 1);
        // Seventeen fans of three and one fan of one: 17 × 3 + 1 = 52.
        String threes = "3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 1 0";
        assertEquals("0 0 0 0 " + threes, counts(g));
        drag(g, g.m_manoeuvreStack[0], 2, g.m_manoeuvreStack[1]);     // 10H on 8H: no build
        drag(g, g.m_manoeuvreStack[0], 2, g.m_manoeuvreStack[3]);     // 10H on JH
        assertEquals("JC AS JH 10H", cards(g.m_manoeuvreStack[3]));
        tap(g, g.m_stock);
        // The first redeal gathers the fans and deals them in threes again.
        assertEquals("0 0 0 0 " + threes, counts(g));
        tap(g, g.m_stock);
        String twice = cards(g.m_manoeuvreStack[0]) + cards(g.m_manoeuvreStack[1]);
        tap(g, g.m_stock);                                             // only two redeals
        // With both redeals used, a third tap leaves the fans as they were.
        assertEquals(twice, cards(g.m_manoeuvreStack[0]) + cards(g.m_manoeuvreStack[1]));
    }

    @Test
    public void spiderTakesOnlyWholeSuitsHomeAndDealsOneCardPerColumn() {
        Spider g = deal(new Spider(4), 1);
        // Ten columns of 6, 6, 6, 6, 5, 5, 5, 5, 5, 5 take 54 cards, leaving 50 in the stock.
        assertEquals("0 0 0 0 0 0 0 0 6 6 6 6 5 5 5 5 5 5 50", counts(g));
        drag(g, g.m_standardStack[3], 5, g.m_foundationStack[0]);     // a lone AH may not go home
        drag(g, g.m_standardStack[0], 5, g.m_standardStack[6]);       // 6D on 7C
        assertEquals("#4C #6S #9H #4H 7C 6D", cards(g.m_standardStack[6]));
        assertEquals("#JD #2S #KC #10C 9D", cards(g.m_standardStack[0]));
        tap(g, g.m_stock);
        // The stock gives one card to each of the ten columns, 50 → 40. Column 0 lost 6D and gains
        // one, so it stays at 6; column 6 gained 6D and gains one, so it goes 5 → 7.
        assertEquals("0 0 0 0 0 0 0 0 6 7 7 7 6 6 7 6 6 6 40", counts(g));
    }

    @Test
    public void spideretteTakesOnlyWholeSuitsHomeAndDealsOneCardPerColumn() {
        Spiderette g = deal(new Spiderette(), 1);
        // Columns of 1 to 7 take 28 cards, leaving 24 in the stock.
        assertEquals("0 0 0 0 1 2 3 4 5 6 7 24", counts(g));
        drag(g, g.m_standardStack[3], 3, g.m_foundationStack[0]);     // a lone AS may not go home
        drag(g, g.m_standardStack[4], 4, g.m_standardStack[0]);       // 10S on JD
        assertEquals("JD 10S", cards(g.m_standardStack[0]));
        assertEquals("#5D #5S #KS AH", cards(g.m_standardStack[4]));
        tap(g, g.m_stock);
        // The stock gives seven cards, one per column, 24 → 17. Column 0 goes 1 + 10S + 1 = 3, and
        // column 4 goes 5 − 1 + 1 = 5.
        assertEquals("0 0 0 0 3 3 4 5 5 7 8 17", counts(g));
    }

    @Test
    public void mountOlympusBuildsInTwosAndRefillsAnEmptyColumnFromTheStock() {
        MountOlympus g = deal(new MountOlympus(), 1);
        assertEquals("1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 79", counts(g));
        drag(g, g.m_manoeuvreStack[1], 0, g.m_manoeuvreStack[3]);     // 6S on 8D
        drag(g, g.m_manoeuvreStack[0], 0, g.m_foundationStack[0]);    // 3H on AH
        assertEquals("AH 3H", cards(g.m_foundationStack[0]));
        assertEquals("4C", cards(g.m_manoeuvreStack[0]));
        tap(g, g.m_stock);
        // The tap takes ten cards from the stock, 79 → 69.
        assertEquals("2 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 2 2 2 2 2 2 2 2 2 69", counts(g));
    }

    @Test
    public void congressScoresTenPerCardHome() {
        Congress g = deal(new Congress(), 3);
        assertEquals("0 0 0 0 0 0 0 0 4 4 4 4 4 4 4 4 0 72", counts(g));
        drag(g, g.m_manoeuvreStack[5], 3, g.m_manoeuvreStack[7]);     // KC on 3S
        drag(g, g.m_manoeuvreStack[6], 3, g.m_manoeuvreStack[4]);     // 9D on 10C
        drag(g, g.m_manoeuvreStack[3], 3, g.m_foundationStack[0]);    // AD home
        assertEquals("8S QC 8H 10C 9D", cards(g.m_manoeuvreStack[4]));
        assertEquals("AD", cards(g.m_foundationStack[0]));
        // One card home at 10 points each gives 10.
        assertEquals(10, g.getScore(0));
        tap(g, g.m_stock);
        assertEquals("1 0 0 0 0 0 0 0 4 4 4 3 5 4 3 4 1 71", counts(g));
    }
}
