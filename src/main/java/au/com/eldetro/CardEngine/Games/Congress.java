/*
 * Sets up a two-deck Congress-style layout: eight foundations using a higher-same-suit rule, eight
 * manoeuvre stacks using a lower-any-suit rule, a waste stack and a stock. Multi-card moves are
 * switched off game-wide and on every manoeuvre stack. getGameRequiredAutoMove refills the first
 * empty manoeuvre stack from the waste or the stock. getAutoMove passes the waste, the manoeuvre
 * stacks and the foundations to GameUtils.getAutoMoveAllLowerPlayed. The score counts the cards on
 * the foundations.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAnySuitTransferRule;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Congress extends CardGame {
	int m_score1;

	CardStack m_foundationStack[] = new CardStack[8];
	CardStack m_manoeuvreStack[] = new CardStack[8];

	TransferRule m_foundationRule, m_manoeuvreRule;

	CardStack m_wasteStack;
	WasteCardStock m_stock;

	public Congress() {
		super();

		setCanMoveMultipleCards(false); // no multiple moves.
		// Here width is set first, the reverse of the other games, and height is derived from it
		// as (int)(80 / 0.8f) = 100.
		Card.setWidth(80); // card sizes.
		Card.setHeight((int) (Card.width() / 0.8f));

		setDeck(new StandardDeck(2)); // add two decks.

		m_foundationRule = new HigherSameSuitTransferRule(); // create rules.
		m_manoeuvreRule = new LowerAnySuitTransferRule();

		// create foundations.
		for (int i = 0; i < 8; i++) {
			// Foundations form two columns, x = 306 for stacks 0 to 3 and x = 394 for stacks 4 to
			// 7; i % 4 repeats y = 10, 120, 230, 340.
			int xOffset = 306;
			if (i >= 4)
				xOffset += 88;

			m_foundationStack[i] = new CardStack(this, xOffset, 10 + (i % 4)
					* 110, 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[i].setTransferRule(m_foundationRule);
			m_foundationStack[i].setCanTransferFrom(false);
			m_foundationStack[i].setCanTransferTo(true);
			m_foundationStack[i].setFoundation();
			addStore(m_foundationStack[i]);
		}

		// manoeuvre stacks, in two columns of four.
		for (int i = 0; i < 8; i++) {
			int yPos;
			int xPos;

			// Stacks 0 to 3 go at x = 185 and stacks 4 to 7 at x = 515, on the same four rows, so
			// they flank the foundation columns.
			if (i < 4) {
				yPos = i * 110 + 10;
				xPos = 185;
			} else {
				yPos = (i - 4) * 110 + 10;
				xPos = 515;
			}

			m_manoeuvreStack[i] = new CardStack(this, xPos, yPos, 4,
					CardStackDirection.EAST, 999, 700);
			m_manoeuvreStack[i].setTransferRule(m_manoeuvreRule);
			m_manoeuvreStack[i].setShouldDrawLines(false);
			m_manoeuvreStack[i].setCanTransferFrom(true);
			m_manoeuvreStack[i].setCanMoveMultipleCards(false);
			m_manoeuvreStack[i].setCanReceiveMultipleCards(false);
			addStore(m_manoeuvreStack[i]);
		}

		m_wasteStack = new CardStack(this, 100, 10, 0, CardStackDirection.EAST,
				999, 40);
		m_wasteStack.setCanTransferTo(false);
		m_wasteStack.setCoverNonTopCards(true);
		addStore(m_wasteStack);

		// stock.
		m_stock = new WasteCardStock(this, 10, 10, 72, 1, m_wasteStack);
		m_stock.setCoveredIncrement(new FixedFloat8(40L));
		addStore(m_stock);
		m_stock.setMaxNumberOfRecycles(0);
		setDefaultStore(m_stock);
	}

	/**
	 * Finished only when all eight foundations hold 13 cards, 104 in total.
	 */
	public boolean isGameFinished() {
		for (int i = 0; i < 8; i++) {
			if (m_foundationStack[i].getNumCards() != 13)
				return false;
		}

		return true;
	}

	/**
	 * Only empty-stack refills happen here: the first empty manoeuvre stack takes the waste's top
	 * card, else the stock's top card. Returns null when no stack is empty or both sources are
	 * empty.
	 */
	public CardMove getGameRequiredAutoMove() {
		CardStore[] stores = new CardStore[9];
		stores[0] = m_wasteStack;

		for (int i = 0; i < 8; i++)
			stores[i + 1] = m_manoeuvreStack[i];

		int emptyColumn = -1;
		for (int i = 0; i < 8; i++) {
			if (m_manoeuvreStack[i].getNumCards() == 0) {
				emptyColumn = i;
				break;
			}
		}

		if (emptyColumn == -1)
			return null;

		CardStack dest = m_manoeuvreStack[emptyColumn];

		// find something to put here.
		if (m_wasteStack.getNumCards() > 0)
			return new StandardCardMove(m_wasteStack.getNumCards() - 1,
					m_wasteStack, dest, false);
		else if (m_stock.getNumCards() > 0)
			return new StandardCardMove(m_stock.getNumCards() - 1, m_stock,
					dest);

		return null;

	}

	/**
	 * Unlike Canfield, whose getAutoMove returns null, this asks GameUtils for a move from the
	 * nine listed stores onto the eight foundations.
	 */
	public CardMove getAutoMove() {
		CardStore[] stores = new CardStore[9];
		stores[0] = m_wasteStack;

		for (int i = 0; i < 8; i++)
			stores[i + 1] = m_manoeuvreStack[i];

		// The waste is offered as store 0, ahead of the eight manoeuvre stacks. The counts 9 and
		// 8 must match the arrays passed.
		return GameUtils.getAutoMoveAllLowerPlayed(stores, 9,
				m_foundationStack, 8, false);
	}

	/**
	 * The which argument is ignored. Each foundation card is worth 10 points, so all 104 cards
	 * score 1040.
	 */
	public int getScore(int which) {
		int numCards = 0;

		for (int i = 0; i < 8; i++)
			numCards += m_foundationStack[i].getNumCards();

		return numCards * 10;
	}

	/**
	 * One score only, which fits getScore ignoring its argument.
	 */
	public int getNumScores() {
		return 1;
	}
}
