/*
 * Sets up a two-deck solitaire with eight foundation stacks, twelve tableau stacks in two rows of
 * six, and a stock that deals one card at a time onto a waste pile. The constructor must run
 * before play: it sizes cards through the static Card setters, builds and registers every store
 * with addStore, sets per-aspect-ratio screen positions, and makes the stock the default store.
 * Foundations take higher same-suit cards and cannot be drawn from. isGameFinished checks the
 * foundations, getAutoMove hands the waste and tableau to a shared helper, and
 * getGameRequiredAutoMove refills empty tableau stacks.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectCode;
import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Corona extends CardGame
{
	/**
	 * Indexed as column plus row times two, so each pair 0-1, 2-3, 4-5 and 6-7 shares a row in the
	 * constructor's layout.
	 */
	CardStack[] m_foundationStack = new CardStack[8];
	/**
	 * Indexed as column plus row times six: 0-5 form the top row and 6-11 the bottom row.
	 */
	CardStack[] m_standardStack = new CardStack[12];

	TransferRule m_standardRule;
	TransferRule m_foundationRule;

	CardStack m_waste1;
	CardStack m_waste2;
	WasteCardStock m_stock;

	public Corona()
	{
		Card.setHeight(84);
		// With a height of 84 the width is (int) 67.2 = 67, so offsetX below is 72.
		Card.setWidth((int) (Card.height() * 0.8f));

		final int offsetX = Card.width() + 5;

		// With a card height of 84 this is 448 - 178 = 270. foundationRowStep (-89) is the step
		// per row, so the four foundation rows sit at y 270, 181, 92 and 3.
		final int topFoundationRow = (448 - (Card.height() * 2 + 10));
		final int foundationRowStep = -(Card.height() + 5);

		// 448 - 84 - 2 = 362 for the bottom row; topRow is 224 - 84 - 20 = 120, and startX below
		// is 87.
		final int bottomRow = 448 - Card.height() - 2;
		final int topRow = 224 - Card.height() - 20;

		final int startX = Card.width() + 20;

		setCanMoveMultipleCards(false);

		setDeck(new StandardDeck(2));

		m_standardRule = new DescendingRankTransferRule(true, false);
		m_foundationRule = new HigherSameSuitTransferRule();

		for (int j = 0; j < 4; j++)
		{
			for (int i = 0; i < 2; i++)
			{
				int foundationX = i == 0 ? 1 : offsetX;
				// Column 0 sits at x 1 and column 1 at offsetX (72); each foundation holds at most
				// 13 cards.
				m_foundationStack[i + j * 2] = new CardStack(this, foundationX, topFoundationRow + j * foundationRowStep, 0, CardStackDirection.SOUTH, 13, 0);
				m_foundationStack[i + j * 2].setTransferRule(m_foundationRule);
				m_foundationStack[i + j * 2].setCanTransferFrom(false);
				m_foundationStack[i + j * 2].setFoundation();
				m_foundationStack[i + j * 2].setScoring(true);
				addStore(m_foundationStack[i + j * 2]);
			}
		}

		// j counts down, so the bottom-row stacks (indices 6-11) are registered with addStore
		// before the top-row ones.
		for (int j = 1; j >= 0; j--)
		{
			for (int i = 0; i < 6; i++)
			{
				int y = j == 0 ? topRow : bottomRow;
				// Stacks step 70 apart from x 210, so each row spans x 210 to 560.
				m_standardStack[i + j * 6] = new CardStack(this, 210 + i * 70, y, 3, CardStackDirection.SOUTH, 999, 6400);
				m_standardStack[i + j * 6].setTransferRule(m_standardRule);
				m_standardStack[i + j * 6].setShouldDrawLines(false);
				m_standardStack[i + j * 6].setCanMoveMultipleCards(false);
				m_standardStack[i + j * 6].setCanReceiveMultipleCards(true);
				m_standardStack[i + j * 6].setFlag("POWERUP_SUPPORTED");
				addStore(m_standardStack[i + j * 6]);

				// These yBase values are replaced by the aspect code whenever it runs for a ratio.
				if (j == 1)
					m_standardStack[i + j * 6].setYBase(220);
				else
					m_standardStack[i + j * 6].setYBase(0);
			}
		}

		int y = bottomRow;
		m_waste1 = new CardStack(this, startX, y, 0, CardStackDirection.EAST, 999, 0, false);
		m_waste1.setShouldDrawLines(false);
		m_waste1.setFlag("POWERUP_SUPPORTED");
		addStore(m_waste1);

		// The stock at x 5 deals into m_waste1, and 0 is passed as its maximum number of recycles.
		m_stock = new WasteCardStock(this, 5, y, 68, 1, m_waste1);
		m_stock.setCoveredIncrement(new FixedFloat8(32));
		m_stock.setMaxNumberOfRecycles(0);
		addStore(m_stock);

		setDefaultStore(m_stock);

		float sep = 2;

		m_stock.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 10.0f, sep);
		m_waste1.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 100.0f, sep);
		int x = 190;
		// In NORMAL the first stack of each row is placed at y 10 and y 362, and addRelativeStores
		// lays out the other five of each row from it with offsets 75 and 0.
		m_standardStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, x, 10.0f, CardStackDirection.SOUTH, 10240);
		m_standardStack[6].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, x, 362.0f, CardStackDirection.SOUTH, 10240);
		addRelativeStores(AspectRatio.NORMAL, m_standardStack, 0, 6, 75.0f, 0.0f);
		addRelativeStores(AspectRatio.NORMAL, m_standardStack, 6, 6, 75.0f, 0.0f);
		// NORMAL groups foundations 0-3 and 4-7 into two columns at x 5 and x 80, stepping -100
		// vertically. This grouping differs from the pairs used when the stacks were built.
		m_foundationStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 5.0f, 120.0f);
		m_foundationStack[4].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 80.0f, 120.0f);
		addRelativeStores(AspectRatio.NORMAL, m_foundationStack, 0, 4, 0.0f, -100.0f);
		addRelativeStores(AspectRatio.NORMAL, m_foundationStack, 4, 4, 0.0f, -100.0f);

		setCardSize(AspectRatio.NORMAL, 90.0f, 72.0f);

		// In NORMAL_LANDSCAPE all eight foundations form one row from x 200 with offset 61, and
		// all twelve tableau stacks form one row below them.
		m_foundationStack[0].setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 200.0f, sep);
		addRelativeStores(AspectRatio.NORMAL_LANDSCAPE, m_foundationStack, 0, 8, 61.0f, 0.0f);

		m_standardStack[0].setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.DESIGN_NW, -45.0f, 110.0f, CardStackDirection.SOUTH, 7680);
		addRelativeStores(AspectRatio.NORMAL_LANDSCAPE, m_standardStack, 0, 12, 61.0f, 0.0f);

		setCardSize(AspectRatio.NORMAL_LANDSCAPE, 73.0f, 58.4f);

		// WIDE and WIDE21 repeat the single-row layout with wider offsets and larger card sizes.
		m_foundationStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.NW, 200.0f, sep);
		addRelativeStores(AspectRatio.WIDE, m_foundationStack, 0, 8, 80.0f, 0.0f);

		m_standardStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, -100.0f, 110.0f, CardStackDirection.SOUTH, 7680);
		addRelativeStores(AspectRatio.WIDE, m_standardStack, 0, 12, 70.0f, 0.0f);

		setCardSize(AspectRatio.WIDE, 85.0f, 68.0f);

		m_foundationStack[0].setScreenPosition(AspectRatio.WIDE21, ScreenCorner.NW, 260.0f, sep);
		addRelativeStores(AspectRatio.WIDE21, m_foundationStack, 0, 8, 85.0f, 0.0f);

		m_standardStack[0].setScreenPosition(AspectRatio.WIDE21, ScreenCorner.DESIGN_NW, -145.0f, 110.0f, CardStackDirection.SOUTH, 8704);
		addRelativeStores(AspectRatio.WIDE21, m_standardStack, 0, 12, 78.0f, 0.0f);

		setCardSize(AspectRatio.WIDE21, 93.0f, 74.4f);

		setAspectCode(new AspectCode()
		{
			public void run(AspectRatio ratio)
			{
				// For NORMAL and NORMAL_PORTRAIT the bottom row (6-11) gets yBase 0 and the top
				// row (0-5) gets 100. Every other ratio sets all twelve stacks to 0.
				if (ratio.equals(AspectRatio.NORMAL) || ratio.equals(AspectRatio.NORMAL_PORTRAIT))
				{
					for (int j = 1; j >= 0; j--)
					{
						for (int i = 0; i < 6; i++)
						{
							if (j == 1)
								m_standardStack[i + j * 6].setYBase(0);
							else
								m_standardStack[i + j * 6].setYBase(100);
						}
					}
				}
				else
				{
					for (int j = 1; j >= 0; j--)
					{
						for (int i = 0; i < 6; i++)
						{
							m_standardStack[i + j * 6].setYBase(0);
						}
					}
				}
			}
		});
	}

	public boolean isGameFinished()
	{
		// Eight foundations of 13 cards each is 104, the full two-deck count.
		for (int i = 0; i < 8; i++)
		{
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}

		return true;
	}

	public CardMove getAutoMove()
	{
		// Slot 0 holds the waste and slots 1-12 hold the tableau; 13 is passed to the helper as
		// the count.
		CardStack[] stacks = new CardStack[13];
		stacks[0] = m_waste1;

		for (int i = 0; i < 12; i++)
			stacks[i + 1] = m_standardStack[i];

		return GameUtils.getCoronaAutoMove(stacks, 13, m_foundationStack, 8, m_stock);
	}

	// Fills the first empty tableau stack from the waste, or from the stock if the waste is empty
	public CardMove getGameRequiredAutoMove()
	{
		CardStore[] stores = new CardStore[13];
		stores[0] = m_waste1;
		for (int i = 0; i < 12; i++)
			stores[i + 1] = m_standardStack[i];

		// -1 means no empty stack was found. The scan runs from index 0, so the top row is filled
		// before the bottom row.
		int destStack = -1;
		for (int i = 0; i < 12; i++)
		{
			if (m_standardStack[i].getNumCards() == 0)
			{
				destStack = i;
				break;
			}
		}

		if (destStack == -1)
			return null;

		CardStack emptyStack = m_standardStack[destStack];

		// The index numCards - 1 selects the top card. The waste move passes an extra false
		// argument that the stock move leaves out.
		if (m_waste1.getNumCards() > 0)
			return new StandardCardMove(m_waste1.getNumCards() - 1, m_waste1, emptyStack, false);
		else if (m_stock.getNumCards() > 0)
			return new StandardCardMove(m_stock.getNumCards() - 1, m_stock, emptyStack);

		return null;
	}
}
