/*
 * Abstract base for one pile of cards on the table. It holds the cards in a Vector whose slots may
 * be null, plus the pile's position, stacking increments and per-aspect-ratio screen placement. A
 * CardPositioner does all layout, so it must be set with setCardPositioner before any positioning
 * or setPosition/setX/setY call. setHasChanged raises the change flag on dependent stores, and
 * requiredStoresAreEmpty checks another dependent list. saveGameState and restoreGameState write
 * and read the slots in one byte layout, and subclasses supply hit tests, move rules and card
 * removal or insertion.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Math.Pair;
import au.com.eldetro.Math.Quintet;
import au.com.eldetro.Util.DMByteBuffer;

import java.util.Vector;

public abstract class CardStore 
{
	int m_x;
	int m_y;

	int m_numInitialCards;

	/**
	 * Static, so calling setXScale on any store changes the value that every store sees.
	 */
	static float m_xScale;

	boolean m_drawLines;
	boolean m_canReceiveMultipleCards;
	boolean m_canTransferFrom;
	
	boolean m_coverNonTopCards;
	boolean m_uncoverTopCard;

	int m_rotation;
	
	//increments
	FixedFloat8 m_increment;
	/**
	 * Both increments stay at -1 until setIncrements is called.
	 */
	int m_portraitIncrement;
	int m_landscapeIncrement;
	
	//base y location
	int m_yBase;
	
	FixedFloat8 m_coveredIncrement;
	CardStackDirection m_direction;
	boolean m_alwaysDraw;

	/**
	 * Slots can hold null. getNumCards counts those gaps, while getNumNonNullCards and isEmpty
	 * skip them.
	 */
	Vector<Card> m_cards;


	/**
	 * One placement entry per AspectRatio, indexed by aspect.toInt(). setScreenPosition fills
	 * these and getAspectData reads them. The array below holds the flipped-layout equivalents.
	 */
	DynamicInfo [] m_aspectInfo = new DynamicInfo[AspectRatio.NUM_ASPECT_RATIOS];
	
	DynamicInfo [] m_aspectInfoFlipped = new DynamicInfo[AspectRatio.NUM_ASPECT_RATIOS];
	
	CardPositioner m_positioner;
	
	/**
	 * Starts true. Setting it true also sets it on every store in m_childStores, but setting it
	 * false does not.
	 */
	boolean m_hasChanged;
	boolean m_foundation;
	boolean m_dynamicallySet;
	boolean m_active;
	boolean m_scoring;
	boolean m_selectBelowTop;
	
	int m_baseRank;
	boolean m_drawBaseRank;
	/**
	 * Flag names, duplicates allowed. The "SCORING" entry is managed by setScoring and read by
	 * isScoring.
	 */
	Vector<String> m_flags;
	/**
	 * Stores whose change flag is raised whenever this store's flag is set true.
	 */
	Vector<CardStore> m_childStores;
	/**
	 * Stores that must all be empty before requiredStoresAreEmpty returns true.
	 */
	Vector<CardStore> m_emptyDependancyStores;
	int m_minClearX;
	int m_maxClearX;
	int m_minClearY;
	int m_maxClearY;
	
	/**
	 * Position, increments, direction and positioner are not set here, so they keep Java defaults
	 * until configured.
	 */
	public CardStore()
	{
		for(int i=0;i<AspectRatio.NUM_ASPECT_RATIOS;++i)
		{
			m_aspectInfo[i] = new DynamicInfo();
			m_aspectInfoFlipped[i] = new DynamicInfo();
		}
		m_cards = new Vector<Card>();
		m_hasChanged = true; 
		m_dynamicallySet = false;
		m_portraitIncrement = -1;
		m_landscapeIncrement = -1;
		m_yBase = 0;
		m_scoring = false;
		m_active = true;
		m_selectBelowTop = false;
		m_alwaysDraw = false;

		setCoverNonTopCards(false);
		setUncoverTopCard(true);
		setRotation(0);
		m_foundation = false;
		m_baseRank=1;
		m_drawBaseRank=false;
		m_flags = new Vector<String>();
		m_childStores = new Vector<CardStore>();
		m_emptyDependancyStores = new Vector<CardStore>();
	}
	
	public abstract void doFinalSetup();
	
	public void addDrawDependancy(CardStore stack)
	{
		m_childStores.add(stack);
	}
	
	public void addEmptyDependancy(CardStore stack)
	{
		m_emptyDependancyStores.add(stack);
	}
	
	/**
	 * Returns true when no dependencies are registered. A dependency whose slots are all null
	 * counts as empty.
	 */
	public boolean requiredStoresAreEmpty()
	{
		for(int i=0;i<m_emptyDependancyStores.size();++i)
		{
			if(!m_emptyDependancyStores.elementAt(i).isEmpty())
			{
				return false;
			}
		}
		return true;
	}

	public boolean hasChanged()
	{
		return m_hasChanged;
	}
	
	public void setHasChanged(boolean value)
	{
		m_hasChanged = value;
		if(m_hasChanged)
		{
			for(int i=0;i<m_childStores.size();++i)
			{
				m_childStores.elementAt(i).setHasChanged(value);
			}
		}
	}
	
	public FixedFloat8 getIncrement()
	{
		return m_increment;
	}

	public FixedFloat8 getCoveredIncrement()
	{
		return m_coveredIncrement;
	}

	/**
	 * For SOUTH stacks the value is scaled with timesInt(320) before it is stored, so the
	 * direction must be set before the increment. For example, 0.1 becomes 32 for SOUTH but stays
	 * 0.1 for other directions.
	 */
	public void setIncrement( FixedFloat8 increment)
	{
		if(m_direction == CardStackDirection.SOUTH)
		{
			m_increment = increment.timesInt(320);
		}
		else
		{
			m_increment = increment;
		}
	}

	public void setCoveredIncrement( FixedFloat8 coveredIncrement)
	{
		m_coveredIncrement = coveredIncrement;
	}

	public CardStackDirection getDirection()
	{
		return m_direction;
	}
	
	public void setDirection( CardStackDirection direction)
	{
		m_direction = direction;
	}

	public void setupCardPositions(boolean immediate)
	{
		m_positioner.setupCardPositions(this,immediate);
	}
	
	/**
	 * Card flags are only finalised once progress reaches 1.0. If covering is enabled, every slot
	 * but the last is covered. The uncover step runs after that, so it overrides covering for
	 * whatever getTopCard returns. Finally auto-moving and selection are cleared on every non-null
	 * card.
	 */
	public void updateCardPositions(float progress)
	{
		m_positioner.updateCardPositions(this,progress);
		
		if( progress >= 1.0f)
		{
			if(m_coverNonTopCards)
			{
				for(int i=0;i<getNumCards()-1;++i)
				{
					if(getCard(i) != null)
					{
						getCard(i).setCovered(true);
					}
				}
			}
			if(m_uncoverTopCard)
			{
				if(getNumCards() > 0 && getTopCard() != null)
				{
					getTopCard().setCovered(false);
				}
			}
			
			for(int i=0;i<getNumCards();++i)
			{
				if(getCard(i) != null)
				{
					getCard(i).setAutoMoving(false);
					getCard(i).setSelected(false);
				}
			}
		}

	}
	
	public void snapshotCardPositions()
	{
		m_positioner.snapshotCardPositions(this);
	}

	
	public abstract boolean isClickInside(int x,int y);
	public abstract Pair<Boolean,Integer> isInsideCardSrc(int x,int y,boolean returnPartialMatches);
	
	public abstract boolean isAllowedMove(Card card,Card topCard);
	public abstract boolean isStock();

	public boolean canMoveMultipleCards()
	{
		return false;
	}

	/**
	 * Fixed default for stores that do not override it; the coordinates are ignored.
	 */
	public long distanceSquaredFromCardAtIndex(long x,long y,int index)
	{
		return 60000L;
	}

	public long distanceSquaredFromCardDest(long x,long y)
	{
		return 60000L;
	}

	public abstract void removeTopCard();
	public abstract void removeCardAndLeaveSpace(int index);
	public void removeCard(int index)
	{
	}

	public abstract void setCardAtSpace(int index, Card newCard);
	
	public void insertCard(int index, Card newCard)
	{
	}

	public abstract boolean handleClickInside();

	public abstract Card getTopCard();

	public abstract void push_back(Card c);
	
	public Card getCard(int index)
	{
		return m_cards.elementAt(index);
	}
	
	public int getNumCards()
	{
		return m_cards.size();
	}

	public int x()
	{
		return m_x;
	}
	
	public int y()
	{
		return m_y;
	}

	/**
	 * Maps the store x through ScreenMapper's scale and offset, then truncates. For example, x 100
	 * with scale 1.5 and offset 20 gives 170.
	 */
	public int getFixedAspectX()
	{
		return (int)(m_x * ScreenMapper.getInstance().getXScaleFactor() + ScreenMapper.getInstance().getXOffset() );
	}

	public int getFixedAspectY()
	{
		return (int)(m_y * ScreenMapper.getInstance().getYScaleFactor() + ScreenMapper.getInstance().getYOffset() );
	}


	/**
	 * y adds half a card height plus a quarter, so for a card height of 100 the point lies 75
	 * below getFixedAspectY. x is the card's horizontal centre.
	 */
	DMVector2d getPoint3QuartersWayUp()
	{
		
		float point = Card.getFixedAspectHeight() * 0.25f;
		float xPos = (getFixedAspectX() + Card.getFixedAspectWidth() * 0.5f)  + 0.0f;
		float yPos = (getFixedAspectY() + Card.getFixedAspectHeight() * 0.5f) + point;

		return new DMVector2d((long)xPos,(long)yPos);
	}

	
	/**
	 * Raising the change flag here also raises it on child stores.
	 */
	public void clearAllCards()
	{
		m_cards.clear();
		setHasChanged(true);
	}

	public void setCanTransferFrom(boolean canTransferFrom)
	{
		m_canTransferFrom = canTransferFrom;
	}

	public boolean canTransferFrom()
	{
		return m_canTransferFrom;
	}

	public boolean isEmpty()
	{
		return (getNumNonNullCards() == 0); 
	}
	
	public int getNumNonNullCards()
	{
		int ret = 0;
		for(int i = 0; i < getNumCards(); ++i)
		{
			if(getCard(i) != null)
			{
				++ret;
			}
		}
		return ret;
	}
	
	public int getNumInitialCards()
	{
		return m_numInitialCards;
	}

	public void setNumInitialCards(int num)
	{
		m_numInitialCards = num;
	}
	
	public boolean shouldDrawLines()
	{
		return m_drawLines;
	}

	public void setShouldDrawLines(boolean value)
	{
		m_drawLines = value;
	}

	public void setCanReceiveMultipleCards(boolean canReceiveMultipleCards)
	{
		m_canReceiveMultipleCards = canReceiveMultipleCards;
	}

	public boolean canReceiveMultipleCards()
	{
		return m_canReceiveMultipleCards;
	}

	public void setCoverNonTopCards(boolean coverNonTopCards)
	{
		m_coverNonTopCards = coverNonTopCards;
	}

	
	public void setUncoverTopCard(boolean uncoverTopCard)
	{
		m_uncoverTopCard = uncoverTopCard;
	}


	public void setCardPositioner(CardPositioner positioner)
	{
		m_positioner = positioner;
	}

	
	public void setRotation(int rotation)
	{
		m_rotation = rotation;
	}

	public int getRotation()
	{
		return m_rotation;
	}



	void saveStoreSpecificGameState(DMByteBuffer buffer)
	{
		
	}

	/**
	 * Layout: a count byte, then two bytes per slot, deck index + 1 and saveToNumber() + 1. An
	 * empty slot writes 0,0, so 0 marks a gap. A card at deck index 5 writes 6.
	 */
	public void saveGameState(DMByteBuffer buffer)
	{
		byte size = (byte)m_cards.size();

		buffer.put(size);
		for(int i=0;i<size;++i)
		{
			if(m_cards.elementAt(i) != null)
			{
				buffer.put((byte)(m_cards.elementAt(i).getDeckIndex()+1));
				buffer.put((byte)(m_cards.elementAt(i).saveToNumber()+1));
			}
			else
			{
				buffer.put((byte)0);
				buffer.put((byte)0);
			}
		}
		// Store-specific data follows the slots, matching the order in which restoreGameState
		// reads it.
		saveStoreSpecificGameState(buffer);
	}

	void restoreStoreSpecificGameState(SaveVersion version, DMByteBuffer buffer, Deck deck,int deckIndex)
	{
		
	}

	/**
	 * Before SAVEVERSION_2 each slot is one byte: nonzero is the face state + 1, and cards are
	 * taken in sequence from deck starting at deckIndex. From SAVEVERSION_2 on, each slot is two
	 * bytes, as saveGameState writes them.
	 */
	void restoreGameState(SaveVersion version, DMByteBuffer buffer, Deck deck,int deckIndex)
	{
		clearAllCards();
		byte size = buffer.get();

		int inDeckIndex = deckIndex;
		for(byte i=0;i<size;++i)
		{
			int index = buffer.get();
			if(version.toInt()<SaveVersion.SAVEVERSION_2.toInt())
			{
				if(index == 0)
				{
					m_cards.add(null);

				}
				else
				{
					Card card = deck.getCard(inDeckIndex);
					card.loadFromNumber((byte)(index-1));
					m_cards.add(card);
					++inDeckIndex;
				}
			}
			else
			{
				byte faceUp = buffer.get();
				if(index == 0)
				{
					m_cards.add(null);

				}
				else
				{
					Card card = deck.getCard(index-1);
					card.loadFromNumber((byte)(faceUp-1));
					m_cards.add(card);
				}
			}
		}
		
		// inDeckIndex only advances for old saves, letting subclasses continue taking cards where
		// this loop stopped. Positioning afterwards needs m_positioner to be set.
		restoreStoreSpecificGameState(version,buffer,deck,inDeckIndex);
		setupCardPositions(true);
	}

	
	/**
	 * Takes the larger of the covered and uncovered increments, adds 2, and divides by the scaled
	 * card height for SOUTH or the scaled card width otherwise. For example, 10 and 30 with a
	 * height of 100 and scale 1 give 32/100 = 0.32.
	 */
	public float getPartialCardCovering()
	{
		float retVal;
		
		int covered = (int)getCoveredIncrement().getValueAsInt();
		int uncovered = (int)getIncrement().getValueAsInt();

		if(covered > uncovered)
		{
			retVal = covered + 2; 
		}
		else
		{
			retVal = uncovered + 2; 
		}
		
		if(getDirection() == CardStackDirection.SOUTH)
		{
			return retVal / (Card.height() * Card.getScaleFactor());
		}
		else
		{
			return (retVal / (Card.width() * Card.getScaleFactor()));
		}
	}


	
	public void setXScale(float value)
	{
		m_xScale = value;
	}

	public boolean alwaysDraw()
	{
		return m_alwaysDraw;
	}

	public void setAlwaysDraw(boolean value)
	{
		m_alwaysDraw = value;
	}

	public boolean isFoundation()
	{
		return m_foundation;
	}

	public void setFoundation()
	{
		m_foundation = true;
	}
	

	public void setCanSelectBelowTopCard(boolean value)
	{
		m_selectBelowTop=value;
	}

	public boolean canSelectBelowTopCard()
	{
		return m_selectBelowTop;
	}

	public void setPosition(int x,int y)
	{
		m_x = x;
		m_y = y;
		m_positioner.setPosition(m_x,m_y);

	}
	
	public void setX(int value)
	{
		m_x = value;
		m_positioner.setPosition(m_x,m_y);
	}

	public void setY(int value)
	{
		m_y = value;
		m_positioner.setPosition(m_x,m_y);

	}


	
	public boolean isActive()
	{
		return m_active;
	}
	
	public void setActive(boolean active)
	{
		m_active = active;
	}

	
	public boolean isScoring()
	{
		return isFlagSet("SCORING");
	}

	/**
	 * Vector.remove drops only the first "SCORING" entry, then the flag is re-added only when
	 * active.
	 */
	public void setScoring(boolean active)
	{
		m_flags.remove("SCORING");
		if(active)
			setFlag("SCORING");
	}
	
	/**
	 * Duplicates are kept and only setScoring removes a flag, so flags otherwise accumulate.
	 */
	public void setFlag(String flag)
	{
		m_flags.add(flag);
	}
	

	public boolean isFlagSet(String flag)
	{
		for(int i=0;i<m_flags.size();++i)
		{
			if(m_flags.elementAt(i).equals(flag))
			{
				return true;
			}
		}
		return false;
	}
	
	public int getBaseRank()
	{
		return m_baseRank;
	}
	
	public void setBaseRank(int newBase)
	{
		m_baseRank = newBase;
	}
	
	public int getYBase()
	{
		return m_yBase;
	}
	
	public void setYBase(int val)
	{
		m_yBase = val;
	}
	
	public CardPositioner getCardPositioner()
	{
		return m_positioner;
	}
	
	public int getPortraitIncrement()
	{
		return m_portraitIncrement;
	}

	public int getLandscapeIncrement()
	{
		return m_landscapeIncrement;
	}

	/**
	 * Takes landscape first, though the fields are stored portrait first.
	 */
	public void setIncrements(int landscape,int portrait)
	{
		
		m_portraitIncrement = portrait;
		m_landscapeIncrement = landscape;
	}

	
	/**
	 * Mirrors left and right: NW and NE swap, and SW maps to SE. Every other input, including SE,
	 * returns SW.
	 */
	public ScreenCorner getFlippedCorner(ScreenCorner corner)
	{
		if(corner == ScreenCorner.NW)
		{
			return ScreenCorner.NE;
		}
		else
		if(corner == ScreenCorner.NE)
		{
			return ScreenCorner.NW;
		}
		else
		if(corner == ScreenCorner.SW)
		{
			return ScreenCorner.SE;
		}

		return ScreenCorner.SW;
	}
	
	
	/**
	 * This overload leaves the entry's direction and cardInc unchanged.
	 */
	public void setScreenPosition(AspectRatio aspect, ScreenCorner corner, float left,float top)
	{
		DynamicInfo info = m_aspectInfo[aspect.toInt()];
		info.offsetX = left;
		info.offsetY = top;
		info.corner = corner;
		info.enabled=true;
	}

	public void setScreenPositionFlipped(AspectRatio aspect, ScreenCorner corner, float left,float top)
	{
		DynamicInfo info = m_aspectInfoFlipped[aspect.toInt()];
		info.offsetX = left;
		info.offsetY = top;
		info.corner = corner;
		info.enabled=true;
	}
	

	public void setScreenPosition(AspectRatio aspect, ScreenCorner corner, float left,float top,CardStackDirection direction,int cardInc)
	{
		DynamicInfo info = m_aspectInfo[aspect.toInt()];
		info.offsetX = left;
		info.offsetY = top;
		info.corner = corner;
		info.direction = direction;
		info.cardInc = cardInc;
		info.enabled = true;
	}

	public void setScreenPositionFlipped(AspectRatio aspect, ScreenCorner corner, float left,float top,CardStackDirection direction,int cardInc)
	{
		DynamicInfo info = m_aspectInfoFlipped[aspect.toInt()];
		info.offsetX = left;
		info.offsetY = top;
		info.corner = corner;
		info.direction = direction;
		info.cardInc = cardInc;
		info.enabled=true;
	}

	
	/**
	 * Copies the entry into posData whether or not it is enabled and returns its enabled value.
	 * Callers must therefore check the return value, not just posData.
	 */
	boolean getAspectData(AspectRatio aspect,boolean flipped,Quintet <ScreenCorner, Float, Float, CardStackDirection,Integer > posData)
	{
		DynamicInfo info;
		
		if(flipped)
		{
			info = m_aspectInfoFlipped[aspect.toInt()];
		}
		else
		{
			info = m_aspectInfo[aspect.toInt()];
		}
		
		if(info != null)
		{
			posData.b = info.offsetX;
			posData.c = info.offsetY;
			posData.a = info.corner;
			posData.d = info.direction;
			posData.e = info.cardInc;
			return info.enabled;
		}
		return false;
	}
	
	/**
	 * The aspect is width/height, or 1.0 when the height is 0 or less. At 2.1 or more it tries
	 * WIDE21, WIDE, NORMAL_LANDSCAPE, then NORMAL. From 1.9 up to 2.1 it skips WIDE21. From 1.2 up
	 * to 1.9 it tries NORMAL_LANDSCAPE then NORMAL, and below 1.2 NORMAL_PORTRAIT then NORMAL. For
	 * example, 1920x1080 (1.78) tries NORMAL_LANDSCAPE first.
	 */
	public boolean getScreenPositionAspect(float reqWidth,float reqHeight,boolean flipped, Quintet <ScreenCorner,Float,Float,CardStackDirection, Integer > posData  )
	{
		//Default at this stage is normal portrait
		float aspect = 1.0f;
		if(reqHeight > 0)
		{
			aspect = (reqWidth/reqHeight);
		}

		if(aspect >= 1.2f)
		{
			if(aspect>=1.9f)
			{
				if(aspect>=2.1f)
				{
					if(getAspectData(AspectRatio.WIDE21,flipped,posData) )
					{
						return true;
					}
				}
				
				if(getAspectData(AspectRatio.WIDE,flipped,posData) )
				{
					return true;
				}
				
				if(getAspectData(AspectRatio.NORMAL_LANDSCAPE,flipped,posData) )
				{
					return true;
				}

				if(getAspectData(AspectRatio.NORMAL,flipped,posData) )
				{
					return true;
				}
			}
			else
			{
				//normal landscape has highest priority if our aspect is good enough for it
				if(getAspectData(AspectRatio.NORMAL_LANDSCAPE,flipped,posData) )
				{
					return true;
				}
				else
				if(getAspectData(AspectRatio.NORMAL,flipped,posData) )
				{
					return true;
				}

			}

		 }
		else
		{
			if(getAspectData(AspectRatio.NORMAL_PORTRAIT,flipped,posData) )
			{
				return true;
			}

			if(getAspectData(AspectRatio.NORMAL,flipped,posData) )
			{
				return true;
			}
		}
					
		return false;
	}

	public void resetDynamicallySet()
	{
		m_dynamicallySet = false;
	}

	public void setDynamicallySet()
	{
		m_dynamicallySet = true;
	}
	
	public boolean hasBeenDynamicallySet()
	{
		return m_dynamicallySet;
	}

	public boolean drawBaseRank()
	{
		return m_drawBaseRank;
	}

	public void setDrawBaseRank(boolean value)
	{
		m_drawBaseRank = value;
	}


	/**
	 * Scans from the last slot backwards, so later slots win where cards overlap. Returns (false,
	 * 0) when no card contains the point.
	 */
	public Pair<Boolean,Integer> isInsideCard(int x,int y)
	{
		Pair<Boolean,Integer> inside = new Pair<Boolean,Integer>(false, 0);
		if(getNumCards() == 0)
		{
			return inside;
		}
		
		for(int i=m_cards.size()-1;i>=0;--i)
		{
			if(getCard(i) != null && getCard(i).isPosInside(x,y,true))
			{
				inside.a = true;
				inside.b = i;
				return inside;
			}
		}
		return inside;
	}

	public void draw(ICardGameDrawer drawer)
	{
		drawer.drawStore(this);
	}

	
	
}
