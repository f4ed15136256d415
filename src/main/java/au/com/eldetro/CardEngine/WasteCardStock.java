/*
 * Stock pile of face-down cards stacked at one point. It feeds one or two waste stores and keeps
 * the recycle count that limits refills. A click builds and starts a WasteCardMove, which reads
 * and changes this object's card list, waste stores and counters directly. The recycle count is
 * also written to and read back from saved game state.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.Pair;
import au.com.eldetro.Util.DMByteBuffer;

public class WasteCardStock extends CardStore
{
	CardGame m_cardGame; // Card game to call the appropriate moves
	CardStore m_wasteStore1;
	CardStore m_wasteStore2;
	int m_numPushedCards;
	int m_numRecycles;
	/**
	 * -1 means recycling is unlimited.
	 */
	int m_numRecyclesAllowed;
	
	public WasteCardStock(CardGame game, int x, int y, int numInitialCards, int numPushedCards, CardStore wasteStore1)
	{
		this(game, x, y, numInitialCards, numPushedCards, wasteStore1, null);
	}

	public WasteCardStock(CardGame game, int x, int y, int numInitialCards, int numPushedCards, CardStore wasteStore1, CardStore wasteStore2)
	{
		m_cardGame = game;
		m_x = x;
		m_y = y;
		setNumInitialCards(numInitialCards);
		m_numPushedCards = numPushedCards;
		m_wasteStore1 = wasteStore1;
		m_wasteStore2 = wasteStore2;
		setShouldDrawLines(false);
		m_numRecycles = 0;
		m_numRecyclesAllowed = -1;
		setCanTransferFrom(true);
		
		if(wasteStore2 != null)
			m_wasteStore1.addDrawDependancy(m_wasteStore2);
		
		setDirection(CardStackDirection.EAST);
		setCanReceiveMultipleCards(false);
		setCardPositioner(new StandardCardPositioner(m_x, m_y));
		m_cardGame.setSpecialStore(this);
	}
	
	public void doFinalSetup()
	{
		int i;
		
		for(i = 0; i < m_cards.size(); i++) {
			m_cards.elementAt(i).setCovered(true);
		}
		
		m_numRecycles = 0;
		
		setupCardPositions(true);
	}
	
	public Pair<Boolean, Integer> isInsideCardSrc(int x, int y, boolean requiresCovered)
	{
		return new Pair<Boolean, Integer>(false, 0);
	}
	
	public void push_back(Card card)
	{
		m_cards.add(card);
		card.setX(m_x);
		card.setY(m_y);
	}

	public Card getTopCard()
	{
		return null;
	}
	
	public void removeCardAndLeaveSpace(int index)
	{
		
	}
	
	public void removeTopCard()
	{
		m_cards.removeElementAt(m_cards.size() - 1);
		setHasChanged(true);
	}

	/**
	 * An empty pile is hit-tested against a card-sized rectangle at its fixed-aspect position,
	 * edges excluded, so it can still be clicked to recycle. Otherwise the top card decides.
	 */
	public boolean isClickInside(int x, int y)
	{
		if(m_cards.size() == 0) {
			if(x > this.getFixedAspectX() && x < this.getFixedAspectX() + Card.getFixedAspectWidth())
				if(y > this.getFixedAspectY() && y < this.getFixedAspectY() + Card.getFixedAspectHeight())
					return true;
		
			return false;
		}
		
		return m_cards.elementAt(m_cards.size() - 1).isPosInside(x, y);
	}
	
	/**
	 * Refuses when transfers are off, or when the pile is empty with no recycle left. Otherwise
	 * the move is made current, started and ended within this call.
	 */
	public boolean handleClickInside()
	{
		if(! canTransferFrom())
			return false;

		if(m_cards.size() == 0 && !isAllowedRecycle())
			return false;
		
 		m_cardGame.setSelectedOnSrcCards(false);
		
		WasteCardMove move = new WasteCardMove(this);
		m_cardGame.setCurrentMove(move);
		move.start(m_cardGame);
		m_cardGame.onUpdateGameState();
		m_cardGame.endMove();
		return true;
	}
	
	public boolean isAllowedMove(Card fromCard, Card toCard)
	{
		return false;
	}
	
	/**
	 * Example: with 2 allowed, recycling is permitted at counts 0 and 1 and refused at 2.
	 */
	public boolean isAllowedRecycle()
	{
		if(m_numRecyclesAllowed == -1)
			return true;
		else if(m_numRecycles >= m_numRecyclesAllowed)
			return false;
		else return true;
	}
	
	public int getNumRecycles()
	{
		return m_numRecycles;
	}
	
	public void draw(ICardGameDrawer drawer)
	{
		drawer.drawStore(this);
	}
	
	public void saveStoreSpecificGameState(DMByteBuffer buffer)
	{
		// The count is stored in a single byte.
		buffer.put((byte) m_numRecycles);
	}
	
	void restoreStoreSpecificGameState(SaveVersion version, DMByteBuffer buffer, Deck deck, int saveImageNum)
	{
		m_numRecycles = buffer.get();
	}
	
	public boolean isStock()
	{
		return true;
	}
	
	public void setMaxNumberOfRecycles(int maxNumberOfRecycles)
	{
		m_numRecyclesAllowed = maxNumberOfRecycles;
	}

	@Override
	public void setCardAtSpace(int position, Card card) {
		
	}
}
