package au.com.eldetro.CardEngine;

/**
 * This is a type of game which involves removing cards from various stores rather than dropping them onto and transferring them from place to another
 */
public abstract class RemovalCardGame extends CardGame {
	
	/**
	 * Cards are picked one click at a time; m_stores and m_indexes hold each pick's store and
	 * slot, and m_cardNum counts them.
	 */
	int m_maxCardsForRemoval;
	int m_cardNum;
	int[] m_stores;
	int[] m_indexes;
	
	
	public RemovalCardGame( int maxCardsForRemoval ) {
		m_cardNum = 0;
		m_maxCardsForRemoval = maxCardsForRemoval;
		m_stores = new int[m_maxCardsForRemoval];
		m_indexes = new int[m_maxCardsForRemoval];
	}
	
	/**
	 * Stores 0-6 are the pyramid rows; if any one changed, all seven are flagged so they update
	 * together.
	 */
	public void updatePyramid() {
		boolean changed = false;
		for (int c=0; c<7; c++) {
			if (getStore(c).hasChanged() == true) {
				changed = true;
			}
		}
		if (changed == true) {
			for (int c=0; c<7; c++) 
				getStore(c).setHasChanged(true);
		}
	}
	
	@Override
	public void handleMouseClick( int x, int y ) {
		m_clicktime = m_updateTime;
		m_clickX = x;
		m_clickY = y;
		m_maxDistanceFromClickSquared = 0;  
		// A click while a rank is highlighted only clears the selection and state.
		if (m_highlightedRank != -1) { //very first thing we check for is if we clicked a rank we should just unselect everything and return, or no double card and return
			m_clicktime = -1.0f;
			resetDragOffsets();
			toggleCardHighlights(-1);
			setSelectedOnSrcCards(false);
			m_sourceCard = null;
			m_sourceStore = null;
			m_currentMode = WaitingMode.WAITING_SRC_CLICK;
			m_changed = true;
			return;
		}
		
		if (handleSpecialClicks(x, y))
			return; 
		
		m_changed = true;
		FindCardData data = findCard(x, y, true, new PyramidIsValidSelection(this));
		if (data.result != false) {
			Card src_card = data.card;
			CardStore src_store = data.store;
			int bestNearestCardIndex = data.bestIndex;
			if (canRemoveCard(src_store, src_card) == true) {
				src_store.setHasChanged(true); //necessary??
				src_card.setSelected(true);
				// The pick is kept as a store index and slot, not as a card reference.
				m_stores[m_cardNum] = getStoreIndex(src_store);
				m_indexes[m_cardNum] = bestNearestCardIndex;
				m_cardNum++;
				// The picked ranks must add up to 13, e.g. a King alone, or a 6 and a 7.
				if (isValidRemoval() == true) {
					m_currentMove = new RemovalCardMove(this);
					m_currentMove.start(this);
					onUpdateGameState(); //here we are sure a move has been made!
					endMove(); //no need for dragging FOR NOW!!!
					updatePyramid();
					return;
				} else if (m_cardNum == m_maxCardsForRemoval) { //if there is an invalid removal which can't be stacked in the hand anymore, remove it!
					setSelectedOnSrcCards(false);
				}
			} else {	
				setSelectedOnSrcCards(false);
				m_changed = true;
			}
		} else {
			setSelectedOnSrcCards(false);
			m_changed = true;
		}
		updatePyramid();
	}
	
	public int getStoreIndex( CardStore store) {
		for (int c=0; c<getNumStores(); c++)
			if (getStore(c).equals(store))
				return c;
		// Returns -1 when the store is not one of the game's stores.
		return -1;
	}
	
	public boolean isValidRemoval() {
		int sum = 0;
		for (int c=0; c<m_cardNum; c++) {
			int rank = getStore(m_stores[c]).getCard(m_indexes[c]).getRank();
			sum += rank;
		}
		if (sum == 13)
			return true;
		return false;
	}
	
	public boolean canRemoveCard( int store, int index ) {
		//stocks pile serve no purpose!!
		if (getStore(store).isStock() == true) 
			return false;
		//only 1 card on each side? Easy
		boolean result = true;
		// Store 0 and stores above 6 are never treated as covered. Slot i of row s is covered by
		// slots i and i+1 of row s-1; both must be empty or missing. E.g. row 2 slot 1 checks row
		// 1 slots 1 and 2.
		if ((store != 0) && (store <= 6)) {
			int lowerStore = store-1; //the row that covers this one
			Card firstCard = null;
			if (getStore(lowerStore).getNumCards() > index)
				firstCard = getStore(lowerStore).getCard(index);
			Card secondCard = null;
			if (getStore(lowerStore).getNumCards() > index+1)
				secondCard = getStore(lowerStore).getCard(index+1); //note indexes are offset from bottom of each
			if ((firstCard != null) || (secondCard != null)) //just one card needs to be null
				result = false;
		}
		return result;
	}
	
	public boolean canRemoveCard( CardStore store, Card card ) {
		//stocks pile serve no purpose!!
		if (store.isStock() == true) 
			return false;
		//only 1 card on each side? Easy
		boolean result = true;
		int numStores = 7;
		int storeIndex = 0;
		// Stores are matched by reference; with no match storeIndex stays 0 and the card counts as
		// uncovered.
		for (int c=0; c<numStores; c++) {
			if (getStore(c) == store)
				storeIndex = c;
		}
		if ((storeIndex != 0) && (storeIndex <= 6)) {
			int index = 0;
			// With no match the card is treated as slot 0.
			for (int c=0; c<getStore(storeIndex).getNumCards(); c++) { 
				if (store.getCard(c) == card)
					index = c;
			}
			int lowerStore = storeIndex-1; //the row that covers this one
			Card firstCard = null;
			if (getStore(lowerStore).getNumCards() > index)
				firstCard = getStore(lowerStore).getCard(index);
			Card secondCard = null;
			if (getStore(lowerStore).getNumCards() > index+1)
				secondCard = getStore(lowerStore).getCard(index+1); //note indexes are offset from bottom of each
			if ((firstCard != null) || (secondCard != null)) //just one card needs to be null
				result = false;
		}
		return result;
	}
	
	@Override
	public void setSelectedOnSrcCards(boolean select) { //this will select or deselect the source card(s)
		for (int c=0; c<m_cardNum; c++) {
			getStore(m_stores[c]).setHasChanged(true);
			getStore(m_stores[c]).getCard(m_indexes[c]).setSelected(select);
		}
		// The count is reset whether selecting or deselecting.
		m_cardNum = 0; //it doesn't matter if we deselect, these cards shouldn't be counted anymore
	}
	
	@Override
	public void undo() {
		super.undo();
		for (int c=0; c<7; c++) 
			getStore(c).setHasChanged(true); 
	}
	
	//new game so ensure all cards are deselected
	@Override
	public void newGame( DealType type, int lastNonZeroDealNumber ) { 
		// The old picks must be deselected while they still point at the current cards, before
		// super.newGame.
		for (int c=0; c<m_cardNum; c++) 
			getStore(m_stores[c]).getCard(m_indexes[c]).setSelected(false);
		m_cardNum = 0;
		super.newGame(type, lastNonZeroDealNumber);
	}

}
