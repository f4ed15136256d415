package au.com.eldetro.CardEngine;

import java.util.Random;
import java.util.Vector;

/**
 * Takes every card out of the stock's stores, shuffles them and deals them back. m_sizes and
 * m_cardValues keep the earlier layout so undo can rebuild it exactly.
 */
public class RandomShufflerCardMove extends CardMove { 
    
    RandomShufflerCardStock m_stock;
    Vector<Integer> m_sizes;
    Vector<Integer> m_cardValues;
    int m_deckIndex;
    CardGame m_game;
    Random random = new Random();
    
    public RandomShufflerCardMove(RandomShufflerCardStock stock) {
    	m_sizes = new Vector<Integer>();
    	m_cardValues = new Vector<Integer>();
    	m_stock = stock;
    }
    
    void srand(int randSeed) {
    	random.setSeed(randSeed);
    }
    
    int rand() {
    	// The value is kept non-negative so rand()%n gives a usable index.
    	return Math.abs(random.nextInt());
    }

    @Override
    public void run( CardGame game ) { //do the move
    	m_game = game;
    	
		//first save off the current positions - psuedo random but unique for each shuffle, game number etc.. grab stock seed and add how many times this stock has been recycled
        srand(m_game.getDeck().getSeed()+m_stock.getRecycleCount());
        game.setDrawEverything();
       
		int i;
		m_cardValues.clear();
		m_sizes.clear();
		Vector<Integer> values = new Vector<Integer>();
		int numStacks = m_stock.getNumStores();
		for (int c=0; c<numStacks; c++) {
			CardStore store = m_stock.getStore(c);
			m_sizes.add(store.getNumCards());
			moveCardsToVector(store, m_cardValues); 
		}
		
		
		//all cards removed - create vector of values and shuffle it
		for (i = 0; i<m_cardValues.size(); i++)
			values.add(m_cardValues.elementAt(i));
		// Does size() random pair swaps; a pair may repeat or swap an index with itself.
		for (int s=0; s<values.size(); s++) {
			int index1, index2;
			index1 = rand()%values.size();
			index2 = rand()%values.size();
			int tmp = values.elementAt(index1);
			values.set(index1, values.elementAt(index2));
			values.set(index2,  tmp);
		}
		
		//re update each stack
		m_deckIndex = 51;
		// Stores are refilled in order with this many cards each, the last ones taking what
		// remains. E.g. 20 cards, 3 per stack over 7 stores: 3,3,3,3,3,3,2.
		int numCardsToDistribute = m_stock.getNumCardsToDistribute();
		int offset = 0;
		for (int c=0; c<numStacks; c++) {
			CardStore store = m_stock.getStore(c);
			offset = updateStore(store, offset, numCardsToDistribute, values);
		}
		
		//done - update recycle count on stock
		int recycleCount = m_stock.getRecycleCount();
		// The count goes up only after the deal; undo lowers it again.
		m_stock.setRecycleCount(++recycleCount);
		
    	for (int c=0; c<m_sizes.size(); c++) 
    			m_sizes.elementAt(c);
    }
    
    @Override
    public void undo( CardGame game ){ //undo the move
        m_game = game;
        
        //first wipe clean each stack before re populating!
        int numStacks = m_stock.getNumStores();
        // These values only serve to empty the stores; the refill uses the saved m_cardValues and
        // m_sizes, so each store gets back its original count.
        Vector<Integer> values = new Vector<Integer>();
        for (int c=0; c<numStacks; c++) {
        	CardStore store = m_stock.getStore(c);
        	moveCardsToVector(store, values); 
        }
        
        //Now go about re updating each stack
        m_deckIndex = 51; 
        int offset = 0;
        for (int c=0; c<numStacks; c++) {
        	CardStore store = m_stock.getStore(c);
        	int num = m_sizes.elementAt(c);
        	offset = updateStore(store, offset, num, m_cardValues);
        }
        
    	//done - update recycle count (note this is the old recycle count obviously)
		int recycleCount = m_stock.getRecycleCount();
		m_stock.setRecycleCount(--recycleCount);
    }  
    
    public void moveCardsToVector(CardStore store, Vector<Integer> values) {
    	for (int s=store.getNumCards()-1; s>=0; s--) {
    		// Values are deck index + 1, so 0 can stand for a null slot.
    		int cardValue = 0; //card 0 is null
			if (store.getCard(s) != null)
				cardValue = store.getCard(s).getDeckIndex() + 1;
			values.add(cardValue);
		}
		
    	//And now remove cards as these stacks will be updated
    	while (store.getNumCards() > 0) 
			store.removeTopCard();
    }
    
    public int updateStore(CardStore store, int offset, int numCardsToDistribute, Vector<Integer> values) {
    	//if we run off the end, just add what we can
        if (offset + numCardsToDistribute >= values.size())
        	numCardsToDistribute = values.size() - offset; //avoids off by 1 error
        int s;
        // Pushes from offset+n-1 down to offset. moveCardsToVector read each store top first, so
        // this puts the bottom card back first and restores the order.
        for (s=numCardsToDistribute-1; s>=0; s--) {
        	int cardValue = values.elementAt(offset+s);
        	if (cardValue == 0) {
        		store.push_back(null);
        	} else {
	        	Deck deck = m_game.getDeck();
	        	// The stored value minus 1 is the deck index again.
	        	store.push_back(deck.getCard(cardValue-1));
        	}
        }
        
        store.updateCardPositions(1.0f);
        store.setupCardPositions(true);
        store.setHasChanged(true);
        offset+=numCardsToDistribute;
        return offset;
    }
    
    @Override
    public boolean isMoveInProgress() { //this is a simple quick move no animation
        return false;
    }
    
    @Override
    public CARDMOVE_TYPE getType() {
    	return CARDMOVE_TYPE.RANDOM;
    }
    
    /*
     * This is called by the cardgame to iteratively update
     * a move behaviour. It is not always acted upon (for moves which
     * do not take time)
     */
    @Override
    public void updateMove( CardGame game, float deltaTime ) {
        
    }
}
