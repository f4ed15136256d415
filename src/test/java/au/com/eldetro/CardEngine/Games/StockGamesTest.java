package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StockGamesTest {

    @Test
    public void triPeaksPlaysUncoveredNeighboursAndScoresTheStreak() {
        TriPeaks g = deal(new TriPeaks(), 1);
        assertEquals("10 3 2 1 3 2 1 3 2 1 1 23", counts(g));
        assertEquals("9S", cards(g.m_destinationStack));
        tap(g, g.m_standardStack[0], 7);       // 10D on 9S scores 1
        tap(g, g.m_standardStack[0], 4);       // QH is no neighbour of 10D
        tap(g, g.m_standardStack[0], 2);       // JS on 10D scores 2
        assertEquals("#9S #10D JS", cards(g.m_destinationStack));
        assertEquals(3, g.getScore(0));
        tap(g, g.m_stock);                     // a stock card costs 5 and ends the streak
        assertEquals(-2, g.getScore(0));
    }

    @Test
    public void cruelRedealsByFoursAndTheRedealStillLoadsAfterManyRedos() {
        Cruel g = deal(new Cruel(), 1);
        assertEquals("1 1 1 1 4 4 4 4 4 4 4 4 4 4 4 4 0", counts(g));
        drag(g, g.m_standardStack[0], 3, g.m_standardStack[1]);       // 6D on 8S
        drag(g, g.m_standardStack[10], 3, g.m_foundationStack[0]);    // 2H on AH
        assertEquals("AH 2H", cards(g.m_foundationStack[0]));
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 3 4 0", counts(g));
        tap(g, g.m_stock);
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 4 3 0", counts(g));
        for (int i = 0; i < 11; i++) {
            g.undo();
            g.redo();
        }
        g.undo();
        assertEquals("2 1 1 1 4 4 4 4 4 4 4 4 4 4 3 4 0", counts(g));
        g.redo();
        assertEquals(counts(g), counts(restored(g, new Cruel())));
    }
}
