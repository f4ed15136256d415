/*
 * Deals cards from the top of a DistributerCardStock onto its stores, or onto stores the game
 * substitutes, then animates the deal one store at a time; undo sends the cards back. run moves
 * the cards at once, records each receiving store in m_updateStores, sets m_numCardsToMove to the
 * store count and starts the timer. updateMove, called each frame with a time delta, eases each
 * store's cards toward their new positions and clears m_isMoveInProgress once the last store
 * arrives. It reads m_updateStores, so run must come first.
 */
package au.com.eldetro.CardEngine;

import java.util.Vector;

public class DistributerCardMove extends CardMove
{
	/**
	 * Counts stores, not cards: each store is one 0.2-unit step of the animation in updateMove.
	 */
	int m_numCardsToMove;
	DistributerCardStock m_stock;
	Vector<CardStore> m_updateStores = new Vector<CardStore>(); // Stores whose card positions get animated
	/**
	 * Static, so shared by every instance; a move event is queued only when the step index differs
	 * from the one seen last frame.
	 */
	static int lastMove = -1;
		
	public DistributerCardMove(DistributerCardStock stock)
	{
		this(stock,1);	
	}
	
	public DistributerCardMove(DistributerCardStock stock, int numCards)
	{
		m_stock = stock;
	}

	@Override
	public void run(CardGame game)
	{
		int distCards = m_stock.getNumStores();
		int customNumStores = game.getNumStoresToDistributeTo(false);
		// -1 means the game sets no custom count, so every stock store is dealt to.
		if (customNumStores != -1)
			distCards = customNumStores;
		
		m_updateStores.removeAllElements();
		
		// If we only have half a row of cards
		if (distCards > m_stock.getNumCards())
		{
			// don't distribute all cards to each store.
			distCards = (m_stock.getNumInitialCards() % distCards);
		}

		// For the half-row case above: with 4 stores and 22 initial cards, when 2 cards remain
		// only 22 % 4 = 2 stores are dealt to.
		int cardsToDistribute = game.getCardsToDistributePerStore(false);
		for (int i = 0; i < distCards; ++i)
		{
			CardStore store = m_stock.getStore(i);
			
			CardStore altStore = game.getDistributerCardStore(i,false);
			if (altStore != null)
				store = altStore;
			
			m_updateStores.add(store);
			for (int numCards = 0; numCards < cardsToDistribute; numCards++)
			{
				// Cards come off the end of m_cards, which is the top, and each is removed right
				// after being pushed, so the next pass takes the new top.
				int topCardIndex = m_stock.getNumCards()-1; 
				Card topCard = m_stock.m_cards.elementAt(topCardIndex);                                       
				topCard.setSelected(false);
				store.push_back(topCard);                                                                              
				m_stock.m_cards.removeElementAt(topCardIndex);          
				
				topCard.setAutoMoving(false);
			}
						
			// Stores are set up with false, while the stock below uses true.
			store.setupCardPositions(false);
			store.setHasChanged(false);
		}
		
		m_stock.setupCardPositions(true);
		m_stock.setHasChanged(true);
		
		m_numCardsToMove = distCards;
		
		m_cumulativeTime = 0;
		m_isMoveInProgress = true;
		
		// We're done setting it up, call onMove (this will switch to auto move mode for this move)
		game.onMove(this.getType(),m_stock,null,this);
	}

	@Override
	public void undo(CardGame game)
	{
		// Automatic moves that followed the deal are reversed first, so the dealt cards are back
		// on top of their stores.
		undoAutoMoves(game);
		
		int distCards = m_stock.getNumStores();
		
		int undoCustomStores = game.getNumStoresToDistributeTo(true);
		if (undoCustomStores == -1)
		{
			// If we had half a row of cards when distributing
			if (m_stock.getNumCards() == 0 && (m_stock.getNumInitialCards() % distCards) != 0)
			{
				// don't distribute all cards to each store.
				distCards = (m_stock.getNumInitialCards() % distCards);
			}
		}
		else
			distCards = undoCustomStores;
		
		// Stores are walked in reverse and each top card is taken, so cards return in the reverse
		// of dealing order and the stock's order is restored.
		for (int i=distCards-1; i >= 0; --i)
		{
			CardStore store = m_stock.getStore(i);
			
			CardStore altStore = game.getDistributerCardStore(i, true);
			if (altStore != null)
				store = altStore;
			
			int cardsToDistribute = game.getCardsToDistributePerStore(true);
			for (int numCards = 0; numCards < cardsToDistribute; numCards++)
			{
				store.getTopCard().setCovered(true);
				Card topCard = store.getTopCard();                                       
				m_stock.push_back(topCard);                                                                              
				store.removeTopCard();                                                      
			}
						
			store.setupCardPositions(true);
			store.setHasChanged(true);
		}
		
		m_stock.setupCardPositions(true);
		m_stock.setHasChanged(true);
		
		m_numCardsToMove = distCards;
	}

	@Override
	public boolean isMoveInProgress()
	{
		return m_isMoveInProgress;
	}

	@Override
	public void updateMove(CardGame game,float delta)
	{
		int cardsToMove = m_numCardsToMove;
		
		if (!m_isMoveInProgress)
			return;
		
		m_cumulativeTime += delta * getSpeed();
		
		final float MOVE_TIME_PER_CARD = 0.2f;
		// Each store takes 0.2 time units; a cumulative time of 0.5 gives 2.5, so step 2 is half
		// done.
		float cardsMoved = (m_cumulativeTime / MOVE_TIME_PER_CARD);
		
		int curCardNum = (int)cardsMoved;
		float moveAmount = cardsMoved - curCardNum;		
		
		if (curCardNum != lastMove && curCardNum < m_numCardsToMove)
			CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_MOVE.toInt(), 0L);
		lastMove = curCardNum;
		
		// Finished that move
		if (curCardNum >= cardsToMove)
		{
			curCardNum = cardsToMove-1;
			// Past the last step, the final store is held at its end, and 1 stays 1 through the
			// ease 3t² − 2t³ below, which maps 0.25 to 0.15625.
			moveAmount = 1;
		}
		
		// cubic curve
		moveAmount = 3 * moveAmount*moveAmount - 2 * moveAmount*moveAmount*moveAmount;
		
		// Make sure all previous moves are finished and update them
		for (int i = 0; i<m_numCardsToMove; i++)
		{
			CardStore store = m_updateStores.elementAt(i);
			// Handle case where we get interrupted while animating
			if (i < curCardNum)
			{
				store.getTopCard().setAutoMoving(false);
				store.updateCardPositions(1);
			}
			else
			{
				store.getTopCard().setAutoMoving(true);
				store.updateCardPositions(0);
			}
			
			store.setHasChanged(false);
		}
		
		CardStore store = m_updateStores.elementAt(curCardNum);
		
		store.getTopCard().setAutoMoving(true);
		store.updateCardPositions(moveAmount);
		store.setHasChanged(true);
	
		// Only the clamp above can make moveAmount reach 1 for the last store, so the move ends
		// once its whole time has passed.
		if (curCardNum == m_numCardsToMove-1 && moveAmount >= 1)
			m_isMoveInProgress = false;
	}

	@Override
	public CARDMOVE_TYPE getType()
	{
		return CARDMOVE_TYPE.DISTRIBUTE;
	}
	
	@Override
	public boolean isDistributerMove()
	{
		return true;
	}
}
