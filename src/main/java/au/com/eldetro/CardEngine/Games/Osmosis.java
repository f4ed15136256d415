/*
 * Sets up a one-deck game where cards go from four partly covered stacks and a stock and waste
 * pair onto four foundation rows. The first card of foundation 0 fixes the starting rank:
 * doFinalSetup and the restore hook copy it into each foundation's base rank. isValidGameMove
 * accepts only foundation targets, each bound to the suit of its bottom card.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Osmosis extends CardGame {
	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[4];
	TransferRule m_standardRule;
	CardStack m_waste1, m_waste2;
	TransferRule m_foundationRule;
	
	int m_score1;
		
	WasteCardStock m_stock;
	
		
	public Osmosis() {
		
		int i;
		
		
		Card.setHeight(105);
		// 105 * .8 = 84, so cards are 84 wide.
		Card.setWidth((int)(Card.height() * .8f));
		
		setCanMoveMultipleCards(false);
		
		
		// set up the deck
		setDeck(new StandardDeck());
				
		// Rows sit 110 apart, from y 340 for stack 0 down to y 10 for stack 3; only foundation 0
		// starts with a card.
		for (i=0; i<4; i++) {
			int numInitialCards = 0;
			if (i==0)
				numInitialCards = 1;
			
			m_foundationStack[i] = new CardStack(this, 220, 340 + (i * -110), numInitialCards, CardStackDirection.EAST, 13, 6400);
			m_foundationStack[i].setShouldDrawLines(true);
			m_foundationStack[i].setCanReceiveMultipleCards(false);
			m_foundationStack[i].setCanTransferTo(true);
			m_foundationStack[i].setCanTransferFrom(false);
			m_foundationStack[i].setFoundation();
			addStore(m_foundationStack[i]);
		}
		
		for (i=0; i<4; i++) {
			
			// Each standard stack starts with four cards, three of them covered.
			m_standardStack[i] = new CardStack(this, 110, 340 + (i * -110), 4, CardStackDirection.EAST, 999, 256);
			m_standardStack[i].setShouldDrawLines(true);
			m_standardStack[i].setCanMoveMultipleCards(false);
			m_standardStack[i].setCanReceiveMultipleCards(false);
			m_standardStack[i].setNumInitialCoveredCards(3);
			m_standardStack[i].setCoveredIncrement(new FixedFloat8(256));
			m_standardStack[i].setCanTransferFrom(true);
			addStore(m_standardStack[i]);
		}
		
		
		m_waste1 = new CardStack(this, 10, 190, 0, CardStackDirection.SOUTH, 999, 0, false);
		m_waste1.setShouldDrawLines(false);
		addStore(m_waste1);
		
		m_stock = new WasteCardStock(this, 10, 340, 35, 1, m_waste1, null);
		m_stock.setCoveredIncrement(new FixedFloat8(32));
		addStore(m_stock);
		
		setDefaultStore(m_stock);
		
		
	}
	
	
	@Override
	public boolean isGameFinished() {
		
		for (int i=0; i<4; i++) {
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}
		return true;
	}
	
	
	
	/**
	 * Finds which foundation, if any, is the target; any other store is refused.
	 */
	@Override
	public boolean isValidGameMove(CardStore from, int cardIndex, CardStore to) {
		
		boolean foundIt;
		int myStackIndex = 0;
		
		foundIt = false;
		for (int i=0; i<4; i++) {
			if (m_foundationStack[i] == to) {
				foundIt = true;
				myStackIndex = i;
			}
		}
		
		if (!foundIt)
			return false;
		
		// is the foundation stack empty?
		if (to.getNumCards() == 0) {
			// An empty foundation takes a card of any suit whose rank matches foundation 0's first
			// card.
			return (from.getCard(cardIndex).getRank() == m_foundationStack[0].getCard(0).getRank());
		}
		else {
			// is the same suit?
			if (!from.getCard(cardIndex).getSuit().equals(to.getCard(0).getSuit()))
				return false;
			
			// Foundation 0 takes any card of its suit; a later foundation takes one only if the
			// foundation before it already holds that rank, e.g. a 3 of spades joins foundation 1
			// only once a 3 sits in foundation 0.
			if (myStackIndex == 0)
				return true;
			
			// is it the same rank as any card in the previous stack?
			int myRank = from.getCard(cardIndex).getRank();
			for (int i=0; i<m_foundationStack[myStackIndex-1].getNumCards(); i++) {
				if (m_foundationStack[myStackIndex-1].getCard(i).getRank() == myRank)
					return true;
			}
		}
		return false;
	}	
	
	
	
	@Override
	public void doFinalSetup() {
		// get the rank
		int r = m_foundationStack[0].getCard(0).getRank();
		
		for (int i=0; i<4; i++) {
			m_foundationStack[i].setBaseRank(r);
		}
	}
	
	/**
	 * Base ranks are not read from the buffer but recomputed from foundation 0's first card, as in
	 * doFinalSetup, so that card must already be restored.
	 */
	public void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer buff) {
		// get the rank
		int r = m_foundationStack[0].getCard(0).getRank();
		
		for (int i=0; i<4; i++) {
			m_foundationStack[i].setBaseRank(r);
		}
	}
	
}
