/*
 * Plugs TriPeaks' uncovered-and-adjacent-rank check into the engine's selection interface, so
 * findCard only accepts cards that canSelectTriPeaksCard allows in their row.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.IsValidSelection;

class TriPeaksIsValidSelection implements IsValidSelection
{
    TriPeaks m_game;
    TriPeaksIsValidSelection(TriPeaks game)
    {
        m_game = game;
    }
    public boolean isValid(CardStore store, Card card, int cardIndex)
    {
        return m_game.canSelectTriPeaksCard(m_game.getStoreIndex(store), cardIndex);
    }
}
