/*
 * Sets up a two-deck game with sixteen foundation stacks and nine manoeuvre stacks fed by a
 * distributing stock, then judges moves and the end of play. dealSpecialCards seeds the first
 * sixteen deck slots with aces and deuces, and runs must keep one suit and fall by two ranks. The
 * number of stores reached by the latest deal is kept in a field, so that its undo and a saved
 * game agree with it.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DistributerCardStock;
import au.com.eldetro.CardEngine.RankOffsetTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class MountOlympus extends CardGame {

	CardStack[] m_foundationStack = new CardStack[16];
	CardStack[] m_manoeuvreStack = new CardStack[9];
	int m_numDistributedCards = 0;
	
	TransferRule m_foundationRule;
	TransferRule m_manoeuvreRule;
	
	DistributerCardStock m_stock;
	
	public MountOlympus() {
		
		Card.setWidth(65);
		// 65 / .8 = 81.25, so cards are 81 high.
		Card.setHeight((int)(Card.width() / .8f));
		
		int x, y;
		
		setCanMoveMultipleCards(true);
		
		// set up the deck
		setDeck(new StandardDeck(2));
		
		// Foundations use a rank offset of 2 and manoeuvre stacks -2, so each pile steps by two
		// ranks, as isValidRunOfCards expects.
		m_foundationRule = new RankOffsetTransferRule(2, true);
		m_manoeuvreRule = new RankOffsetTransferRule(-2, true);
		x = 100;
		y = 355;
		int yOff = Card.width() / 2;
		
		// Stacks 0 to 7 form the row at y 355 and stacks 8 to 15 the row at y 265, sharing columns
		// by t % 8; e.g. t = 9 lands at x 167, y 265.
		for (int t=0; t<16; t++) {
			if (t < 8)
				y = 355;
			else
				y = 265;
			
			
			x = 100 + (t % 8) * 67;
			m_foundationStack[t] = new CardStack(this, x, y, 1, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[t].setTransferRule(m_foundationRule);
			m_foundationStack[t].setCanTransferFrom(false);
			m_foundationStack[t].setCanTransferTo(true);
			m_foundationStack[t].setFoundation();
			addStore(m_foundationStack[t]);
		}
		
		
		
		for (int t=0; t<9; t++) {
			
			x = 33 + t * 67;
						
			int yoff = 0;
			
			// The nine stacks fan around the middle one: stack 4 stays at y 180, stacks 3 and 5
			// lift by 10, and stacks 0 and 8 lift by 40 to y 140.
			if (t < 4) {
				yoff = (4 - t) * -10;
			}
			if (t > 4) {
				yoff = (t - 4) * -10;
			}
			
			m_manoeuvreStack[t] = new CardStack(this, x, 180 + yoff, 1, CardStackDirection.SOUTH, 999, 7680);
			m_manoeuvreStack[t].setTransferRule(m_manoeuvreRule);
			m_manoeuvreStack[t].setShouldDrawLines(false);
			m_manoeuvreStack[t].setCanTransferFrom(true);
			m_manoeuvreStack[t].setCanMoveMultipleCards(true);
			m_manoeuvreStack[t].setCanReceiveMultipleCards(true);
			m_manoeuvreStack[t].setIncrements(7680, 10240);
			addStore(m_manoeuvreStack[t]);
		}
		
		m_stock = new DistributerCardStock(this, 2, 355, 79, 9, true);
		for (int t=0; t<9; t++) {
			m_stock.addStore(m_manoeuvreStack[t]);
		}
		m_stock.setCoveredIncrement(new FixedFloat8(32));
		addStore(m_stock);
		
		setDefaultStore(m_stock);
		
	}
	

	@Override
	public boolean isGameFinished() {
		
		// Play is over only when all 104 cards sit on the foundations.
		int num = 0;
		for (int t=0; t<16; t++) {
			num += m_foundationStack[t].getNumCards();
		}
		return (num == 104);
	}

	/**
	 * Opens every foundation and manoeuvre stack to incoming transfers and lets cards leave the
	 * manoeuvre stacks.
	 */
	@Override
	public void doFinalSetup() {
		
		int i;
		for (i=0; i<16; i++) {
			m_foundationStack[i].setCanTransferTo(true);
		}
		
		for (i=0; i<9; i++) {
			m_manoeuvreStack[i].setCanTransferTo(true);
			m_manoeuvreStack[i].setCanTransferFrom(true);
		}
		
		
	}
	
	/**
	 * Overwrites deck slots 0 to 15 with two aces and two deuces of each suit and returns the
	 * count 16, equal to the number of foundation stacks, each built with one starting card.
	 */
	@Override
	public int dealSpecialCards() {
		
		// take 4 aces
		m_deck.setCard(0, new Card(Suit.HEART, 1));
		m_deck.setCard(1, new Card(Suit.DIAMOND, 1));
		m_deck.setCard(2, new Card(Suit.SPADE, 1));
		m_deck.setCard(3, new Card(Suit.CLUB, 1));
		
		// take 4 aces
		m_deck.setCard(4, new Card(Suit.HEART, 1));
		m_deck.setCard(5, new Card(Suit.DIAMOND, 1));
		m_deck.setCard(6, new Card(Suit.SPADE, 1));
		m_deck.setCard(7, new Card(Suit.CLUB, 1));
		
		// take 4 deuces
		m_deck.setCard(8, new Card(Suit.HEART, 2));
		m_deck.setCard(9, new Card(Suit.DIAMOND, 2));
		m_deck.setCard(10, new Card(Suit.SPADE, 2));
		m_deck.setCard(11, new Card(Suit.CLUB, 2));
		
		// take 4 deuces
		m_deck.setCard(12, new Card(Suit.HEART, 2));
		m_deck.setCard(13, new Card(Suit.DIAMOND, 2));
		m_deck.setCard(14, new Card(Suit.SPADE, 2));
		m_deck.setCard(15, new Card(Suit.CLUB, 2));
		
		return 16;
	}
	
	
	/**
	 * Fills the first empty manoeuvre stack, scanning 0 to 8, with the stock's top card at index
	 * getNumCards() - 1; returns null when no stack is empty or the stock has no cards.
	 */
	@Override
	public CardMove getGameRequiredAutoMove() {
		
		int s = -1;
		for (int i=0; i<9; i++) {
			if (m_manoeuvreStack[i].getNumCards() == 0) {
				s = i;
				break;
			}
		}
		
		if (s == -1)
			return null;
		
		CardStack to = m_manoeuvreStack[s];
		if (m_stock.getNumCards() > 0) {
			return new StandardCardMove(m_stock.getNumCards() - 1, m_stock, to, false);
		}
		return null;
		
	}
	
	
	/**
	 * From cardIndex to the top, each card must share the first card's suit and be exactly two
	 * ranks below the card before it; e.g. 9, 7, 5 of hearts passes while 9, 8 fails. A lone card
	 * always passes because the loop does not run.
	 */
	boolean isValidRunOfCards(CardStore from, int cardIndex) {
		int numCards = from.getNumCards() - cardIndex;
		Suit s = from.getCard(cardIndex).getSuit();
		int r = from.getCard(cardIndex).getRank();
		
		for (int i =1; i<numCards; i++) {
			if (!from.getCard(i + cardIndex).getSuit().equals(s) || (r != from.getCard(i + cardIndex).getRank() + 2)) {
				return false;
			}
			else {
				r = from.getCard(i + cardIndex).getRank();
			}
		}
		return true;
	}
	
	@Override
	public boolean isValidMultipleSelection(CardStore from, int cardIndex) {
		
		return isValidRunOfCards(from, cardIndex);
	}

	/**
	 * Each deal gives one card per store, and getDistributerCardStore maps store index n straight
	 * to manoeuvre stack n.
	 */
	@Override
	public int getCardsToDistributePerStore(boolean isUndo) {
		return 1;
	}

	@Override
	public CardStore getDistributerCardStore(int storeIndex, boolean isUndo) {
		return m_manoeuvreStack[storeIndex];
	}

	/**
	 * A deal records how many stores receive a card, min(stock cards, 9). Its undo, with an empty
	 * stock, returns that recorded count instead of 9.
	 */
	@Override
	public int getNumStoresToDistributeTo(boolean isUndo) {

		if (isUndo) {
			if (m_stock.getNumCards() == 0) {
				return m_numDistributedCards;
			}
			return 9;
		}
		else {
			// e.g. with 5 cards left the deal covers and records 5 stores; with 20 left it records
			// 9.
			if (m_stock.getNumCards() < 9)
				m_numDistributedCards = m_stock.getNumCards();
			else
				m_numDistributedCards = 9;
			return m_numDistributedCards;
		}
		
	}
	
	/**
	 * Written as one byte, which holds the 0 to 9 range; the restore hook must read it back at the
	 * same point in the buffer.
	 */
	protected void doGameSpecificSaveGameState(DMByteBuffer buff) {
		buff.put((byte)m_numDistributedCards);
	}
	
	protected void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer buff) {
		m_numDistributedCards = buff.get();
	}

	
	
}
