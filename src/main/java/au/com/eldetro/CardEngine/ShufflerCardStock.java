/*
 * Acts as a clickable redeal button, not as a playable pile. A click builds a ShufflerCardMove,
 * runs it over the stores registered through addStore, and records it as the game's last move.
 * Most pile operations are disabled here: there is no top card, no card source, no allowed move,
 * and removal does nothing.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.Pair;

import java.util.Vector;

public class ShufflerCardStock extends CardStore {

	Vector<CardStore> m_stores = new Vector<CardStore>();
	/**
	 * ShufflerCardMove reads this directly as the number of cards refilled into each store. Cards
	 * go to the stores in addStore order, and the last stores get fewer when the gathered cards
	 * run out.
	 */
	int m_numCardsToDistributePerStack;
	
	CardGame m_cardGame;
	
	public ShufflerCardStock(CardGame _cardGame, int _x, int _y, int _numCardsToDistributePerStack)
	{
		_cardGame.setSpecialStore(this);
		m_numCardsToDistributePerStack = _numCardsToDistributePerStack;
		m_cardGame = _cardGame;
		m_x = _x;
		m_y = _y;
		
		//Set "defaults"
		setShouldDrawLines(true);
		setCanTransferFrom(true);
		setDirection(CardStackDirection.EAST);
		setCanReceiveMultipleCards(false);
		setCardPositioner(new StandardCardPositioner(m_x, m_y));
		setNumInitialCards(0);
		
	}
	
	
	@Override
	public void push_back(Card card) {
		// Every card pushed here is placed at the stock's own position rather than laid out along
		// its stack direction.
		m_cards.add(card);
		card.setX(m_x);
		card.setY(m_y);
	}
	
	@Override
	public Card getTopCard() {
		// Reports no top card even when m_cards holds cards.
		return null;
	}


	@Override
	public boolean isClickInside(int _x, int _y) {
		// Hit test on a single card-sized, fixed-aspect rectangle at this stock's position. The
		// strict comparisons exclude the edges.
		return (_x > getFixedAspectX())
			&& (_x < getFixedAspectX()+Card.getFixedAspectWidth())
			&& (_y > getFixedAspectY())
			&& (_y < getFixedAspectY()+ Card.getFixedAspectHeight());
	}
	
	@Override
	public Pair<Boolean, Integer> isInsideCardSrc(int _x, int _y, boolean _convertFromScreenCoords) {
		return new Pair<Boolean, Integer>(false, 0);
	}

	@Override
	public void doFinalSetup()
	{
		for (int i=0; i<m_cards.size(); i++)
		{
			m_cards.elementAt(i).setCovered(true);
		}
		setupCardPositions(true);
	}
	
	@Override
	public boolean handleClickInside() {
		// Each click creates a fresh move. Storing it as the last move lets undo restore the
		// per-store sizes that run captured.
		ShufflerCardMove cardMove = new ShufflerCardMove(this);
		cardMove.run(m_cardGame);
		m_cardGame.setLastMove(cardMove);
		return true;
	}
	
	public int getNumStores()
	{
		return m_stores.size();
	}
	
	public CardStore getStore(int _index)
	{
		return m_stores.elementAt(_index);
	}
	
	/**
	 * The order in which stores are added sets the order in which cards are gathered and refilled.
	 */
	public void addStore(CardStore _newStore)
	{
		m_stores.add(_newStore);
	}

	@Override
	public void setCardAtSpace(int _space, Card _card) {
		
	}

	@Override
	public void removeCardAndLeaveSpace(int _space) {
		
	}

	@Override
	public boolean isAllowedMove(Card _card, Card _base) {
		return false;
	}

	@Override
	public boolean isStock() {
		return false;
	}

	@Override
	public void removeTopCard() {
		
	}

}
