/*
 * Sets up a Canfield-style layout on the card engine: four foundations sharing a
 * circular-higher-same-suit rule, four tableau columns using a lower-alternate-suit rule, a bank,
 * two waste stacks and a stock. The constructor creates and registers every store and makes the
 * stock the default store. doFinalSetup and the restore hook both copy the rank of foundation 0's
 * first card into the foundation rule and into each foundation, so that card must be present
 * before either runs. getGameRequiredAutoMove sends base-rank cards to empty foundations and
 * refills empty columns.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.CircularHigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAlternateSuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Canfield extends CardGame {
	int m_score1;

	/**
	 * Each loop in this class hard-codes the count 4, so resizing these arrays means changing
	 * those loops too.
	 */
	CardStack m_foundationStack[] = new CardStack[4];
	CardStack m_standardStack[] = new CardStack[4];
	TransferRule m_standardRule;
	/**
	 * One rule object is shared by all four foundations, so setting its base rank once covers
	 * every foundation.
	 */
	CircularHigherSameSuitTransferRule m_foundationRule;
	CardStack m_bank;
	CardStack m_waste1, m_waste2;
	WasteCardStock m_stock;

	public CardMove getAutoMove() {
		return null;
	}

	public Canfield() {
		super();

		// Width is derived from height, so this order matters: height 110 gives a width of
		// (int)(0.8f * 110) = 88.
		Card.setHeight(110);
		Card.setWidth((int) (0.8f * Card.height()));

		setCanMoveMultipleCards(true);

		setDeck(new StandardDeck());

		m_standardRule = new LowerAlternateSuitTransferRule(false, true);

		// create the foundation stacks and add them to the store.
		for (int i = 0; i < 4; i++) {
			// Foundations sit at x = 175, 270, 365, 460. Only stack 0 gets a nonzero third
			// argument, and doFinalSetup reads its card 0 for the base rank, so it must hold a
			// card once setup is done.
			m_foundationStack[i] = new CardStack(this, 175 + i * 95,
					335, i == 0 ? 1 : 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[i].setCanTransferFrom(false);
			m_foundationStack[i].setFoundation();
			addStore(m_foundationStack[i]);
		}

		// add a foundation rule.
		m_foundationRule = new CircularHigherSameSuitTransferRule(null);

		for (int i = 0; i < 4; i++)
			m_foundationStack[i].setTransferRule(m_foundationRule);

		// create standard stacks.
		for (int i = 0; i < 4; i++) {
			// Columns reuse the foundations' x positions, one row higher at y = 215.
			m_standardStack[i] = new CardStack(this, 175 + i * 95, 215, 1,
					CardStackDirection.SOUTH, 999, 10240);
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setShouldDrawLines(false);
			m_standardStack[i].setCanMoveMultipleCards(true, true);
			m_standardStack[i].setCanReceiveMultipleCards(true);
			m_standardStack[i].setIncrements(10240, 12800);
			addStore(m_standardStack[i]);
		}

		// add the bank
		m_bank = new CardStack(this, 10, 10, 13, CardStackDirection.EAST,
				13, 50, false);
		m_bank.setCoveredIncrement(new FixedFloat8(50));
		m_bank.setNumInitialCoveredCards(13);
		m_bank.setCanTransferFrom(false);
		m_bank.setUncoverTopCard(false);
		addStore(m_bank);

		// create waste stacks.
		m_waste1 = new CardStack(this, 10, 215, 0, CardStackDirection.SOUTH, 3,
				10240, false);
		// Both waste stacks share position 10,215, so they are drawn at the same spot.
		m_waste2 = new CardStack(this, 10, 215, 0, CardStackDirection.SOUTH,
				999, 0, false);

		m_waste1.setShouldDrawLines(false);
		m_waste2.setShouldDrawLines(false);
		m_waste2.addEmptyDependancy(m_waste1);

		addStore(m_waste1);
		addStore(m_waste2);

		// create the stock
		m_stock = new WasteCardStock(this, 10, 335, 34, 3, m_waste1,
				m_waste2);
		m_stock.setCoveredIncrement(new FixedFloat8(64));
		addStore(m_stock);
		setDefaultStore(m_stock);

	}

	/**
	 * True only when each of the four foundations holds 13 cards.
	 */
	public boolean isGameFinished() {
		for (int i = 0; i < 4; i++) {
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}

		return true;
	}

	/**
	 * Checks run in a fixed order: a column whose top card matches the base rank goes to the first
	 * empty foundation; otherwise the first empty column is filled from the bank, then waste1,
	 * then waste2. Returns null when no column is empty or every source is empty.
	 */
	public CardMove getGameRequiredAutoMove() {

		CardStore[] stores = new CardStore[4];
		for (int i = 0; i < 4; i++)
			stores[i] = m_standardStack[i];

		// look through the standard stacks for a card of the foundation base rank.
		for (int i = 0; i < 4; i++) {

			// The count check runs first, so getTopCard is never called on an empty column; the
			// base rank is read from foundation 0 on every call.
			if ((stores[i].getNumCards() != 0)
					&& (stores[i].getTopCard().getRank() == m_foundationStack[0]
							.getCard(0).getRank())) {
				CardStore containerDest = getEmptyFoundationStack();
				// Index numCards - 1 is the top card: a five-card column gives index 4, moving
				// just that card.
				return new StandardCardMove(stores[i].getNumCards() - 1,
						stores[i], containerDest, false);
			}
		}

		// search for an empty column.
		int emptyColumn = -1;
		// The scan stops at the first empty column, so column 0 is filled before column 3.
		for (int i = 0; i < 4; i++) {
			if (m_standardStack[i].getNumCards() == 0) {
				emptyColumn = i;
				break;
			}
		}

		if (emptyColumn == -1)
			return null;

		CardStack dest = m_standardStack[emptyColumn];

		// find something to put here.
		if (m_bank.getNumCards() > 0)
			return new StandardCardMove(m_bank.getNumCards() - 1, m_bank, dest,
					false);
		else if (m_waste1.getNumCards() > 0)
			return new StandardCardMove(m_waste1.getNumCards() - 1, m_waste1,
					dest);
		else if (m_waste2.getNumCards() > 0)
			return new StandardCardMove(m_waste2.getNumCards() - 1, m_waste2,
					dest);

		return null;
	}

	/**
	 * Pushes the base rank into the shared rule and into each foundation; the restore hook repeats
	 * exactly these steps.
	 */
	public void doFinalSetup() {
		int baseRank = m_foundationStack[0].getCard(0).getRank();

		m_foundationRule.setBaseRank(baseRank);
		for (int i = 0; i < 4; i++)
			m_foundationStack[i].setBaseRank(baseRank);
	}

	/**
	 * Reads nothing from the version or buffer; the base rank is re-derived from the restored
	 * foundation 0.
	 */
	public void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer buffer) {
		int baseRank = m_foundationStack[0].getCard(0).getRank();

		m_foundationRule.setBaseRank(baseRank);
		for (int i = 0; i < 4; i++)
			m_foundationStack[i].setBaseRank(baseRank);
	}

	/**
	 * Returns the lowest-index empty foundation, or null when all four hold cards.
	 */
	CardStore getEmptyFoundationStack() {
		for (int i = 0; i < 4; i++) {
			if (m_foundationStack[i].getNumCards() == 0)
				return m_foundationStack[i];
		}

		return null;
	}

}
