package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.Pair;
import au.com.eldetro.Util.DMByteBuffer;

import java.util.Vector;

/**
 * A stock that is not played from: clicking it reshuffles the stores added with addStore, at most
 * m_maxNumRecycles times.
 */
public class RandomShufflerCardStock extends CardStore {
	
    Vector<CardStore>m_stores;
    int m_numRecyclesTaken;
    int m_maxNumRecycles;
    int m_numCardsToDistributePerStack;
    CardGame m_cardGame;
    boolean m_onlyRandomizeUncompleted;
    
    public RandomShufflerCardStock(CardGame game, int x, int y, int numCardsPerStack) {
    	this(game, x, y, numCardsPerStack, false);
    }

    public RandomShufflerCardStock(CardGame game, int x, int y, int numCardsPerStack, boolean onlyRandomizeUncompleted) {
        m_stores = new Vector<CardStore>();
        m_numRecyclesTaken = 0;
        // With 2, isAllowedRecycle permits recycles while the count is 0 or 1.
        m_maxNumRecycles = 2; //default!
        // Registers this stock with the game before any other setup.
        game.setSpecialStore(this);
        m_numCardsToDistributePerStack = numCardsPerStack;
        m_cardGame = game;
        m_x = x;
        m_y = y; 
        m_onlyRandomizeUncompleted = onlyRandomizeUncompleted;
        setShouldDrawLines(true);
        setCanTransferFrom(true); //this will not be used for move transferring, but rather for double clicking to move
        setDirection(CardStackDirection.EAST); //totally irrelevant
        setCanReceiveMultipleCards(false);
        setCardPositioner(new StandardCardPositioner(m_x, m_y));
        setNumInitialCards(0);
    }
    
    @Override
    public void doFinalSetup() { //can't get initial cards until all others have been setup too!
    	m_numRecyclesTaken = 0; //reset
		for (int c=0; c<m_cards.size(); c++) 
			m_cards.elementAt(c).setCovered(true); //can't see them
		this.setupCardPositions(true);
    }
    
    /*
     * Disabled - see CardStore. Returns a pair: the first one
     * says whether the coordinat was inside one of them sources, and
     * second one says which one (offset into it's associated vectors)
     */
    @Override
    public Pair<Boolean, Integer> isInsideCardSrc(int x, int y, boolean isUp){
        // Always (false, 0), so the stock never acts as a drag source.
        Pair<Boolean, Integer> retval = new Pair<Boolean, Integer>(false, 0);
        return retval;
    }
	
    
	@Override
	public void push_back(Card card) {
		// Every card is pinned to the stock's own position instead of being laid out.
		m_cards.add(card);
		card.setX(m_x);
		card.setY(m_y); 
	}

	@Override
	public boolean isClickInside(int x, int y) {
		//quickly determining whether a coordinate is inside a source is important!
		if ((x > getFixedAspectX()) && (x < getFixedAspectX()+Card.getFixedAspectWidth()) && (y > getFixedAspectY()) && (y < getFixedAspectY()+Card.getFixedAspectHeight())) 
			return true;
		else return false;
	}
	
	@Override
	public boolean handleClickInside() {
		//reset cards and move to next stack. Must be an allowed recycle!
		if (isAllowedRecycle() == true) {
			// Either move runs at once and becomes the game's last move, which undo relies on.
			if (m_onlyRandomizeUncompleted == true) {
		        UncompletedRandomShufflerCardMove move = new UncompletedRandomShufflerCardMove(this);
		        move.run(m_cardGame);
		        m_cardGame.setLastMove(move);
			} else {
		        RandomShufflerCardMove move = new RandomShufflerCardMove(this);
		        move.run(m_cardGame);
		        m_cardGame.setLastMove(move);
			}
			return true;
		}
		    	
		return false;
	}
	
	public int getNumStores() {
		return m_stores.size();
	}
	
	public CardStore getStore(int offset) {
		return m_stores.elementAt(offset);
	}
	
	public void addStore(CardStore store) {
		m_stores.add(store);
	}

	@Override
	public void draw(ICardGameDrawer drawer) {
		drawer.drawStore(this); //note that StandardCardSrc doesn't draw anything, but inherit classes might!
	}
	
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {
		return false;
	}

	@Override
	public void removeCardAndLeaveSpace(int offset) {
	}

	@Override
	public void removeTopCard() {
	}

	@Override
	public void setCardAtSpace(int offset, Card card) {
	}

	@Override
	public Card getTopCard() {
		return null;
	}

	@Override
	public boolean isStock() {
		return true;
	}
	
	public boolean isAllowedRecycle() {
		if (m_numRecyclesTaken < m_maxNumRecycles)
			return true;
		return false;
	}
	
	public void setRecycleCount(int count) {
		m_numRecyclesTaken = count;
	}
	
	public int getRecycleCount() {
		return m_numRecyclesTaken;
	}
    
    @Override
    public void saveStoreSpecificGameState( DMByteBuffer buffer ) { //this saves the recycle count
    	// The recycle count is saved as a single byte.
    	buffer.put((byte)m_numRecyclesTaken);
    }
    
    @Override
    void restoreStoreSpecificGameState(SaveVersion verToLoad, DMByteBuffer buffer, Deck deck, int current_position) {
    	// Saves older than SAVEVERSION_2 have no such byte, so nothing is read and the count is
    	// left unchanged.
    	if (verToLoad.toInt() >= SaveVersion.SAVEVERSION_2.toInt()) {
    		m_numRecyclesTaken = buffer.get(); //anything before that just assume recycle taken is 0!
    	}
    }
    
    public int getNumCardsToDistribute() {
    	return m_numCardsToDistributePerStack;
    }

}
