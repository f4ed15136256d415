/*
 * Runs a gaps layout of four rows whose slots each hold one card. After the deal, doFinalSetup
 * lifts every ace out and leaves empty slots. A move places one selected card into an empty slot
 * that cardCanMoveTo accepts by checking the slot's neighbours. Both click handlers scan every
 * slot through cardCanMoveTo: the second click takes the legal slot nearest the click, and the
 * double click takes the first legal slot in row order. A win needs each row to run from king down
 * to two in one suit. In Montana mode a shuffling stock is linked to the rows, and one score
 * counts the cards already in place.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.RandomShufflerCardStock;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class Gaps extends CardGame
{
	CardStack [] m_standardStack;
	CardStack m_waste1, m_waste2;
	/**
	 * When set, a card may also fill the slot just left of a card of its suit that is one rank
	 * lower.
	 */
	boolean m_twoWay;
	boolean m_montana;
	TransferRule m_standardRule, m_foundationRule;
	RandomShufflerCardStock m_stock;
	
	
	public Gaps(boolean twoWay, boolean montana)
	{
		m_standardStack = new CardStack[4];
		m_twoWay=twoWay;
		m_montana=montana;
		
		Card.setHeight(60);
		Card.setWidth((int)(Card.height() * .8F));
		int aHeight = Card.height();
		int aWidth=Card.width();
		
		int startY;
		
		// Slot spacing is one card width plus one, scaled by 256 like the other increments passed
		// to CardStack here; with height 60 the width is 48, giving 49 * 256 = 12544.
		int cardBackIncrement = (Card.width() +1) * 256;
		
		setCanMoveMultipleCards(false);
		setDeck(new StandardDeck(1, 4));
		m_standardRule = new DescendingRankTransferRule(false, true);
		
		if (m_montana)
			m_stock = new RandomShufflerCardStock(this, 10, 380, 13, true);
		for (int i = 0; i < 4; ++i)
		{
			int incr;
			if (montana)
				incr = 90;
			else
				incr = 100;
			// Montana rows start higher and sit 90 apart instead of 100, which keeps the bottom
			// row above the stock at y 380.
			if (m_montana)
				startY = 20 + i * incr;
			else
				startY = 50 + i * incr;
			m_standardStack[i] = new CardStack(this, 2, startY, 13, CardStackDirection.EAST, 999, cardBackIncrement, true, false);
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setCoverNonTopCards(false);
			m_standardStack[i].setShouldDrawLines(false);
			m_standardStack[i].setCanMoveMultipleCards(false);
			m_standardStack[i].setCanReceiveMultipleCards(false);
			m_standardStack[i].setNumInitialCoveredCards(0);
			m_standardStack[i].setCoveredIncrement(new FixedFloat8(cardBackIncrement));
			m_standardStack[i].setCanSelectBelowTopCard(true);
			m_standardStack[i].setShouldDrawLines(true);
			m_standardStack[i].setBaseRank(13);
			m_standardStack[i].setDrawBaseRank(true);
			addStore(m_standardStack[i]);
			if (m_montana)
				m_stock.addStore(m_standardStack[i]);
		}
		
		
		m_highlightWithDrag = false;
		
		if (m_montana)
		{
			addStore(m_stock);
			setDefaultStore(m_stock);
		}		
	}
	
	public boolean isGameFinished()
	{
		// Slots 0 to 11 must hold ranks 13 down to 2, so slot 11 needs a two; slot 12 is not
		// checked and stays as the last gap.
		for (int i = 0; i < 4; ++i)
		{
			for (int j = 0; j < 12; ++j)
			{
				if (m_standardStack[i].getCard(j) == null)
					return false;
				if (m_standardStack[i].getCard(j).getRank() != 13 - j)
					return false;
					
			}
		}
		// This loop runs only after the loop above has found a card in every checked slot, so
		// getCard cannot return null here; each card must match the suit of the card to its left.
		for (int i = 0; i < 4; ++i)
		{
			for (int j = 1; j < 12; ++j)
			{
				if (!m_standardStack[i].getCard(j).getSuit().equals(m_standardStack[i].getCard(j-1).getSuit() ))
					return false;
			}
		}
		return true;
	}
	
	public void doFinalSetup()
	{
		// Each ace becomes an empty place in its row, and cardCanMoveTo later reads that place as
		// a null card.
		for (int i = 0; i < 4; ++i)
		{
			for (int j = 0; j < m_standardStack[i].getNumCards(); ++j)
			if (m_standardStack[i].getCard(j).getRank() ==1)
				m_standardStack[i].removeCardAndLeaveSpace(j);
		}
		
	}
	
	// target is an empty slot in the given row; the card must follow the card to its left (or precede the one to its right in two-way mode)
	boolean cardCanMoveTo(Card sourceCard, int row, int target)
	{
		Card c1, c2;
		
		// Only an empty slot can take a card.
		if (m_standardStack[row].getCard(target) != null)
			return false;
		
		// A king needs no neighbour when it goes to slot 0, which has nothing to its left.
		if (sourceCard.getRank() == 13 && target == 0)
			return true;
			
		c1 = c2 = null;
		// Neighbours that are out of range or empty stay null and match nothing. Example: with the
		// seven of hearts on the left, the six of hearts fits; in two-way mode the six also fits
		// left of a five of hearts.
		if (target >= 1)
			c1 = m_standardStack[row].getCard(target-1);
		if (target+1 < m_standardStack[row].getNumCards())
			c2 = m_standardStack[row].getCard(target+1);
			
		if (c1 != null)
		{
			if (sourceCard.getSuit().equals(c1.getSuit()) && sourceCard.getRank() == c1.getRank() - 1)
				return true;
		}
		
		if (m_twoWay)
		{
			if (c2 != null)
			{
				if (sourceCard.getSuit().equals(c2.getSuit()) && sourceCard.getRank() == c2.getRank() +1 )
					return true;
			}
		}
		return false;
	}
	
	public CardMove handleSecondClick(int firstX, int firstY, boolean ctrl)
	{
		Card sourceCard = m_sourceStore.getCard(m_sourceCardIndex);
		
		// A value of -1 means no legal slot has been found yet. Because the comparison is strict,
		// a tie keeps the slot found first in row order.
		long closestDist2 = -1;
		long dist2;
		
		int closestStack = 0;
		int closestCard = 0;
		
		for (int row = 0; row < 4; ++row)
		{
			for (int target = 0; target < m_standardStack[row].getNumCards(); ++target)
			{
				dist2 = m_standardStack[row].distanceSquaredFromCardAtIndex(firstX, firstY, target);
				if (cardCanMoveTo(sourceCard, row, target) && (closestDist2 > dist2 || closestDist2 == -1))
				{

					closestDist2 = dist2;
					closestStack = row;
					closestCard = target;
				}
			}
		}
		
		if (closestDist2 != -1)
			return new StandardCardMove(m_sourceCardIndex, m_sourceStore, closestCard, m_standardStack[closestStack]);
		return null;
	}
	
	public CardMove handleDoubleClick(int firstX, int firstY)
	{
		Card sourceCard = m_sourceStore.getCard(m_sourceCardIndex);
		
		for (int row = 0; row < 4; ++row)
		{
			for (int target = 0; target < m_standardStack[row].getNumCards(); ++target)
			{
				// Returns the first legal slot in row-major order and skips the card's own slot,
				// so the click position plays no part.
				if ((m_standardStack[row] != m_sourceStore || target != m_sourceCardIndex) && cardCanMoveTo(sourceCard, row, target))
				{
					return new StandardCardMove(m_sourceCardIndex, m_sourceStore, target, m_standardStack[row]);
				}
			}
		}
		return null;
	}
	public int getNumScores()
	{
		// Only Montana reports a score.
		if (m_montana)
			return 1;
		return 0;
	}
	
	public int getScore(int index)
	{
		// The index argument is not used. Each row adds 7 points per card in its ordered run, so a
		// row starting king, queen of one suit adds 14.
		int score = 0;
		for (int i = 0; i < 4; ++i)
		{
			score += 7 * getStartIndex(m_standardStack[i]);
		}
		
		return score;
	}
	
	int getStartIndex(CardStore store)
	{
		int count = store.getNumCards();
		int i;
		Suit suit;
		
		// An empty row, or one with a gap in slot 0, scores nothing.
		if (count == 0 || store.getCard(0) == null)
			return 0;
		suit = store.getCard(0).getSuit();
		for (i = 0; i < count; ++i)
		{
			// Counts the leading run that shares slot 0's suit and goes 13, 12, 11 and so on. For
			// example, king and queen of spades followed by a jack of hearts returns 2.
			if (store.getCard(i) == null || !store.getCard(i).getSuit().equals(suit) || store.getCard(i).getRank() != 13 -i)
				return i;
		}
		
		return i;
	}
}
