/*
 * Lays out Beleaguered Castle: four foundations stacked in a central column, with eight
 * single-card rows fanning out to the left and right of them. Only one card may move at a time,
 * both into and out of each row. dealSpecialCards places the four aces at the front of the deck
 * before the rest is dealt. The game is finished when every foundation holds 13 cards.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class BeleagueredCastle extends CardGame
{
	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[8];
	int m_score1;

	WasteCardStock m_stock;
	CardStack m_waste1;
	CardStack m_waste2;

	TransferRule m_standardRule;
	TransferRule m_foundationRule;

	//------------------------------------------------------------------------------------------------------------------------
	public BeleagueredCastle()
	{
		
		Card.setHeight(100);
		Card.setWidth((int)(Card.height()*0.80f));
		Card.setUnderneathSuit(true);
		
		// With a card width of 80 (100 * 0.80), centreX is 320 - 40 = 280. The left rows start at
		// 180 and the right rows at 380.
		int centreX = 320-Card.width()/2;
		int leftX = centreX-100;
		int rightX = centreX+100;
		
		boolean canMoveMultipleCards = false;
		setCanMoveMultipleCards(canMoveMultipleCards);	
		setDeck(new StandardDeck());

		m_standardRule = new DescendingRankTransferRule();
		m_foundationRule = new HigherSameSuitTransferRule();

		for (int n=0; n < 4; n++)
		{
			// Foundations go up the screen from y = 340 in steps of 110, at 340, 230, 120 and 10,
			// each created with a count of 1.
			m_foundationStack[n] = new CardStack(this, centreX, 340+n*-110, 1, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[n].setTransferRule(m_foundationRule);
			m_foundationStack[n].setCanTransferFrom(false);
			addStore(m_foundationStack[n]);
		}

		for (int n=0; n < 8; n++)
		{
			CardStackDirection direction = CardStackDirection.WEST;
			int x = leftX;
			// Even-numbered rows fan west from the left, and odd-numbered rows fan east from the
			// right.
			if (n%2 == 1)
			{
				direction = CardStackDirection.EAST;
				x = rightX;
			}
				
			// Rows n and n+1 share the height 340 - (n/2)*110. Each row gets a count of 6, so 8 *
			// 6 = 48 cards plus the four aces makes 52.
			m_standardStack[n] = new CardStack(this, x, 340 + n/2*-110, 6, direction, 999, 5830);
			m_standardStack[n].setCoveredIncrement(new FixedFloat8(20*128));
			m_standardStack[n].setTransferRule(m_standardRule);
			m_standardStack[n].setCanReceiveMultipleCards(canMoveMultipleCards);
			m_standardStack[n].setCanMoveMultipleCards(canMoveMultipleCards);
			m_standardStack[n].setShouldDrawLines(false);
			addStore(m_standardStack[n]);
		}


	}
	//------------------------------------------------------------------------------------------------------------------------------------------
	public boolean isGameFinished()
	{
		for (int n=0; n < 4; n++)
		{
			if (m_foundationStack[n].getNumCards() != 13)
				return false;
		}
		return true;
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public CardMove getAutoMove()
	{
		// Same helper as the other games, over all eight rows, with an extra trailing true
		// argument.
		return GameUtils.getStandardAutoMove(m_standardStack, 8, m_foundationStack, 1, false, true);
	}


	//------------------------------------------------------------------------------------------------------------------------------------------
	// The four aces are dealt first, one per foundation.
	public int dealSpecialCards()
	{
		m_deck.setCard(0, new Card(Suit.HEART, 1));
		m_deck.setCard(1, new Card(Suit.CLUB, 1));
		m_deck.setCard(2, new Card(Suit.DIAMOND, 1));
		m_deck.setCard(3, new Card(Suit.SPADE, 1));
		// The returned 4 is the number of deck positions that were just fixed.
		return 4;
	}


	

}
