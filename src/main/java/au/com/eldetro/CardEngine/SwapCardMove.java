/*
 * Exchanges cards between two stores as an animated, undoable move. run calls doMove, which takes
 * the card at index 0 of each store, removes each store's top card and pushes each taken card onto
 * the other store. updateMove then animates, and undo repeats the exchange in undoMove and
 * restores the phase saved by doMove. Finishing only clears the in-progress flag and notifies
 * nothing.
 */
package au.com.eldetro.CardEngine;

public class SwapCardMove extends CardMove
{
	CardGame	 m_game;
	SwapMoveData m_moveData;
	CardStore  m_destStore;
	Card 	   m_movingCard;
	/**
	 * Game phase read in doMove, put back by undo.
	 */
	int 	   m_phase;
	
	public SwapCardMove(CardStore src, CardStore dest)
	{
		super();
		m_moveData = new SwapMoveData();
		m_moveData.m_srcStore 	  = src;
		m_moveData.m_destStore 	  = dest;
		m_phase = 0;
	}
	
	@Override
	public void run(CardGame game)
	{
		m_game = game;
		doMove(game,m_moveData);
		m_cumulativeTime = 0;
		m_isMoveInProgress = true;
	}

	public void doMove(CardGame theGame, SwapMoveData data)
	{
		m_destStore = data.m_destStore;
		
		if (isSoundEnabled())
		{
			CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_MOVE.toInt(),0);
		}
		
		m_phase = m_game.getPhase();
		

		// Both cards are read before any removal, since removing changes what each store holds.
		Card srcCard = data.m_srcStore.getCard(0);
		Card destCard = data.m_destStore.getCard(0);
			
		srcCard.setAutoMoving(true);
		srcCard.setSelected(true);
		srcCard.setCardAlpha(1.0f);
		
		destCard.setAutoMoving(true);
		destCard.setSelected(true);
		destCard.setCardAlpha(1.0f);

		data.m_srcStore.removeTopCard();
		data.m_destStore.removeTopCard();
		
		data.m_destStore.push_back(srcCard);
		data.m_srcStore.push_back(destCard);
		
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
	
	/**
	 * Mirrors doMove, so running the exchange a second time puts each card back; scoring is undone
	 * first.
	 */
	void undoMove(SwapMoveData data)
	{
		if (isScoringEnabled())
		{
			m_game.undoScoreForMove(this.getType(), data.m_srcStore, data.m_destStore, this);
		}
		
		Card destCard = data.m_destStore.getCard(0);
		Card srcCard = data.m_srcStore.getCard(0);
		
		data.m_destStore.removeTopCard();
		data.m_srcStore.removeTopCard();
		
		data.m_srcStore.push_back(destCard);
		data.m_destStore.push_back(srcCard);
		
		data.m_destStore.updateCardPositions(1.0f);
		data.m_srcStore.updateCardPositions(1.0f);

		data.m_srcStore.setupCardPositions(true);
		data.m_destStore.setupCardPositions(true);

		data.m_srcStore.setHasChanged(true);
		data.m_destStore.setHasChanged(true);
	}

	
	@Override
	public void undo(CardGame theGame)
	{
		undoAutoMoves(theGame);
		undoMove(m_moveData);
		if (theGame.getPhase() != m_phase)
			theGame.setPhase(m_phase);
	}
	
	@Override
	public boolean isMoveInProgress()
	{
		return m_isMoveInProgress;
	}

	@Override
	public void updateMove(CardGame theGame, float elapsedFracSeconds)
	{
		if (!m_isMoveInProgress)
			return;
		
		m_cumulativeTime += elapsedFracSeconds * getSpeed();
		
		float moveDuration = 0.15f;
		// Any auto move takes 0.3, whatever the speed, though elapsed time is still scaled by
		// speed.
		if (isAutoMove())
			moveDuration = 0.3f;
	
		
		float runningTime = (m_cumulativeTime / moveDuration);
		int completedRepsAsInt = (int)runningTime;// drop to nearest int

		float frac = runningTime - completedRepsAsInt;
		// Past one duration frac is pinned to 1 so the cards land exactly on their targets.
		if (completedRepsAsInt >= 1)
		{
			frac = 1.0f;
			completedRepsAsInt = 0;
		}
		SwapMoveData md = m_moveData;
			
		md.m_destStore.updateCardPositions(frac);
		md.m_srcStore.updateCardPositions(frac);

		md.m_srcStore.setHasChanged(true);
		md.m_destStore.setHasChanged(true);
		
		if ((completedRepsAsInt == 0) && (frac >= 1.0f)) 
		{
			m_isMoveInProgress = false; // done
		}
	}
	
	@Override
	public CARDMOVE_TYPE getType()
	{
		return CARDMOVE_TYPE.SWAP;		
	}

	
}
