/*
 * Removes a group of selected cards for a RemovalCardGame, hiding them after a short timer, and
 * puts them back on undo. The game's arrays m_stores, m_indexes and m_cardNum are shared state:
 * run copies them into this move, but endMove reads the game's copies, so redo and
 * startAnimatedRedo first write the saved selection back into the game.
 */
package au.com.eldetro.CardEngine;

public class RemovalCardMove extends CardMove {
	
	RemovalCardGame m_game;
	int[] m_indexes;
	Card[] m_cards;
	int m_cardNum;
	float m_timeBeforeHiding;
	int[] m_cardStores;
	
	public RemovalCardMove( RemovalCardGame game ) {
		m_game = game;
		m_timeBeforeHiding = 0.0f;
	}
    /* (non-Javadoc)
	 * @see au.com.eldetro.CardEngine.CardMove#run(au.com.eldetro.CardEngine.CardGame)
	 */
	@Override
	public void run( CardGame game ) { //do the move
        // Sized from the game's current selection count; these arrays stay null until run is
        // called, so run must precede undo or redo.
        m_indexes = new int[m_game.m_cardNum];
        m_cards = new Card[m_game.m_cardNum];
        m_cardStores = new int[m_game.m_cardNum];
        for (int c=0; c<m_game.m_cardNum; c++) {
        	m_cardStores[c] =  m_game.m_stores[c];
			m_indexes[c] = m_game.m_indexes[c];
        	m_cards[c] = m_game.getStore(m_game.m_stores[c]).getCard(m_game.m_indexes[c]);
        	m_cards[c].setSelected(true);
        }
        m_cardNum = m_game.m_cardNum;
        m_game.setDrawEverything();
        m_cumulativeTime = 0.0f;
        m_isMoveInProgress = true;
	}
	
	/* (non-Javadoc)
	 * @see au.com.eldetro.CardEngine.CardMove#updateMove(au.com.eldetro.CardEngine.CardGame, float)
	 */
	@Override
	public void updateMove(CardGame game, float deltaTime) {
		if (m_isMoveInProgress == false)
			return;
		// Time is scaled by getSpeed. With the constructor's zero delay, the first update with
		// positive elapsed time ends the move; after startAnimatedRedo's 0.25, speed 1 and steps
		// of 0.1 end it on the third update.
		m_cumulativeTime+= (deltaTime*getSpeed());
		if (m_cumulativeTime > m_timeBeforeHiding)
			endMove();
	}
	
	void endMove() {
		for (int c=0; c<m_game.m_cardNum; c++) {
			m_cards[c].setHidden(true);
			m_game.getStore(m_game.m_stores[c]).setHasChanged(true);
			m_game.getStore(m_game.m_stores[c]).getCard(m_game.m_indexes[c]).setSelected(false);
			m_game.getStore(m_game.m_stores[c]).removeCardAndLeaveSpace(m_game.m_indexes[c]);
		}
		m_isMoveInProgress = false;
		CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_MOVE_COMPLETED.toInt(), 0);
		// Zeroing the count makes the next click start a fresh selection.
		m_game.m_cardNum = 0;
	}
	
    /* (non-Javadoc)
	 * @see au.com.eldetro.CardEngine.CardMove#undo(au.com.eldetro.CardEngine.CardGame)
	 */
	@Override
	public void undo( CardGame game ){ //undo the move
		// Pending picks in the game are deselected, then each saved card is unhidden and put back
		// at its recorded index in its recorded store.
		undoAutoMoves(game);
		for (int c=0; c<m_game.m_cardNum; c++)
			m_game.getStore(m_game.m_stores[c]).getCard(m_game.m_indexes[c]).setSelected(false);
        for (int c=0; c<m_cardNum; c++) {
			int srcstore = m_cardStores[c];
        	CardStore store = m_game.getStore(srcstore);
        	m_cards[c].setHidden(false);
        	store.setHasChanged(true);
        	store.setCardAtSpace(m_indexes[c], m_cards[c]);
        	store.setupCardPositions(true);
        }
        m_game.m_cardNum = 0;
        m_game.setDrawEverything();
        
	}
	
	@Override
	public void redo( CardGame game ) { //redo the move - no animation here
		// Deselects pending picks and zeroes the count before the saved selection overwrites them.
		m_game.setSelectedOnSrcCards(false); 
		m_game.m_cardNum = m_cardNum;
		for (int c=0; c<m_cardNum; c++) {
			m_game.m_indexes[c] = m_indexes[c];
			m_game.m_stores[c] = m_cardStores[c];
		}
		super.redo(game);
		endMove();
	}
	
	@Override
	public void startAnimatedRedo( CardGame game) {
		m_timeBeforeHiding = 0.25f;
		m_game.setSelectedOnSrcCards(false); 
		m_game.m_cardNum = m_cardNum;
		for (int c=0; c<m_cardNum; c++) {
			m_game.m_indexes[c] = m_indexes[c];
			m_game.m_stores[c] = m_cardStores[c];
		}
	}

	/* (non-Javadoc)
	 * @see au.com.eldetro.CardEngine.CardMove#isMoveInProgress()
	 */
	@Override
	public boolean isMoveInProgress() {
		return m_isMoveInProgress;
	}
	
	/**
	 * 
	 * @return Returns type of enum object
	 */
	@Override
	public CARDMOVE_TYPE getType() {
		return CARDMOVE_TYPE.REMOVE;
	}
}
