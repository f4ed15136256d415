/*
 * Lets a pyramid-style game's card selection accept a card only when the game reports it
 * removable.
 */
package au.com.eldetro.CardEngine;

class PyramidIsValidSelection implements IsValidSelection { 
		
		RemovalCardGame m_game;
		
		PyramidIsValidSelection(RemovalCardGame game) {
			m_game = game;
		}
		
		@Override
		public boolean isValid(CardStore store, Card card, int index) {
			return m_game.canRemoveCard(store, card);
		}
}
