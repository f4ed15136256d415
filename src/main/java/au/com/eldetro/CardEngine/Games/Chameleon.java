/*
 * Sets up a Chameleon-style layout: four foundations sharing a circular-higher-any-suit rule,
 * three tableau columns using a lower-any-suit rule, a reserve, one waste stack and a stock. The
 * constructor registers every store and makes the stock the default store. doFinalSetup and the
 * restore hook copy the rank of foundation 0's first card into the rule and into each foundation.
 * getGameRequiredAutoMove moves base-rank cards from columns, waste or reserve to an empty
 * foundation, otherwise it refills an empty column. isValidMultipleSelection rejects multi-card
 * selections from the reserve.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.CircularHigherAnySuitTransferRule;
import au.com.eldetro.CardEngine.LowerAnySuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Chameleon extends CardGame

{
	int m_score1;

	CardStack m_foundationStack[] = new CardStack[4];
	/**
	 * There are only three columns: column loops use 3, while foundation loops use 4.
	 */
	CardStack m_standardStack[] = new CardStack[3];
	TransferRule m_standardRule;
	/**
	 * Shared by every foundation, so one setBaseRank call on it covers all four.
	 */
	CircularHigherAnySuitTransferRule m_foundationRule;
	CardStack m_reserve;
	CardStack m_waste1;
	WasteCardStock m_stock;

	public Chameleon() {
		super();

		// Height 110 gives a width of (int)(0.8f * 110) = 88.
		Card.setHeight(110);
		Card.setWidth((int) (0.8f * Card.height()));

		setCanMoveMultipleCards(true);

		setDeck(new StandardDeck());

		m_standardRule = new LowerAnySuitTransferRule(false, true);
		m_foundationRule = new CircularHigherAnySuitTransferRule(null);

		// create the foundation stacks and add them to the store.
		for (int i = 0; i < 4; i++) {
			// Foundations sit at x = 175, 270, 365, 460. Only stack 0 gets a nonzero third
			// argument, and its card 0 later supplies the base rank.
			m_foundationStack[i] = new CardStack(this, 175 + i * 95,
					335, i == 0 ? 1 : 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[i].setCanTransferFrom(false);
			m_foundationStack[i].setFoundation();
			addStore(m_foundationStack[i]);
			m_foundationStack[i].setTransferRule(m_foundationRule);
		}

		// create standard stacks.
		for (int i = 0; i < 3; i++) {
			// The (i + 1) shifts the columns one slot right, to x = 270, 365, 460, so they line up
			// with foundations 1 to 3.
			m_standardStack[i] = new CardStack(this, 175 + (i + 1) * 95, 215, 1,
					CardStackDirection.SOUTH, 999, 10240);
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setShouldDrawLines(false);
			m_standardStack[i].setCanMoveMultipleCards(true, true);
			m_standardStack[i].setCanReceiveMultipleCards(true);
			m_standardStack[i].setIncrements(10240, 12800);
			addStore(m_standardStack[i]);
		}

		// reserve
		m_reserve = new CardStack(this, 10, 50, 12, CardStackDirection.EAST,
				12, 512, false);
		m_reserve.setCoveredIncrement(new FixedFloat8(128L));
		// Unlike the Canfield bank, transfers out of the reserve are enabled;
		// isValidMultipleSelection still rejects multi-card selections from it.
		m_reserve.setCanTransferFrom(true);

		addStore(m_reserve);

		// create waste stacks.
		m_waste1 = new CardStack(this, 10, 215, 0, CardStackDirection.EAST,
				999, 64, false);
		m_waste1.setShouldDrawLines(false);

		addStore(m_waste1);

		// create the stock
		m_stock = new WasteCardStock(this, 10, 335, 36, 1, m_waste1);
		m_stock.setCoveredIncrement(new FixedFloat8(64L));
		m_stock.setMaxNumberOfRecycles(0);
		addStore(m_stock);
		setDefaultStore(m_stock);

	}

	public boolean isGameFinished() {
		for (int i = 0; i < 4; i++) {
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}

		return true;
	}

	public CardMove getGameRequiredAutoMove() {

		// Five stores are scanned: indices 0 to 2 are columns, 3 is the waste and 4 is the
		// reserve.
		CardStore[] stores = new CardStore[5];
		for (int i = 0; i < 3; i++)
			stores[i] = m_standardStack[i];

		// get other stores
		stores[3] = m_waste1;
		stores[4] = m_reserve;

		// look through the other stacks for a card of the foundation base rank.
		for (int i = 0; i < 5; i++) {

			// Empty stores are skipped before getTopCard is called. The first store in array order
			// whose top card matches wins, so columns come before the waste and the waste before
			// the reserve.
			if ((stores[i].getNumCards() != 0)
					&& (stores[i].getTopCard().getRank() == m_foundationStack[0]
							.getCard(0).getRank())) {
				CardStore containerDest = getEmptyFoundationStack();
				return new StandardCardMove(stores[i].getNumCards() - 1,
						stores[i], containerDest, false);
			}
		}

		// search for an empty column.
		int emptyColumn = -1;
		for (int i = 0; i < 3; i++) {
			if (m_standardStack[i].getNumCards() == 0) {
				emptyColumn = i;
				break;
			}
		}

		if (emptyColumn == -1)
			return null;

		CardStack dest = m_standardStack[emptyColumn];

		// find something to put here.
		if (m_reserve.getNumCards() > 0)
			return new StandardCardMove(m_reserve.getNumCards() - 1, m_reserve,
					dest, false);
		else if (m_waste1.getNumCards() > 0)
			return new StandardCardMove(m_waste1.getNumCards() - 1, m_waste1,
					dest);
		else if (m_stock.getNumCards() > 0)
			return new StandardCardMove(m_stock.getNumCards() - 1, m_stock, dest);

		return null;
	}

	public void doFinalSetup() {
		int baseRank = m_foundationStack[0].getCard(0).getRank();

		m_foundationRule.setBaseRank(baseRank);
		for (int i = 0; i < 4; i++)
			m_foundationStack[i].setBaseRank(baseRank);
	}

	/**
	 * Returns false for any selection in the reserve, whatever the index; every other store allows
	 * multi-card selections.
	 */
	public boolean isValidMultipleSelection(CardStore selectedStore, int at) {
		return (selectedStore != m_reserve);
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

	/**
	 * Reads nothing from the buffer; the base rank is recomputed from the restored foundation 0,
	 * matching doFinalSetup.
	 */
	public void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer buffer) {
		int baseRank = m_foundationStack[0].getCard(0).getRank();

		m_foundationRule.setBaseRank(baseRank);
		for (int i = 0; i < 4; i++)
			m_foundationStack[i].setBaseRank(baseRank);
	}

}
