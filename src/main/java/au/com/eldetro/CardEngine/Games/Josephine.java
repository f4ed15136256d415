/*
 * Sets up a two-deck game with ten columns, a set of foundations, and a stock that deals onto a
 * waste pile without recycling. getNumFoundations sets the foundation count from the deck size,
 * and the win test needs every foundation in that count to hold 13 cards. When moveMultiple is
 * set, columns can move and receive runs, and isValidMultipleSelection accepts a run only if it
 * descends by one in a single suit. Automatic moves come from GameUtils and are offered only with
 * a 104-card deck.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Josephine extends CardGame
{
	CardStack [] m_foundationStack;
	CardStack [] m_standardStack;
	CardStack m_waste2;
	WasteCardStock m_stock;
	TransferRule m_standardRule, m_foundationRule;
	int m_score1;

	public Josephine(boolean moveMultiple)
	{
		// The array is sized for eight foundations, the most that getNumFoundations returns.
		m_foundationStack = new CardStack[8];
		m_standardStack = new CardStack[10];

		Card.setHeight(78);
		Card.setWidth((int)(Card.height() * .8F));

		setDeck(new StandardDeck(2));


		if (moveMultiple)
			setCanMoveMultipleCards(true);
		m_standardRule = new LowerSameSuitTransferRule();
		m_foundationRule = new HigherSameSuitTransferRule();

		for (int i = 0; i < getNumFoundations(); ++i)
		{
			m_foundationStack[i] = new CardStack(this, 145 + (62)*i, 342, 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[i].setTransferRule(m_foundationRule);
			m_foundationStack[i].setFoundation();
			addStore(m_foundationStack[i]);
		}
		for (int i = 0; i < 10; ++i)
		{
			m_standardStack[i] = new CardStack(this, 5 + 63*i, 250, 4, CardStackDirection.SOUTH, 999, 30 * 256);
			m_standardStack[i].setCoveredIncrement(new FixedFloat8(10*256));
			m_standardStack[i].setTransferRule(m_standardRule);

			m_standardStack[i].setShouldDrawLines(false);
			if (moveMultiple)
			{
				m_standardStack[i].setCanMoveMultipleCards(true);
				m_standardStack[i].setCanReceiveMultipleCards(true);
			}



			addStore(m_standardStack[i]);
		}

		m_waste2 = new CardStack(this, 75, 342, 0, CardStackDirection.SOUTH, 999, 0, false);
		m_waste2.setShouldDrawLines(false);
		addStore(m_waste2);
		// The waste pile is built first because the stock receives it as the pile it deals onto.
		m_stock = new WasteCardStock(this, 5, 342, 64, 1, m_waste2);
		m_stock.setCoveredIncrement(new FixedFloat8(32));
		m_stock.setMaxNumberOfRecycles(0);
		addStore(m_stock);

		setDefaultStore(m_stock);


	}
	int getNumFoundations()
	{
		// One 52-card deck gives four foundations; the two decks set here hold 104 cards and so
		// give eight.
		if (m_deck.getNumCards() == 52)
			return 4;
		else
			return 8;
	}
	public
	boolean isGameFinished()
	{
		for (int i = 0; i < getNumFoundations(); ++i)
		{
			// With 13 cards in each of eight foundations, all 104 cards are in place.
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}

		return true;
	}

	public
	CardMove getAutoMove()
	{

		// Automatic moves are offered only when the deck has the full two-deck count.
		if (m_deck.getNumCards() != 104)
			return null;
		return (GameUtils.getJosephineAutoMove(m_standardStack, 10, m_foundationStack, getNumFoundations()));

	}

	public
	boolean isValidMultipleSelection(CardStore store, int cardIndex)
	{
		int numCards = store.getNumCards();

		// numToMove counts the selected card and every card above it; for example, 6 cards with
		// cardIndex 3 gives 3.
		int numToMove = numCards - cardIndex;
		Suit lastSuit = store.getCard(cardIndex).getSuit();
		int lastRank = store.getCard(cardIndex).getRank();

		// Each later card must share the first card's suit and sit one rank below the card before
		// it. Nine, eight, seven of hearts passes, while nine then seven of hearts fails at the
		// seven. A single card always passes because the loop body never runs.
		for (int i = 1; i < numToMove; ++i)
		{
			int index = i + cardIndex;

			Card c = store.getCard(index);
			if (c.getSuit().equals(lastSuit) && lastRank == c.getRank() + 1)
			{
				lastRank = c.getRank();
				continue;
			}
			else
				return false;
		}

		return true;
	}
}
