/*
 * Carries out one click on a face-down stock that deals onto a first waste store, with an optional
 * second one. With the stock empty and recycling allowed, waste 1 is sent to waste 2, and then
 * waste 2 (or waste 1 if there is no second store) goes back into the stock face down. Otherwise
 * up to the push count is dealt to waste 1, after first clearing waste 1 into waste 2 when both
 * exist. Cards travel as nested StandardCardMoves stepped by updateMove, and the counts recorded
 * in run let undo reverse each transfer.
 */
package au.com.eldetro.CardEngine;

import java.util.Vector;

public class WasteCardMove extends CardMove 
{
	WasteCardStock					m_wasteStock;
	
	/**
	 * Recycle count before this move, restored by undo.
	 */
	int								m_numRecycles;
	CardGame						m_game;
	/**
	 * Cards moved along each path by run; undo replays these counts backwards.
	 */
	int								m_numCardsWaste1ToWaste2;
	int								m_numCardsWaste2ToStock;
	int								m_numCardsStockToWaste1;
	boolean							m_moveWasRecycle;
	Vector<CardMove>				m_stockToWaste1Moves;
	Vector<CardMove>				m_waste1ToWaste2Moves;
	boolean							m_shouldMoveStockToWaste1; //Should move from stock to waste 1?
	/**
	 * Index of the nested deal move now animating; the later ones wait their turn.
	 */
	int								m_currentStockToWaste1Move;
	
	public WasteCardMove(WasteCardStock stock)
	{
		m_wasteStock = stock;
		m_game = null;
		m_stockToWaste1Moves = new Vector<CardMove>();
		m_waste1ToWaste2Moves = new Vector<CardMove>();
		m_moveWasRecycle = false;
	}
	
	public void run(CardGame game)
	{
		m_cumulativeTime = 0.0f;
		m_isMoveInProgress = true;
		m_game = game;
		m_numRecycles = m_wasteStock.m_numRecycles;
		
		m_numCardsWaste1ToWaste2 = 0;
		m_numCardsWaste2ToStock = 0;
		m_numCardsStockToWaste1 = 0;
		
		m_shouldMoveStockToWaste1 = false;
		
		// This branch returns without calling onMove. m_isMoveInProgress stays true until
		// updateMove finds nothing running.
		if(m_wasteStock.m_cards.size() == 0 && m_wasteStock.isAllowedRecycle()) {
			moveWaste1ToWaste2();
			
			moveWaste2ToStock();
			m_moveWasRecycle = true;
			
			m_wasteStock.m_numRecycles++;
			m_wasteStock.updateCardPositions(1.0f);
			m_wasteStock.setupCardPositions(true);
			m_wasteStock.setHasChanged(true);
			
			if(isScoringEnabled())
				m_game.updateScoreForMove(getType(), null, null, this);
			
			return;
		}
		
		// When waste 1 has cards and waste 2 exists, the deal is held back until updateMove sees
		// the clearing moves finish.
		if(m_wasteStock.m_cards.size() > 0) {
			if(m_wasteStock.m_wasteStore1.getNumCards() > 0 && m_wasteStock.m_wasteStore2 != null) {
				moveWaste1ToWaste2();
				m_shouldMoveStockToWaste1 = true;
			} else
				moveStockToWaste1();
		}
		
		if(isScoringEnabled())
			m_game.updateScoreForMove(getType(), null, null, this);
		
		m_game.onMove(getType(), m_wasteStock, null, this);
	}

	@Override
	public void undo(CardGame game) 
	{
		m_game = game;
		
		if(isScoringEnabled())
			m_game.undoScoreForMove(getType(), null, null, this);
		
		undoAutoMoves(game);
		
		// Undo runs run's steps in reverse order: first the deal, then the recycle, then the
		// clearing of waste 1 into waste 2.
		m_wasteStock.m_numRecycles = m_numRecycles;
		
		int i;
		int numCards;
		
		// Undo deal, move waste 1 back to stock.
		{
			numCards = m_wasteStock.m_wasteStore1.getNumCards();
			
			// Dealt cards leave waste 1 top first and go back covered, which reverses the order
			// they were dealt in.
			for(i = 0; i < m_numCardsStockToWaste1; i++) {
				m_wasteStock.m_wasteStore1.getTopCard().setCovered(true);
				m_wasteStock.m_cards.add(m_wasteStock.m_wasteStore1.getTopCard());
				m_wasteStock.m_wasteStore1.removeTopCard();
			}
		}
		
		int startIndex = m_wasteStock.m_cards.size();
		
		{
			CardStore sourceStore = null;
			
			if(m_wasteStock.m_wasteStore2 != null)
				sourceStore = m_wasteStock.m_wasteStore2;
			else sourceStore = m_wasteStock.m_wasteStore1;
			
			// Recycled cards sit on top of the stock. Taking them from the top down reverses the
			// flip done by moveWaste2ToStock, and the next loop drops them from the stock.
			for(i = 0; i < m_numCardsWaste2ToStock; i++) {
				sourceStore.push_back(m_wasteStock.m_cards.elementAt(startIndex - i - 1));
			}
			
			for(i = 0; i < m_numCardsWaste2ToStock; i++)
				m_wasteStock.m_cards.removeElementAt(m_wasteStock.m_cards.size() - 1);			
		}
		
		if(m_wasteStock.m_wasteStore2 != null) {
			numCards = m_wasteStock.m_wasteStore2.getNumCards();
					
			// The last m_numCardsWaste1ToWaste2 cards of waste 2 are copied back to waste 1 bottom
			// first, so their order is kept, then popped from waste 2.
			for(i = 0; i < m_numCardsWaste1ToWaste2; i++)
				m_wasteStock.m_wasteStore1.push_back(m_wasteStock.m_wasteStore2.getCard(i + numCards - m_numCardsWaste1ToWaste2));
			for(i = 0; i < m_numCardsWaste1ToWaste2; i++)
				m_wasteStock.m_wasteStore2.removeTopCard();
		}
		
		m_wasteStock.m_wasteStore1.updateCardPositions(1.0f);
		m_wasteStock.m_wasteStore1.setupCardPositions(true);
		if(m_wasteStock.m_wasteStore2 != null) {
			m_wasteStock.m_wasteStore2.updateCardPositions(1.0f);
			m_wasteStock.m_wasteStore2.setupCardPositions(true);
		}
		m_wasteStock.updateCardPositions(1.0f);
		m_wasteStock.setupCardPositions(true);
		m_wasteStock.setHasChanged(true);
		
		return;
	}

	public void updateMove(CardGame game, float fT)
	{
		// Phase one steps all clearing moves side by side. Phase two plays the deal moves one at a
		// time.
		int count = m_waste1ToWaste2Moves.size();
		boolean isCompleted = true;
		
		for(int i = 0; i < count; i++) {
			if(m_waste1ToWaste2Moves.elementAt(i).isMoveInProgress()) {
				isCompleted = false; 
				// With one card moving between two stores at the same position, a fixed step of
				// 1.0 is passed instead of fT.
				if(count == 1 && m_wasteStock.m_wasteStore1 != null && m_wasteStock.m_wasteStore2 != null
						&& m_wasteStock.m_wasteStore1.x() == m_wasteStock.m_wasteStore2.x() &&
						m_wasteStock.m_wasteStore1.y() == m_wasteStock.m_wasteStore2.y()) {
					m_waste1ToWaste2Moves.elementAt(i).setSpeed(getSpeed());
					m_waste1ToWaste2Moves.elementAt(i).update(game, 1.0f);
				} else {
					m_waste1ToWaste2Moves.elementAt(i).setSpeed(getSpeed());
					m_waste1ToWaste2Moves.elementAt(i).update(game, fT);
				}
			}
		}
		
		if(isCompleted) {
			if(m_waste1ToWaste2Moves.size() > 0 && m_shouldMoveStockToWaste1) {
				moveStockToWaste1(); 
				m_shouldMoveStockToWaste1 = false;
			}
			
			m_waste1ToWaste2Moves.clear();
		}
		
		// The whole move ends once no clearing move is running and no deal moves remain.
		if(m_stockToWaste1Moves.size() == 0 && isCompleted) {
			m_isMoveInProgress = false;
		}
		
		if(!isCompleted) {
			return;
		}
		
		if(!m_isMoveInProgress) {
			return;
		}
		
		CardMove move = m_stockToWaste1Moves.elementAt(m_currentStockToWaste1Move);
		
		move.setSpeed(getSpeed());
		move.update(game, fT);
		if(!m_stockToWaste1Moves.elementAt(m_currentStockToWaste1Move).isMoveInProgress()) {
			m_currentStockToWaste1Move++;
			// Resetting the list makes the next call find it empty and end the whole move.
			if(m_currentStockToWaste1Move >= m_stockToWaste1Moves.size()){
				m_stockToWaste1Moves.clear();
				m_currentStockToWaste1Move = 0;
				return;
			}
			m_stockToWaste1Moves.elementAt(m_currentStockToWaste1Move).start(m_game);
		}
	}
	
	public boolean isMoveInProgress()
	{
		return m_isMoveInProgress;
	}
	
	public CARDMOVE_TYPE getType()
	{
		return CARDMOVE_TYPE.WASTE;
	}
	
	void moveWaste1ToWaste2()
	{
		// The count is recorded even without waste 2, but undo reads it only when waste 2 exists.
		// One move from source index 0 is made for each non-null card, and all are started
		// together.
		int numCardsToMove = m_wasteStock.m_wasteStore1.getNumCards();	
		m_numCardsWaste1ToWaste2 = numCardsToMove;
		m_waste1ToWaste2Moves.clear();
		
		if(m_wasteStock.m_wasteStore2 == null)
			return;
		
		if(numCardsToMove == 0)
			return;
		
		int i;
		for(i = 0; i < numCardsToMove; i++) {
			if(m_wasteStock.m_wasteStore1.getCard(i) != null) {
				StandardCardMove move = new StandardCardMove(0, m_wasteStock.m_wasteStore1, m_wasteStock.m_wasteStore2);
				move.disableScoring();
				move.disableSound();
				move.disableYukon();
				m_waste1ToWaste2Moves.add(move);
			}
		}
		
		for(i = 0; i < m_waste1ToWaste2Moves.size(); i++) {
			m_waste1ToWaste2Moves.elementAt(i).start(m_game);
		}
		
		m_numCardsWaste1ToWaste2 = numCardsToMove;
	}
	
	void moveWaste2ToStock()
	{
		CardStore sourceStore = null;
		
		if(m_wasteStock.m_wasteStore2 != null)
			sourceStore = m_wasteStock.m_wasteStore2;
		else sourceStore = m_wasteStock.m_wasteStore1;
		int i;
		
		int numCardsToMove = sourceStore.getNumCards();
		Card card;
				
		for(i = 0; i < numCardsToMove; i++) {
			card = sourceStore.getCard(numCardsToMove - i - 1);
			
			if(card != null) {
				card.setCovered(true);
				m_wasteStock.push_back(card);
			}
		}
		
		for(i = 0; i < numCardsToMove; i++) {
			sourceStore.removeTopCard();
		}
		m_numCardsWaste2ToStock = numCardsToMove;
	}
	
	/**
	 * The j-th move takes stock index size minus j, so the top card goes first. Example: 10 cards
	 * with a push count of 3 give indexes 9, 8 and 7. At least one move is made if the stock has
	 * cards. Only the first is started here; updateMove starts the rest.
	 */
	void moveStockToWaste1()
	{
		m_stockToWaste1Moves.clear();
		m_currentStockToWaste1Move = 0;
		int i;
		int j;
		
		// Number of cards to deal from the stock in this move.
		i = m_wasteStock.m_numPushedCards;
		
		j = 1;
		
		while(m_wasteStock.m_cards.size() >= j){
			StandardCardMove move = new StandardCardMove(m_wasteStock.m_cards.size() - j, m_wasteStock, m_wasteStock.m_wasteStore1);
			if(!isSoundEnabled())
				move.disableSound();
			move.disableScoring();
			move.disableYukon();
			
			m_stockToWaste1Moves.add(move);
			i--;
			j++;
			m_numCardsStockToWaste1++;
			
			if(i <= 0){
				m_stockToWaste1Moves.elementAt(0).start(m_game);
				return;
			}
		}
		if(m_stockToWaste1Moves.size() > 0)
			m_stockToWaste1Moves.elementAt(0).start(m_game);
	}
	
	public boolean moveWasRecycle()
	{
		return m_moveWasRecycle;
	}
}
