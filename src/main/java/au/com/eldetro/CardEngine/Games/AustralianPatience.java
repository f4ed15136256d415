/*
 * Sets up an Australian Patience layout. There are four foundations that can only be built up,
 * seven columns, and a one-card-at-a-time stock that is never recycled. Columns take same-suit
 * descending cards and whole runs, and an emptied column displays a king as its base rank. The
 * game is finished when every foundation holds 13 cards. getAutoMove hands the columns and
 * foundations to the shared GameUtils helper.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class AustralianPatience extends CardGame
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
	public AustralianPatience()
	{
		Card.setHeight(105);
		Card.setWidth((int)(Card.height()*0.80f));
		boolean canMoveMultipleCards = true;
		setCanMoveMultipleCards(canMoveMultipleCards);
		setDeck(new StandardDeck());

		m_standardRule = new LowerSameSuitTransferRule(true);
		m_foundationRule = new HigherSameSuitTransferRule();

		for (int n=0; n < 4; n++)
		{
			m_foundationStack[n] = new CardStack(this, 300+n*85, 340, 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[n].setTransferRule(m_foundationRule);
			// Cards on a foundation cannot be taken back off.
			m_foundationStack[n].setCanTransferFrom(false);
			m_foundationStack[n].setFoundation();
			addStore(m_foundationStack[n]);
		}

		for (int n=0; n < 7; n++)
		{
			// Columns are placed at x = 10 + n*90 (10 to 550). Each is created with a count of 4
			// and, from the next lines, no initial covered cards, giving 28 cards in all.
			m_standardStack[n] = new CardStack(this, 10 + n*90, 222, 4, CardStackDirection.SOUTH, 999, 7950);
			m_standardStack[n].setCoveredIncrement(new FixedFloat8(20*128));
			m_standardStack[n].setTransferRule(m_standardRule);
			m_standardStack[n].setCanReceiveMultipleCards(true);
			m_standardStack[n].setNumInitialCoveredCards(0);
			m_standardStack[n].setCanMoveMultipleCards(true);
			// The first increment matches the 7950 spacing given to the constructor.
			m_standardStack[n].setIncrements(7950, 100*128);
			m_standardStack[n].setShouldDrawLines(true);
			m_standardStack[n].setBaseRank(13);	// king
			m_standardStack[n].setDrawBaseRank(true);
			addStore(m_standardStack[n]);
		}

		m_waste1 = new CardStack(this, 115, 340, 0, CardStackDirection.EAST, 999, 0, false);
		addStore(m_waste1);

		// The stock holds the 24 cards left after 7 * 4 are dealt, and it turns one card at a time
		// onto the single waste pile.
		m_stock = new WasteCardStock(this, 5, 340, 24, 1, m_waste1);
		m_stock.setCoveredIncrement(new FixedFloat8(128));
		// With zero recycles allowed, the stock can be gone through only once.
		m_stock.setMaxNumberOfRecycles(0);
		addStore(m_stock);

		setDefaultStore(m_stock);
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
