/*
 * Moves cards between two card stores, applies the move at once, then animates it and can reverse
 * it. In top-of-stores mode the card at the source index and every card above it go onto the
 * destination's top, and the new source top may be uncovered. In positional mode one card goes
 * into a given slot and leaves an empty slot behind. run calls doMove, which changes the stores
 * and saves the covered states and game phase that undoMove later needs, so run must come before
 * undo.
 */
package au.com.eldetro.CardEngine;

public class StandardCardMove extends CardMove
{
	/**
	 * Covered flag of each moved card before the move, in source order; filled by doMove and read
	 * back by undoMove.
	 */
	boolean[] m_coveredStates;

	CardGame	 m_game;
	CardStore  m_destStore;
	Card 	   m_movingCard;
	boolean    m_cardsWereUncovered;
	/**
	 * Game phase read in doMove before scoring and onMove run; undo puts it back if the game has
	 * moved on.
	 */
	int 	   m_phase;
	MoveData   m_moveData;
	boolean    m_autoUncoverCards;
	
	public StandardCardMove(int srcIndex, CardStore src, CardStore dest)
	{
		this(srcIndex, src, dest, true);
	}
	
	/**
	 * Top-of-stores mode: the destination index is the destination's last card, or 0 when it is
	 * empty, so a store of 5 cards gives 4.
	 */
	public StandardCardMove(int srcIndex, CardStore src, CardStore dest, boolean autoUncover)
	{
		super();
		m_moveData = new MoveData();
		m_moveData.m_srcCardIndex = srcIndex;
		m_moveData.m_srcStore 	  = src;
		m_moveData.m_destStore 	  = dest;
		if (dest.getNumCards() > 0)
			m_moveData.m_destCardIndex = dest.getNumCards()-1;
		else
			m_moveData.m_destCardIndex = 0;
		m_moveData.m_isCovered    = false; 
		m_moveData.m_useTopOfStores = true;
		m_autoUncoverCards = autoUncover;
		m_phase = 0;
		m_cardsWereUncovered = false;
	}

	public StandardCardMove(int srcIndex, CardStore src, int destIndex, CardStore dest)
	{
		super();
		m_moveData = new MoveData();
		m_moveData.m_srcCardIndex = srcIndex;
		m_moveData.m_srcStore 	  = src;
		m_moveData.m_destStore 	  = dest;
		m_moveData.m_destCardIndex = destIndex;
		m_moveData.m_isCovered    = false; 
		m_moveData.m_useTopOfStores = false;
		m_autoUncoverCards = false;
		m_phase = 0;
		m_cardsWereUncovered = false;
	}

	@Override
	public void run(CardGame game)
	{
		m_game = game;
		doMove(game,m_moveData);
		m_cumulativeTime = 0;
		m_isMoveInProgress = true;
	}

	@Override
	public void undo(CardGame game)
	{
		undoAutoMoves(game);
		undoMove(m_moveData);
		if (game.getPhase() != m_phase)
			game.setPhase(m_phase);
	}
	
	@Override
	public boolean isMoveInProgress()
	{
		return m_isMoveInProgress;
	}

	/**
	 * Time is scaled by speed and divided by a duration of 0.15, or 0.3 for an auto move at speed
	 * exactly 1.0. At speed 1 with 0.1 per call, a normal move reaches 0.67, then 1.33, which ends
	 * it on the second call.
	 */
	@Override
	public void updateMove(CardGame game, float elapsedFrac)
	{
		if (!m_isMoveInProgress)
			return;
		
		m_cumulativeTime += elapsedFrac * getSpeed();
		
		float moveDuration = 0.15f;
		if (isAutoMove() && getSpeed() == 1.0f)
			moveDuration = 0.3f;
	
		
		float runningTime = (m_cumulativeTime / moveDuration);
		int completedRepsAsInt = (int)runningTime;// drop to nearest int

		float frac = runningTime - completedRepsAsInt;
		// Past one full duration frac is pinned to 1 and the count zeroed, so the cards land on
		// their targets and the finish check below fires.
		if (completedRepsAsInt >= 1)
		{
			frac = 1.0f;
			completedRepsAsInt = 0;
		}
		MoveData md = m_moveData;
			
		md.m_destStore.updateCardPositions(frac);
		md.m_srcStore.updateCardPositions(frac);

		md.m_srcStore.setHasChanged(true);
		md.m_destStore.setHasChanged(true);
		
		if ((completedRepsAsInt == 0) && (frac >= 1.0f)) 
		{
			m_isMoveInProgress = false; // done
			m_game.setLastCardMoved(m_movingCard);
			m_game.setLastDestStore(m_destStore);
			m_game.setNumCardsLastMoved(m_moveData.m_numCardsToMove);
			
			CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_MOVE_COMPLETED.toInt(),0);
		}
	}

	@Override
	public CARDMOVE_TYPE getType()
	{
		return CARDMOVE_TYPE.STANDARD;		
	}

	void doMove(CardGame game, MoveData data)
	{
		Card.setFutureTrailLifetime(Card.s_trailStandardMoveLifetime);
		m_destStore = data.m_destStore;
		
		if (isSoundEnabled())
		{
			CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_MOVE.toInt(),0);
		}
		m_phase = m_game.getPhase();
		
		if (data.m_useTopOfStores)
		{
			// Count from the index to the top: a source of 7 cards with index 4 moves cards 4, 5
			// and 6.
			data.m_numCardsToMove = data.m_srcStore.getNumCards() - data.m_srcCardIndex;
			m_coveredStates = new boolean[data.m_numCardsToMove];
			
			m_movingCard = null;
			if (data.m_numCardsToMove > 0)
				m_movingCard = data.m_srcStore.getCard(data.m_srcCardIndex);
							
			for (int mvItr = 0; mvItr < data.m_numCardsToMove; mvItr++)
			{
				m_coveredStates[mvItr] = data.m_srcStore.getCard(mvItr+data.m_srcCardIndex).isCovered(); 
				Card c = data.m_srcStore.getCard(mvItr + data.m_srcCardIndex);
				
				c.setAutoMoving(true);
				c.setSelected(true);
				c.setCardAlpha(1.0f);

				data.m_destStore.push_back(c);
			}
			// Removal waits until every card has been pushed, because removeTopCard takes from the
			// top, where cards still to be copied sit.
			for (int i=0; i < data.m_numCardsToMove; i++)
			{
				data.m_srcStore.removeTopCard();
			}
			
			// The new source top's covered flag is saved for undo before any uncovering;
			// m_cardsWereUncovered is set only if that card really was covered.
			if (data.m_srcStore.getTopCard() != null)
			{
				data.m_isCovered = data.m_srcStore.getTopCard().isCovered();
			
				if (m_autoUncoverCards) 
				{
					data.m_srcStore.getTopCard().setCovered(false);
					if (data.m_isCovered) m_cardsWereUncovered = true;
				}
			}
		}
		else
		{
			// Positional mode moves exactly one card and leaves a gap at its source slot, so the
			// other source indices stay the same.
			Card c = data.m_srcStore.getCard(data.m_srcCardIndex);
			m_movingCard = c;
			data.m_numCardsToMove = 1;
			m_coveredStates = new boolean[1];
			m_coveredStates[0] = data.m_srcStore.getCard(data.m_srcCardIndex).isCovered(); 
			
			Card cSrc = data.m_srcStore.getCard(data.m_srcCardIndex);
			cSrc.setAutoMoving(true);
			cSrc.setSelected(true);
			cSrc.setCardAlpha(1.0f);

			data.m_destStore.setCardAtSpace(data.m_destCardIndex,cSrc); // put at proper space at dest
			data.m_srcStore.removeCardAndLeaveSpace(data.m_srcCardIndex);
		}
		
		data.m_destStore.setupCardPositions(false);
		data.m_srcStore.setupCardPositions(false);

		data.m_srcStore.setHasChanged(true);
		data.m_destStore.setHasChanged(true);
		
		if (isScoringEnabled())
		{
			m_game.updateScoreForMove(this.getType(), data.m_srcStore, data.m_destStore, this);
		}
		m_game.onMove(this.getType(), data.m_srcStore, data.m_destStore, this);
	}
	
	void undoMove(MoveData data)
	{
		if (isScoringEnabled())
		{
			m_game.undoScoreForMove(this.getType(), data.m_srcStore, data.m_destStore, this);
		}
		
		// The card now on top of the source is the one doMove exposed, so its flag is restored
		// before the moved cards are pushed back over it.
		if (data.m_srcStore.getTopCard() != null)
		{
			data.m_srcStore.getTopCard().setCovered(data.m_isCovered);
		}
		int numCardsToMove = data.m_numCardsToMove;
		
		// The moved cards must still be the top of the destination: with 10 cards there and 3
		// moved, they are read from index 7.
		int destStartCardIndex = data.m_destStore.getNumCards() - numCardsToMove;
		
		if (data.m_useTopOfStores)
		{
			for (int i=0; i < numCardsToMove; i++)
			{
				int srcCardIndex = i+destStartCardIndex;
				Card c = data.m_destStore.getCard(srcCardIndex);
				data.m_srcStore.push_back(c);
				c.setCovered(m_coveredStates[i]);

			}
			for (int i=0; i < numCardsToMove; i++)
				data.m_destStore.removeTopCard();
		}
		else
		{
			Card c = data.m_destStore.getCard(data.m_destCardIndex);
			data.m_srcStore.setCardAtSpace(data.m_srcCardIndex,c); // put at proper space at src
			c.setCovered(m_coveredStates[0]);
			data.m_destStore.removeCardAndLeaveSpace(data.m_destCardIndex);
		}
		
		data.m_destStore.updateCardPositions(1.0f);
		data.m_srcStore.updateCardPositions(1.0f);

		data.m_srcStore.setupCardPositions(true);
		data.m_destStore.setupCardPositions(true);

		data.m_srcStore.setHasChanged(true);
		data.m_destStore.setHasChanged(true);
	}
	
	public boolean cardsWereUncovered() { return m_cardsWereUncovered;}
	
	@Override
	public String toString()
	{
		// Reads m_game, so it needs run first; an auto move prints one line, any other move adds
		// its own auto moves, each numbered.
		if (m_autoMove)
		  return "  Std_auto:"+m_game.getIndexForStore(m_moveData.m_srcStore) + ":" + m_moveData.m_srcCardIndex + "->" + m_game.getIndexForStore(m_moveData.m_destStore);
		
		int numAutomoves = m_autoMoves.size();
		
		String retString = "";
		retString += "Std:"+m_game.getIndexForStore(m_moveData.m_srcStore) + ":" + m_moveData.m_srcCardIndex + "->" + m_game.getIndexForStore(m_moveData.m_destStore)+"\n";
				
		for (int cardMovesItr = 0; cardMovesItr < numAutomoves; cardMovesItr++)
		{
			retString += "("+cardMovesItr+")"+m_autoMoves.get(cardMovesItr).toString()+"\n";
		}
		return retString;
	}
}
