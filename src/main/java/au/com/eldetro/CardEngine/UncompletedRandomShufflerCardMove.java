/*
 * Redeals a stock made of several stores. For each store, the cards above a bottom run that starts
 * with a king and descends in one suit are lifted off. They are shuffled with a generator seeded
 * from the deck seed plus the stock's recycle count, then dealt back in store order, topping each
 * store up to the stock's distribution count while cards last. run saves each store's size, its
 * run length and the lifted values, so undo can rebuild every store exactly. Each call moves the
 * recycle count up or down by one.
 */
package au.com.eldetro.CardEngine;

import java.util.Random;
import java.util.Vector;

public class UncompletedRandomShufflerCardMove extends CardMove
{
	RandomShufflerCardStock		m_stock;
	CardGame					m_game;
	Random						random;
	int							m_deckIndex;
	/**
	 * Per store, in store order: the card count before the deal and the length of the kept run.
	 * m_cardValues holds all lifted cards end to end.
	 */
	Vector<Integer>				m_sizes;
	Vector<Integer>				m_cardValues;
	Vector<Integer>				m_startIndexes;
	
	public UncompletedRandomShufflerCardMove(RandomShufflerCardStock stock)
	{
		random = new Random();
		m_sizes = new Vector<Integer>();
		m_cardValues = new Vector<Integer>();
		m_startIndexes = new Vector<Integer>();
		m_stock = stock;
	}
	
	void srand(int seed)
	{
		//First srand the random number
		random.setSeed(seed);
	}
	
	int rand() {
		return Math.abs(random.nextInt());
	}
	
	/**
	 * Counts the bottom cards that run king, queen, jack and so on (rank 13 at index 0, 12 at
	 * index 1) in the bottom card's suit. Example: king of spades, queen of spades, jack of hearts
	 * gives 2. An empty store, a null bottom slot or a non-king bottom card gives 0.
	 */
	int getStartIndex(CardStore store)
	{
		int index;
		int numCards = store.getNumCards();
		
		if(numCards == 0 || store.getCard(0) == null) {
			return 0;
		}
		
		Suit lastSuit = store.getCard(0).getSuit();
		
		for(index = 0; index < numCards; index++) {
			if(store.getCard(index) != null && store.getCard(index).getSuit().equals(lastSuit) && store.getCard(index).getRank() == (13 - index)) {
				continue;
			}
			else {
				return index;
			}
		}
		
		return index;
	}
	
	public void run(CardGame game)
	{
		m_game = game;
		
		// The seed depends only on the deal and the recycle number, so a given redeal is
		// repeatable.
		srand(game.getDeck().getSeed() + m_stock.getRecycleCount());
		
		m_game.setDrawEverything();
		m_cardValues.clear();
		m_sizes.clear();
		m_startIndexes.clear();
		
		Vector<Integer> newCards = new Vector<Integer>();
		
		int i;
		int j;
		int numStores = m_stock.getNumStores();
		
		for(i = 0; i < numStores; i++) {
			CardStore store = m_stock.getStore(i);
			
			// Taken before any cards are lifted, because undo refills the store to this count.
			m_sizes.add(store.getNumCards());
			
			int startIndex = getStartIndex(store);
			moveCardsToVector(store, m_cardValues, startIndex);
			m_startIndexes.add(startIndex);
		}
		
		// The shuffle works on a copy, so m_cardValues keeps the lifted order that undo depends
		// on.
		for(i = 0; i < m_cardValues.size(); i++){
			newCards.add(m_cardValues.elementAt(i));
		}
		
		for (i = 0; i < newCards.size(); i++){
			j = rand() % newCards.size();
			int temp = newCards.elementAt(i);
			newCards.set(i, newCards.elementAt(j));
			newCards.set(j, temp);
		}
		
		m_deckIndex = 51;
		
		{
			int numCardsToDistribute = m_stock.getNumCardsToDistribute();
			int startIndex = 0;
			for(i = 0; i < numStores; i++) {
				CardStore store = m_stock.getStore(i);
				startIndex = updateStore(store, startIndex, numCardsToDistribute, newCards);
			}
		}
		
		{
			int recycleCount = m_stock.getRecycleCount();
			recycleCount++;		
			m_stock.setRecycleCount(recycleCount);
		}
	}
	
	public void undo(CardGame game)
	{
		m_game = game;
		
		int i;
		int numStores = m_stock.getNumStores();
		Vector<Integer> newCards = new Vector<Integer>();

		for(i = 0; i < numStores; i++) {
			CardStore store = m_stock.getStore(i);
			moveCardsToVector(store, newCards, m_startIndexes.elementAt(i));
		}
		
		m_deckIndex = 51;		
		int startIndex = 0;
		// Segments of m_cardValues follow store order, so starting at 0 and chaining the returned
		// index refills each store with exactly its own cards.
		for(i = 0; i < numStores; i++) {
			CardStore store = m_stock.getStore(i);
			startIndex = updateStore(store, startIndex, m_sizes.elementAt(i), m_cardValues);
		}
		
		{
			int recycleCount = m_stock.getRecycleCount();
			recycleCount--;		
			m_stock.setRecycleCount(recycleCount);
		}
	}

	public void updateMove(CardGame game, float deltaFrames)
	{
		
	}
	
	/**
	 * Appends the cards above startIndex top card first, as deck index plus one (0 for a null
	 * slot), then pops them. Example: 4 cards with startIndex 2 appends index 3, then index 2,
	 * leaving 2.
	 */
	public void moveCardsToVector(CardStore store, Vector<Integer> vector, int startIndex)
	{
		int i;
		for(i = store.getNumCards()-1; i >= startIndex; i--) {
			int setValue = 0;
			
			if(store.getCard(i) != null)
				setValue = store.getCard(i).getDeckIndex() + 1;
			
			vector.add(setValue);
		}
		
		while(store.getNumCards() > startIndex){
			store.removeTopCard();
		}
	}
	
	/**
	 * Pushes enough of the vector from startIndex to bring the store up to numCardsToDistribute,
	 * clamped to what remains. The slice is walked backwards, which undoes the top-first order of
	 * moveCardsToVector. Example: target 7, store holding 2, startIndex 10, vector of 12: 5 are
	 * wanted and clamped to 2, elements 11 then 10 are pushed, and 12 is returned.
	 */
	int updateStore(CardStore store, int startIndex, int numCardsToDistribute, Vector<Integer> distributionVector)
	{
		int i;
		int deckIndex = 0;
		
		numCardsToDistribute -= store.getNumCards();
		
		if(startIndex + numCardsToDistribute >= distributionVector.size()) {
			numCardsToDistribute = distributionVector.size() - startIndex;
		}
			
		for(i = numCardsToDistribute-1; i >= 0; i--) {
			deckIndex = distributionVector.elementAt(startIndex + i);
			if(deckIndex == 0)
				store.push_back(null);
			else
				store.push_back(m_game.getDeck().getCard(deckIndex-1));
		}
		
		store.updateCardPositions(1.0f);
		store.setupCardPositions(true);
		store.setHasChanged(true);
		return startIndex + numCardsToDistribute;
	}
	
	public CARDMOVE_TYPE getType() 
	{
		return CARDMOVE_TYPE.UNCOMPLETED_RANDOM;
	}
	
	public boolean isMoveInProgress()
	{
		return false;
	}

}
