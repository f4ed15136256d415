package au.com.eldetro.CardEngine.Games;

import static au.com.eldetro.CardEngine.Games.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableauGamesTest {

    @Test
    public void penguinDealsTheBeakRankHomeAndMovesOnlyRunsOfOneSuit() {
        Penguin g = deal(new Penguin(), 42);
        assertEquals("1 1 1 0 7 7 7 7 7 7 7 0 0 0 0 0 0 0", counts(g));
        assertEquals("5H 5C 5D", cards(g.m_homeStack[0]) + " " + cards(g.m_homeStack[1]) + " " + cards(g.m_homeStack[2]));
        assertEquals("5S 7S JD JH 9H 2D 6S", cards(g.m_standardStack[0]));
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[4]);        // 7C with KC on 8C: no run
        drag(g, g.m_standardStack[1], 6, g.m_freeStack[0]);
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[4]);        // 7C alone on 8C
        assertEquals("10S KD 9C KH 7D 3H 8C 7C", cards(g.m_standardStack[4]));
        assertEquals("KC", cards(g.m_freeStack[0]));
    }

    @Test
    public void penguinMovesNoLongerRunThanTheFreeCellsAllow() {
        Penguin g = deal(new Penguin(), 54);
        int[] from = {2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < 7; i++)
            drag(g, g.m_standardStack[from[i]], g.m_standardStack[from[i]].getNumCards() - 1, g.m_freeStack[i]);
        assertEquals("1 1 1 0 7 7 5 5 5 6 7 1 1 1 1 1 1 1", counts(g));
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[0]);        // 6D 5D on 7D, no cell free
        assertEquals("2S 5C 4H KS 9S 3D 7D", cards(g.m_standardStack[0]));
        g.undo();
        drag(g, g.m_standardStack[1], 5, g.m_standardStack[0]);        // one cell free
        assertEquals("2S 5C 4H KS 9S 3D 7D 6D 5D", cards(g.m_standardStack[0]));
    }
}
