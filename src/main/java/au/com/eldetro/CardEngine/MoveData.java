package au.com.eldetro.CardEngine;

/**
 * This is a simple structure containing all data used to move a card from one CardStore to another
 */
class MoveData {
	/**
	 * A plain holder; code in this package fills and reads the fields directly.
	 */
	CardStore m_srcStore;
	CardStore m_destStore;
	int m_srcCardIndex;
	int m_destCardIndex;
	int m_numCardsToMove;
	boolean m_isCovered;	//we should flip this card over
	boolean m_useTopOfStores; //when it's true this card should always be the top card of it's respective store
}
