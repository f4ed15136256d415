/*
 * Sets up a Brisbane layout. There are four scoring foundations that can only be built up, and
 * seven columns that take lower cards of any suit and whole runs. The whole deck is dealt into the
 * columns, with column n having n covered cards. The game is finished when every foundation holds
 * 13 cards. getAutoMove uses the shared GameUtils helper over the columns and foundations.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAnySuitTransferRule;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Brisbane extends CardGame
{
	//------------------------------------------------------------------------------------------------------------------------------------------
	TransferRule m_standardRule;
	TransferRule m_foundationRule;

	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[7];
	CardStack m_waste1;
	CardStack m_waste2;
	WasteCardStock m_stock;
	
	int m_score1;
	


	//------------------------------------------------------------------------------------------------------------------------------------------
	public Brisbane()
	{
		Card.setHeight(105);
		Card.setWidth((int)(Card.height()*0.80f));
		boolean canMoveMultipleCards = true;
		setCanMoveMultipleCards(canMoveMultipleCards);
		setDeck(new StandardDeck());

		m_standardRule = new LowerAnySuitTransferRule();
		m_foundationRule = new HigherSameSuitTransferRule();

		for (int n=0; n < 4; n++)
		{
			m_foundationStack[n] = new CardStack(this, 300+n*85, 340, 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[n].setTransferRule(m_foundationRule);
			// Once placed, foundation cards cannot be moved back out.
			m_foundationStack[n].setCanTransferFrom(false);
			m_foundationStack[n].setFoundation();
			m_foundationStack[n].setFoundation();
	
			m_foundationStack[n].setScoring(true);
			addStore(m_foundationStack[n]);
		}

		for (int n=0; n < 7; n++)
		{
			// The first three columns get n+5 cards and the rest n+4. That gives 5, 6, 7, 7, 8, 9
			// and 10, which sums to 52, so no cards are left over for a stock.
			int baseCovered = 5;
			if (n >= 3)
				baseCovered = 4;
			// Columns are placed at x = 10 + n*90 (10 to 550) at y = 232.
			m_standardStack[n] = new CardStack(this, 10 + n*90, 232, n+baseCovered, CardStackDirection.SOUTH, 999, 7950);
			m_standardStack[n].setCoveredIncrement(new FixedFloat8(20*128));
			m_standardStack[n].setTransferRule(m_standardRule);
			m_standardStack[n].setCanReceiveMultipleCards(true);
			// Column n starts with n covered cards, so column 0 starts fully uncovered and column
			// 6 has 6 of its 10 cards covered.
			m_standardStack[n].setNumInitialCoveredCards(n);
			m_standardStack[n].setCanMoveMultipleCards(true);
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
		// Passes the seven columns and the foundations to the shared helper, which chooses an
		// automatic move to a foundation.
		return GameUtils.getStandardAutoMove(m_standardStack, 7, m_foundationStack, 1, false);
	}
}
