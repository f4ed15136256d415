/*
 * Sets up a one-deck game with four home stacks, seven columns and seven free cells.
 * dealSpecialCards turns the first four deck slots into the four suits of one rank. That rank,
 * read back from home stack 0's first card, becomes the home base rank, and one below it, wrapping
 * 1 to 13, becomes the column base rank, both in doFinalSetup and again on restore. Runs of one
 * suit falling by one with the same wrap may move together, limited by a count built from empty
 * free cells and columns. getAutoMove sends column and free-cell tops home once their predecessor
 * is there.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.CircularHigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Util.DMByteBuffer;

public class Penguin extends CardGame {
	
	CardStack[] m_homeStack = new CardStack[4];
	CardStack[] m_freeStack = new CardStack[7];
	CardStack[] m_standardStack = new CardStack[7];
	
	int m_numFreecells;
	
	TransferRule m_standardRule;
	CircularHigherSameSuitTransferRule m_homeRule;
	
	public Penguin() {
				
		int i;
		
		Card.setHeight(90);
		Card.setWidth((int)(Card.height() * .8f));
		
		// With 90-high, 72-wide cards: bottomY 356, topY 328, spacing 105, columnStep 76, startX
		// 106, startStandY 263.
		int bottomY = 448 - Card.height() - 2;
		int topY = bottomY - 28;
		int spacing = Card.height() + 15;
		int columnStep = Card.width() + 4;
		int startX = columnStep + 30;
		int startStandY = bottomY - Card.height() - 3;
		
		int leftStackX = 5;
		
		
		// set up the deck
		setDeck(new StandardDeck());
		
		m_standardRule = new LowerSameSuitTransferRule(false, true);
		
		m_homeRule = new CircularHigherSameSuitTransferRule(null);
		
		// set up the home cells
		for (i=0; i<4; i++) {
			// Home stacks climb from y 328 at x 5 in steps of 105; stacks 0 to 2 start with one
			// card and stack 3 with none.
			m_homeStack[i] = new CardStack(this, leftStackX, topY - (i * spacing), i == 3 ? 0 : 1, CardStackDirection.SOUTH, 13, 0);
			m_homeStack[i].setTransferRule(m_homeRule);
			m_homeStack[i].setCanTransferFrom(false);
			m_homeStack[i].setFoundation();
			addStore(m_homeStack[i]);
		}
			
	
		// set up the main building area
		for (i=0; i<7; i++) {
			m_standardStack[i] = new CardStack(this, startX + i * columnStep, startStandY, 7, CardStackDirection.SOUTH, 999, 7680);
			m_standardStack[i].setCanMoveMultipleCards(true);
			m_standardStack[i].setCanReceiveMultipleCards(true);
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setIncrements(7680, 10240);
			m_standardStack[i].setShouldDrawLines(true);
			m_standardStack[i].setDrawBaseRank(true);
			addStore(m_standardStack[i]);
		}
	
		// setup the free cells
		for (i=0; i<7; i++) {
			// Free cells sit below the columns at y 356, one under each column.
			m_freeStack[i] = new CardStack(this, startX + i * columnStep, bottomY, 0, CardStackDirection.SOUTH, 1, 0);
			addStore(m_freeStack[i]);
		}
		
		setCanMoveMultipleCards(true);
		
		
	}
	
	
	
	@Override
	public boolean isGameFinished() {
	
		for (int i=0; i<4; i++) {
			if (m_homeStack[i].getNumCards() != 13)
				return false;
		}
		return true;
	}
	
	@Override
	public CardMove getAutoMove() {
		
		// Holds, per suit index, the top rank on that suit's home stack, or 0 when it has none.
		int[] lastInOrderCard = new int[4];
		
		int i;
		
		for (i=0; i<4; i++)
			lastInOrderCard[i] = 0;
		
		for (i=0; i<4; i++) {
			if (m_homeStack[i].getNumCards() > 0) {
				lastInOrderCard[m_homeStack[i].getTopCard().getSuit().toInt()] = m_homeStack[i].getTopCard().getRank();
			}
		}
		
		// Checks columns 0 to 6, then free cells 0 to 6, and returns a move for the first top card
		// that can go home.
		for (i=0; i<14; i++) {
			CardStack s;
			
			if (i<7)
				s = m_standardStack[i];
			else
				s = m_freeStack[i-7];
			
			if (s.getNumCards() > 0) {
				Card c = s.getTopCard();
				if (canAutoPlayCard(c, lastInOrderCard)) {
					CardStack hs = getHomeStack(c.getSuit());
					return new StandardCardMove(s.getNumCards()-1, s, hs);
				}
			}
		}
		
		return null;		
	}
	
	
	
	/**
	 * A base-rank card always plays; any other needs its predecessor on top of its suit's home
	 * stack, where an ace's predecessor is 13, e.g. an ace of clubs plays when the clubs home
	 * stack shows a king.
	 */
	public boolean canAutoPlayCard(Card c, int[] lastInOrderCard) {
		
		if (c.getRank() == m_homeStack[0].getCard(0).getRank())
			return true;
		
		int r = c.getRank() - 1;
		if (r == 0) {
			r = 13;
		}
		
		return (lastInOrderCard[c.getSuit().toInt()] == r);
		
	}
	
	/**
	 * Returns the home stack whose top card has suit s, else the first empty one.
	 */
	CardStack getHomeStack(Suit s) {
		int f = -1;
		for (int i=0; i<4; i++) {
			if (m_homeStack[i].getNumCards() == 0 && f == -1) {
				f = i;
			}
			if (m_homeStack[i].getNumCards() > 0) {
				if (m_homeStack[i].getTopCard().getSuit().equals(s))
					return m_homeStack[i];
			}
		}
		
		return m_homeStack[f];
	}
	
	
	@Override
	public boolean isValidMultipleSelection(CardStore from, int cardIndex) {
		
		return isValidRunOfCardsForSuperMove(from, cardIndex);
	}
	
	
	int getNumEmptyFreeCells() {
		int n = 0;
		
		for (int i=0; i<7; i++) {
			if (m_freeStack[i].getNumCards() == 0)
				n++;
		}
		
		return n;
	}
	
	int getNumEmptyColumns() {
		int n = 0;
		
		for (int i=0; i<7; i++) {
			if (m_standardStack[i].getNumCards() == 0)
				n++;
		}
		
		return n;
	}
	
	
	/**
	 * (empty free cells + 1) doubled once per empty column, e.g. 2 free cells and 1 empty column
	 * allow 3 << 1 = 6 cards.
	 */
	int getNumCardsCanSuperMove() {
		
		int freeCells = getNumEmptyFreeCells();
		int freeStacks = getNumEmptyColumns();
		
		return (freeCells + 1) << freeStacks;
	}

	
	boolean isValidRunOfCardsForSuperMove(CardStore from, int cardIndex) {
		
		
		int numCards = from.getNumCards();
		int last = from.getCard(cardIndex).getRank();
		// suit must be the same
		
		Suit s = from.getCard(cardIndex).getSuit();
		
		// Every card above cardIndex must also share the first card's suit.
		for (int i=cardIndex+1; i<numCards; i++) {
			
			// A king follows only an ace (the wrap); any other card follows the rank above it.
			if (from.getCard(i).getRank() != last-1 && (from.getCard(i).getRank() != 13 || last != 1))
				return false;
			
			last = from.getCard(i).getRank();
			
			if (!from.getCard(i).getSuit().equals(s))
				return false;
		}
		
		return true;
		
	}
	
	boolean isStandardStack(CardStore c) {
		for (int i=0; i<7; i++) {
			if (m_standardStack[i] == c) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public boolean isValidGameMove(CardStore fromStore, int cardIndex,
			CardStore toStore) {
		
		// Only moves onto a column are limited here; this method accepts any other target.
		if (!isStandardStack(toStore)) {
			return true;
		}
		
		int numToMove = fromStore.getNumCards() - cardIndex;
		
		// An empty column takes only the rank one below the base rank, wrapping 1 to 13, e.g. base
		// 5 takes 4 and base 1 takes 13. As in FreeCell, it cannot hold cards while the run moves,
		// so the run may be half as long.
		if (toStore.getNumCards() == 0) {
			int r = m_homeStack[0].getCard(0).getRank() - 1;
			if (r == 0)
				r = 13;
			return (fromStore.getCard(cardIndex).getRank() == r && numToMove <= (getNumCardsCanSuperMove() >> 1));
		}

		
		return numToMove <= getNumCardsCanSuperMove();
	}	
	

	
	
	@Override
	public int dealSpecialCards() {
		
		int r = m_deck.getCard(0).getRank();
		m_deck.setCard(0, new Card(Suit.HEART, r));
		m_deck.setCard(1, new Card(Suit.CLUB, r));
		m_deck.setCard(2, new Card(Suit.DIAMOND, r));
		m_deck.setCard(3, new Card(Suit.SPADE, r));
		
		return 4;
	}
	
	
	@Override
	public void doFinalSetup() {
		int r = m_homeStack[0].getCard(0).getRank();
		
		m_homeRule.setBaseRank(r);
		
		for (int i=0; i<4; i++) {
			m_homeStack[i].setBaseRank(r);
		}
		
		// e.g. home base 1 gives columns base 13, and home base 6 gives 5; this is the rank an
		// empty column accepts in isValidGameMove.
		r--;
		if (r < 1)
			r = 13;
		
		for (int i=0; i<7; i++) {
			m_standardStack[i].setBaseRank(r);
		}
		
		}
	
	
	/**
	 * Base ranks are not read from buff but rebuilt from home stack 0's first card, repeating
	 * doFinalSetup.
	 */
	public void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer buff) {
		int r = m_homeStack[0].getCard(0).getRank();
		
		m_homeRule.setBaseRank(r);
		
		for (int i=0; i<4; i++) {
			m_homeStack[i].setBaseRank(r);
		}
		
		r--;
		if (r < 1)
			r = 13;
		
		for (int i=0; i<7; i++) {
			m_standardStack[i].setBaseRank(r);
		}
	}
}
