/*
 * A card pile that keeps its cards in the m_cards vector, where null entries are gaps left by
 * space-keeping removals, padded inserts or pushed nulls. The stack decides whether a dragged card
 * may land here, using capacity, the transfer flag and an optional TransferRule. It also finds
 * which card or face-up run a tap picks up, and gives squared distances used to compare drop
 * points. Constructors chain down to one full constructor. doFinalSetup turns the bottom cards
 * face down and lays out positions, so it needs at least that many slots already in m_cards.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Math.Pair;

public class CardStack extends CardStore
{
	/**
	 * Capacity. isAllowedMove refuses a card once the count is at or above it. The shorter
	 * constructors default it to 999.
	 */
	int m_maxNumCards;
	/**
	 * How many bottom slots doFinalSetup turns face down. It must not exceed the number of slots,
	 * or elementAt throws.
	 */
	int m_numInitialCoveredCards;
	private CardGame m_game;
	TransferRule m_transferRule;
	boolean m_allowedToTransferTo;
	boolean m_canMoveMultipleCards;
	/**
	 * When set, picking a run that starts below the top fails unless every non-null card beneath
	 * it is covered.
	 */
	boolean m_mustMoveEntireRun;
	/**
	 * When true, removeCardAndLeaveSpace drops the slot it emptied if that slot was the last one,
	 * instead of leaving a trailing null.
	 */
	boolean m_shrinkStack;
	
	public boolean canMoveMultipleCards()
	{
		// A Yukon count above zero from the game enables multi-card moves whatever this stack's
		// own flag says.
		return  m_game.getYukonCount() > 0|| m_canMoveMultipleCards;

	}

	/**
	 * Covered and uncovered cards use the same increment. Multi-card moves, multi-card receiving
	 * and the initial covered count all start off, and setters change them after construction.
	 * Lines are drawn only for stacks that accept transfers.
	 */
	public CardStack(CardGame game, int x, int y, int numInitialCards, CardStackDirection direction, int maxNumCards, int increment, boolean allowedToTransferTo, boolean shrinkStack)//constructor
	{	
		m_game = game;
		m_x = x;
		m_y = y;
		setNumInitialCards( numInitialCards );
		setDirection( direction );
		m_maxNumCards = maxNumCards;
		setIncrement( new FixedFloat8(increment) );
		setCoveredIncrement( new FixedFloat8(increment) );
		m_transferRule = null;
		m_allowedToTransferTo = allowedToTransferTo;
		setCanTransferFrom( true );
		setNumInitialCoveredCards( 0 );
		setShouldDrawLines( allowedToTransferTo );
		setCanMoveMultipleCards( false );
		setCanReceiveMultipleCards( false );
		setCardPositioner(new StandardCardPositioner(m_x, m_y));
		m_shrinkStack = shrinkStack;
	}
	
	public CardStack(CardGame game, int x, int y, int numInitialCards, CardStackDirection direction, int maxNumCards, int increment, boolean allowedToTransferTo)//constructor
	{
		this(game, x, y, numInitialCards, direction, maxNumCards, increment, allowedToTransferTo, true);
	}
	
	public CardStack(CardGame game, int x, int y, int numInitialCards, CardStackDirection direction, int maxNumCards, int increment)//constructor
	{
		this(game, x, y, numInitialCards, direction, maxNumCards, increment, true, true);
	}
	
	/**
	 * The shorter constructors pass 256 * 10 as the increment, 999 as capacity, SOUTH as direction
	 * and true for both flags.
	 */
	public CardStack(CardGame game, int x, int y, int numInitialCards, CardStackDirection direction, int maxNumCards)//constructor
	{
		this(game, x, y, numInitialCards, direction, maxNumCards, 256 * 10, true, true);
	}

	public CardStack(CardGame game, int x, int y, int numInitialCards, CardStackDirection direction)//constructor
	{
		this(game, x, y, numInitialCards, direction, 999, 256 * 10, true, true);
	}

	public CardStack(CardGame game, int x, int y, int numInitialCards)//constructor
	{
		this(game, x, y, numInitialCards, CardStackDirection.SOUTH, 999, 256 * 10, true, true);
	}
	public boolean cardCanBeMovedHere(Card card)
	{
		// Only a count exactly equal to capacity blocks a card here. Neither the transfer flag nor
		// the rule is consulted.
		return getNumCards() != m_maxNumCards;
	}
	@Override
	public boolean handleClickInside()
	{
		return false;
	}

	@Override
	public boolean isStock()
	{
		return false;
	}

	@Override
	public boolean isClickInside(int x, int y)
	{
		return false;
	}
	@Override
	public void removeTopCard()
	{
		// On an empty vector the index is -1 and removeElementAt throws.
		m_cards.removeElementAt(m_cards.size() - 1);
		setHasChanged(true);
	}
	@Override
	public void removeCardAndLeaveSpace(int i)
	{
		// Nulling keeps later cards at their indices: removing index 2 of 5 leaves size 5 with a
		// gap. With shrinking on and i the last index (size 3, i = 2), the slot goes and size
		// becomes 2. Earlier gaps are never trimmed.
		m_cards.setElementAt(null, i);
		if(m_shrinkStack)
		{
			if(m_cards.size() == i + 1)
				m_cards.removeElementAt(m_cards.size() - 1);
		}
		setHasChanged(true);
	}
	
	public void push_back(Card c)
	{
		// A null is appended as a gap. Only real cards take the stack's rotation and are turned
		// face up.
		if(c != null)
		{
			c.setRotation(getRotation());
			c.setCovered( false );
		}
		m_cards.add( c );
		setHasChanged(true);
	}

	@Override
	public Card getTopCard()
	{
		if(m_cards.size() == 0)
			return null;
		// The result can be null when the last slot is a gap.
		return m_cards.elementAt(m_cards.size() - 1);
	}

	@Override
	public void removeCard( int i )
	{
		// Unlike removeCardAndLeaveSpace, this shifts every later card down one index.
		m_cards.removeElementAt(i);
		setHasChanged(true);
	}
	@Override
	public void insertCard( int index, Card c )
	{
		// Pads with nulls until index exists. For example, with size 2 and index 4, three nulls
		// are added at 2, 3 and 4, and the null at 4 is then filled.
		while(index >= m_cards.size())
			m_cards.add( null );
		// A gap is filled in place. Otherwise the vector grows by one and cards from index on
		// shift up: inserting X at 1 into [A,B,C] gives [A,X,B,C].
		if(m_cards.elementAt(index) == null)
			m_cards.setElementAt(c, index);
		else
		{
			m_cards.add(null);
			for(int i = m_cards.size() -1 ;i > index;i--)
				m_cards.setElementAt(m_cards.elementAt(i-1),i );
			m_cards.setElementAt(c,index);
		}
		setHasChanged(true);
	}

	@Override
	public void setCardAtSpace( int index, Card c )
	{
		while(index >= m_cards.size())
			m_cards.add( null );
			
		// Overwrites whatever sits at index, even a card, without shifting anything.
		m_cards.setElementAt(c, index);
		setHasChanged(true);
	}

	@Override
	public boolean isAllowedMove(Card card, Card topCard)
	{
		// Checks run in order: capacity, then the transfer flag, then the rule. A null rule
		// accepts any card.
		if(getNumCards() >= m_maxNumCards)
			return false;
		if(m_allowedToTransferTo == false)
			return false;
		if(m_transferRule == null)
			return true;
		return m_transferRule.isAllowedMove( card, topCard );
	}

	@Override
	public Pair<Boolean, Integer> isInsideCardSrc( int x, int y, boolean canSelectMultiple )
	{
		// a tells whether the point hit a pickable card and b gives its index. The default is
		// (false, 0).
		Pair<Boolean, Integer> result = new Pair<Boolean, Integer>(false, 0);
		if(getNumCards() == 0)
			return result;
		// While requiredStoresAreEmpty reports false, nothing here can be picked.
		if(requiredStoresAreEmpty()==false)
			return result;
		// Scans from the top down, so the upper of two overlapping cards wins. Any face-up card
		// can match, not only the top one, and gaps are skipped.
		if(canSelectBelowTopCard())
			for(int i = m_cards.size() -1;i >= 0;i--)
			{
				if(getCard(i) != null)
				{
					if(!getCard(i).isCovered() && getCard(i).isPosInside( x, y ) )
					{
						result.a = true;
						result.b = i;
						return result;
					}
				}
			}
		if(canSelectMultiple && canMoveMultipleCards())
		{
			// The walk stops at the first gap or covered card, so only the unbroken face-up run at
			// the top can be picked.
			for(int i = m_cards.size() - 1;i >= 0 && getCard(i) != null && getCard(i).isCovered() == false;i--)
			{
				if(getCard(i).isPosInside( x, y ) )
				{
					// The game's check can veto the run, but a Yukon count above zero overrides
					// the veto.
					if(m_game.isValidMultipleSelection( this, i ) == false && m_game.getYukonCount() == 0)
						return result;
					if(m_mustMoveEntireRun && i!=m_cards.size()-1)
					{
						// every card below the selected one must be covered
						for(int e = i-1;e>=0;e--)
							if(getCard( e ) != null && getCard( e ).isCovered() == false)
								return result;
					}
					
					result.a = true;
					result.b = i;

					return result;
				}
			}
			
			return result;
		}
		else
		{
			// Only the top card is hit-tested here. b is the last index even when a is false.
			result.a = ( getTopCard() != null && getTopCard().isPosInside(x, y) );
			result.b = m_cards.size() - 1;
			return result;
		}
	}
	public void setTransferRule( TransferRule transferRule )
	{
		m_transferRule = transferRule;
	}
	public void setCanMoveMultipleCards(boolean canMoveMultipleCards, boolean mustMoveEntireRun)//default = false, run top card down
	{
		m_canMoveMultipleCards = canMoveMultipleCards;
		m_mustMoveEntireRun = mustMoveEntireRun;
	}
	public void setCanMoveMultipleCards(boolean canMoveMultipleCards)//default = false, run top card down
	{
		setCanMoveMultipleCards(canMoveMultipleCards,false);
	}
	public void setNumInitialCoveredCards(int numInitialCoveredCards)
	{
		m_numInitialCoveredCards = numInitialCoveredCards;
	}

	@Override
	public void doFinalSetup()
	{
		// Covers slots 0 to n-1 from the bottom, skipping gaps, then lays out the card positions.
		for(int i=0;i<m_numInitialCoveredCards;i++)
		{
			if(m_cards.elementAt(i) != null)
				m_cards.elementAt(i).setCovered( true );
		}
		setupCardPositions( true );
	}
	@Override
	public long distanceSquaredFromCardDest( long x2, long y2 )
	{
		// On an empty stack, a point strictly inside the card-sized rectangle at the stack origin
		// scores 0. Any other point scores the squared distance to that rectangle's centre, e.g. 3
		// right and 4 below gives 9 + 16 = 25.
		if(getNumCards() == 0)
		{
			if(x2 > getFixedAspectX() && x2 < getFixedAspectX() + Card.getFixedAspectWidth() &&
					y2 > getFixedAspectY() && y2 < getFixedAspectY() + Card.getFixedAspectHeight())
				return 0;
			else
			{
				return (x2 - (getFixedAspectX() + Card.getFixedAspectWidth() / 2)) * (x2 - (getFixedAspectX() + Card.getFixedAspectWidth() / 2)) +
						(y2 - (getFixedAspectY() + Card.getFixedAspectHeight() / 2)) * (y2 - (getFixedAspectY() + Card.getFixedAspectHeight() / 2));
			}
		}
		{
			// Measures to the topmost non-null card that is not selected, so cards being dragged
			// are ignored. If every slot is null or selected, it falls back to the origin
			// rectangle's centre.
			int index  = m_cards.size() - 1;
			do
			{
				Card card = getCard( index );
				if(card != null && card.isSelected() == false)
					return (x2 - (card.getFixedAspectX() + Card.getFixedAspectWidth() / 2)) * (x2 - (card.getFixedAspectX() + Card.getFixedAspectWidth() / 2)) +
						(y2 - (card.getFixedAspectY() + Card.getFixedAspectHeight() / 2)) * (y2 - (card.getFixedAspectY() + Card.getFixedAspectHeight() / 2));
			}while(--index>=0);
			return (x2 - (getFixedAspectX() + Card.getFixedAspectWidth() / 2)) * (x2 - (getFixedAspectX() + Card.getFixedAspectWidth() / 2)) +
					(y2 - (getFixedAspectY() + Card.getFixedAspectHeight() / 2)) * (y2 - (getFixedAspectY() + Card.getFixedAspectHeight() / 2));
		}
	}
	@Override
	public long distanceSquaredFromCardAtIndex( long x, long y, int index )
	{
		// Uses m_x, m_y and Card.width()/height() rather than the fixed-aspect values. Only index
		// 0 on an empty stack gets the rectangle test.
		if(getNumCards() == 0 && index == 0)
		{
			if(x > m_x && x < m_x + Card.width() &&
					y > m_y && y < m_y + Card.height())
				return 0;
			
			return (x - (m_x + Card.width() / 2)) * (x - (m_x + Card.width() / 2))+
					(y - (m_y + Card.height() / 2)) * (y - (m_y + Card.height() / 2));
		}
		if(getCard( index ) != null && getCard( index ).isPosInside( (int)x, (int)y ) )
			return 0;
		long cardX = m_x;
		long cardY = m_y;
		// The expected slot is the origin shifted by increment × index: NORTH adds to y, SOUTH
		// subtracts, EAST adds to x, WEST subtracts. If getValueAsInt() gave 10, EAST index 3
		// would put cardX at m_x + 30.
		long currentLen = getIncrement().getValueAsInt() * index;
		if(m_direction.toInt() == CardStackDirection.NORTH.toInt())
			cardY += currentLen;
		else if(m_direction.toInt() == CardStackDirection.SOUTH.toInt())
			cardY -= currentLen;
		else if(m_direction.toInt() == CardStackDirection.EAST.toInt())
			cardX += currentLen;
		else if(m_direction.toInt() == CardStackDirection.WEST.toInt())
			cardX -= currentLen;
			
		return (x - (Card.width() / 2 + cardX)) * (x - (cardX + Card.width() / 2)) +
				(y - (Card.height() / 2 + cardY)) * (y - (cardY + Card.height() / 2));
	}
	/**
	 * isAllowedMove reads this flag. The line-drawing setting chosen in the constructor is left as
	 * it was.
	 */
	public void setCanTransferTo(boolean canTransferTo)
	{
		m_allowedToTransferTo = canTransferTo;
	}
	public void setMaxNumCards(int maxNumCards)
	{
		// Lowering the limit below the current count removes no cards, but isAllowedMove then
		// refuses further cards.
		m_maxNumCards = maxNumCards;
	}
}
