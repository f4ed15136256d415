/*
 * A face-down stock that, when clicked with cards left, creates a DistributerCardMove to deal its
 * top cards to the stores given through addStore. The constructor registers it as the game's
 * special store and picks a card positioner. Moves from it and drops onto it are both refused.
 * Cards pushed onto it are placed directly at the stock's own x and y. The order in which stores
 * are added is the dealing order used by index.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.Pair;

import java.util.Vector;

// A stock whose cards get dealt out to its stores when it is clicked
public class DistributerCardStock extends CardStore
{
	/**
	 * Kept so a click can set, start and end the deal move on this game.
	 */
	CardGame m_cardGame;
	Vector<CardStore> m_stores = new Vector<CardStore>();
	 
	public DistributerCardStock(CardGame game, int x, int y, int numInitialCards, int cardsPerStack)
	{
		this(game, x, y, numInitialCards, cardsPerStack, false);
	}
	
	public DistributerCardStock(CardGame game, int x, int y, int numInitialCards, int cardsPerStack, boolean ignoreNumInitialCards)
	{
		game.setSpecialStore(this);
		m_cardGame = game;
		
		m_x = x;
		m_y = y;
		
		setNumInitialCards(numInitialCards);
		
		int increment = 0;
		
		m_uncoverTopCard = false;
		
		setShouldDrawLines(false);
		setCanTransferFrom(true);
		
		setDirection(CardStackDirection.EAST);
		
		setCanReceiveMultipleCards(false);
		
		// The increment is how many cards the last stack is short of cardsPerStack: 50 cards in
		// stacks of 8 gives 8 − 2 = 6. cardsPerStack must not be zero, or the modulo throws.
		if ((numInitialCards % cardsPerStack) != 0)
			increment = cardsPerStack - (numInitialCards % cardsPerStack);
		
		if (!ignoreNumInitialCards)
			setCardPositioner (new StandardCardPositioner(m_x,m_y,cardsPerStack,increment));
		else
			setCardPositioner (new StandardCardPositioner(m_x,m_y));
	}
	
	// True if this card source allows the specified card's movement.
	@Override
	public boolean isAllowedMove(Card cardToMove, Card topCard)
	{
		return false;
	}
	
	// Cards can never be dropped onto this store.
		@Override
		public Pair<Boolean, Integer> isInsideCardSrc(int x, int y, boolean ignoreStackContents)
		{
			return new Pair<Boolean, Integer>(false,0);
		}

		@Override
		public boolean isClickInside(int x, int y)
		{
			// An empty stock still reports clicks, but handleClickInside then returns false.
			if (m_cards.size() == 0)
			{
				// An empty stock is hit when the click is inside its card area
				return x > getFixedAspectX() && x < getFixedAspectX() + Card.getFixedAspectWidth() &&
					y > getFixedAspectY() && y < getFixedAspectY() + Card.getFixedAspectHeight();
			}

			// With cards, only the top card's area counts as a hit.
			return m_cards.elementAt(m_cards.size() - 1).isPosInside(x,y);
		}

		@Override
		public boolean handleClickInside()
		{
			if (canTransferFrom())
			{
				if (m_cards.size() == 0)
					return false;
								
				m_cardGame.setSelectedOnSrcCards (false);

				DistributerCardMove move = new DistributerCardMove(this);
				m_cardGame.setCurrentMove (move);
				move.start(m_cardGame);
				m_cardGame.onUpdateGameState();
				m_cardGame.endMove();

				return true;
			}
			
			return false;
		}

		@Override
		public boolean isStock()
		{
			return true;
		}
	
	public int getNumStores()
	{
		return m_stores.size();
	}
	
	public CardStore getStore(int index)
	{
		return m_stores.elementAt(index);
	}
	
	public void addStore(CardStore store)
	{
		m_stores.add(store);
	}

	@Override
	public Card getTopCard()
	{
		// Returns null on an empty stock rather than throwing.
		if (m_cards.size() == 0)
			return null;
		return m_cards.elementAt(m_cards.size() - 1);
	}

	@Override
	public void doFinalSetup()
	{
		// Every card is covered before positions are set, so the stock is face down.
		for (int i = 0; i < m_cards.size(); ++i)
			m_cards.elementAt(i).setCovered(true);
			
		setupCardPositions(true);
	}
	
	@Override
	public void push_back(Card card)
	{
		m_cards.add(card);
		
		card.setX(m_x);
		card.setY(m_y);
	
	}

	@Override
	public void removeCardAndLeaveSpace(int index)
	{
		// Nulling the slot keeps later indices valid; only a trailing slot is trimmed.
		m_cards.setElementAt(null, index);
		
		// If this was the top card, remove it
		if (m_cards.size() == index+1)
			m_cards.remove(m_cards.size()-1);
		
		setHasChanged (true);
	}
	
	@Override
	public void setCardAtSpace(int index, Card card)
	{		
		// Pads with null slots so any index can be filled, even past the end.
		while (index >= m_cards.size())
			m_cards.add(null);
		
		m_cards.setElementAt(card, index);
				
		setHasChanged (true);	
	}
	
	@Override
	public void removeTopCard()
	{
		// An empty stock makes this throw ArrayIndexOutOfBoundsException.
		m_cards.removeElementAt(m_cards.size() - 1);
		setHasChanged (true);
	}
}
