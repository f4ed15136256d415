package au.com.eldetro.CardEngine;

import java.util.Vector;

/**
 * Redeal move. It gathers every card from the stock's stores and refills them in store order, the
 * stock's per-stack count per store. The original sizes are kept so undo can restore them.
 */
public class ShufflerCardMove extends CardMove{

	Vector<CardStore> m_updateStores = new Vector<CardStore>();
	Vector<Integer> m_sizes = new Vector<Integer>();
	
	ShufflerCardStock m_stock;
	int m_count;
	
	public ShufflerCardMove(ShufflerCardStock _stock)
	{
		m_stock = _stock;
		m_count = 0;
	}
	
	@Override
	public void run(CardGame _game) {

		CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_SHUFFLE.toInt(), 0L);
		_game.setDrawEverything();
		
		Vector<Card> cardsToRedestribute = new Vector<Card>();
		
		int numStores = m_stock.getNumStores();
		
		// A redo runs the move again, so the sizes of the earlier run are dropped first.
		m_sizes.clear();
		for (int i=0; i<numStores; i++)
		{
			CardStore nextStore = m_stock.getStore(i);
			// Sizes must be recorded before the store is emptied, because undo uses them as its
			// target counts.
			m_sizes.add(nextStore.getNumCards());
			moveCardsToVector(nextStore, cardsToRedestribute);
		}
		
		int initialIndex = 0;
		
		for (int i=0; i<numStores; i++)
		{
			initialIndex = updateStore(m_stock.getStore(i), initialIndex, m_stock.m_numCardsToDistributePerStack, cardsToRedestribute);
		}
		
		// isMoveInProgress reports true until one updateMove tick has passed.
		m_count = 0; //force first move
	}

	@Override
	public void undo(CardGame _game) {
		m_count = 0; //force first move
		Vector<Card> cardsToRedestribute = new Vector<Card>();
		
		int numStores = m_stock.getNumStores();
		
		for (int i=0; i<numStores; i++)
		{
			CardStore nextStore = m_stock.getStore(i);
			moveCardsToVector(nextStore, cardsToRedestribute);
		}
		
		int initialIndex = 0;
		
		for (int i=0; i<numStores; i++)
		{
			// Cards are read top-down and each slice is pushed bottom-up, so the gathered sequence
			// is the same after run. This rebuilds every store exactly, in the original order.
			initialIndex = updateStore(m_stock.getStore(i), initialIndex, m_sizes.elementAt(i).intValue(), cardsToRedestribute);
		}
	}

	@Override
	public void updateMove(CardGame _game, float _timeDelta) {
		m_count++;
	}

	@Override
	public boolean isMoveInProgress() {
		return m_count < 1;
	}

	public void moveCardsToVector(CardStore store, Vector<Card> vectorToAddTo)
	{
		for (int i=store.getNumCards()-1; i>=0; i--)
		{
			vectorToAddTo.add(store.getCard(i));
		}
		
		// This ends only if removeTopCard lowers getNumCards. ShufflerCardStock's own override
		// does nothing, so it must not be one of its stores.
		while (store.getNumCards()>0)
		{
			store.removeTopCard();
		}
		
	}
	
	public int updateStore(CardStore store, int initialIndex, int targetSize, Vector<Card> newCards)
	{
		// Clamp to the cards left. Once they are exhausted, targetSize is 0 and later stores stay
		// empty.
		if (initialIndex + targetSize >= newCards.size())
		{
			targetSize = newCards.size()- initialIndex;
		}
		
		for (int i=targetSize-1; i>=0; i--)
		{
			store.push_back(newCards.elementAt(initialIndex+i));
		}
		
		store.updateCardPositions(1.0f);
		store.setupCardPositions(true);
		store.setHasChanged(true);
		
		return initialIndex + targetSize;
	}
	
	
	
	
	@Override
	public CARDMOVE_TYPE getType() {
		return CARDMOVE_TYPE.SHUFFLE;
	}

}
