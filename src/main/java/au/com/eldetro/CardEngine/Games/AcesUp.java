/*
 * Sets up an Aces Up layout: four piles fed by a dealing stock, plus one discard pile that serves
 * as the one-click destination. isValidGameMove judges every move. A pile other than the discard
 * pile accepts a card only when it is empty. The discard pile takes a non-ace only when another
 * pile is topped by a same-suit ace or higher card. The game ends once the discard pile holds 48
 * cards.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DistributerCardStock;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class AcesUp extends CardGame
{
	//------------------------------------------------------------------------------------------------------------------------------------------

	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[4];

	CardStack m_destinationStack;

	DistributerCardStock m_stock;

	TransferRule m_standardRule;
	TransferRule m_foundationRule;

	//------------------------------------------------------------------------------------------------------------------------------------------
	public AcesUp()
	{
		Card.setHeight(125);
		// Width is 80% of height: 125 * 0.80 gives 100.
		Card.setWidth((int)(Card.height()*0.80f));
		FixedFloat8 coveredIncrement = new FixedFloat8(2048L);

		

		int startX = 220;
		int startY = 305;
		setDeck(new StandardDeck());

		for (int n=0; n < 4; n++)
		{
			// Piles sit 102 apart from x = 220, so they land at 220, 322, 424 and 526, all at y =
			// 305.
			m_standardStack[n] = new CardStack(this, startX+n*102, startY, 1, CardStackDirection.SOUTH, 999, 100*128);
			m_standardStack[n].setIncrements(100*128, 110*128);
			addStore(m_standardStack[n]);
			m_standardStack[n].setShouldDrawLines(false);
		}
		
		// The discard pile only receives cards. setCanTransferFrom(false) keeps a discarded card
		// from being moved back out.
		m_destinationStack = new CardStack(this, 60, 2, 0, CardStackDirection.EAST, 999, 64);
		m_destinationStack.setCoverNonTopCards(true);
		m_destinationStack.setCanTransferFrom(false);
		addStore(m_destinationStack);

		m_stock = new DistributerCardStock(this, 10, 150, 48, 4);
		m_stock.setCoveredIncrement(coveredIncrement);
		// The stock deals into the four piles in this order, pile 0 first.
		m_stock.addStore(m_standardStack[0]);
		m_stock.addStore(m_standardStack[1]);
		m_stock.addStore(m_standardStack[2]);
		m_stock.addStore(m_standardStack[3]);
		
		addStore(m_stock);
		
		// The discard pile is the one-click destination, so a single click targets it, and
		// isValidGameMove then decides whether the card may go.
		setOneClickDestination(m_destinationStack);
		setDefaultStore(m_stock);

		m_stock.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 10, 150);
		m_stock.setScreenPositionFlipped(AspectRatio.NORMAL, ScreenCorner.SE, 106, 150);

		m_destinationStack.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 60, 2);

		// The four piles are laid out relative to each other, 102 apart, for the normal aspect
		// ratio. The two lines below then anchor the outer piles to the design corners.
		addRelativeStores(AspectRatio.NORMAL, m_standardStack, 0, 4, 102, 0.0f);
		
		m_standardStack[3].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_SE, 2, 305);
		m_standardStack[0].setScreenPositionFlipped(AspectRatio.NORMAL, ScreenCorner.DESIGN_SW, 2, 305);
	}


	//------------------------------------------------------------------------------------------------------------------------------------------
	// A card may be discarded when another pile is topped by a higher card (or an ace) of the same suit;
	// it may move only onto an empty pile.
	public boolean isValidGameMove(CardStore sourceStack, int sourceIndex, CardStore destinationStack)
	{
		// Every store other than the discard pile follows the empty-pile rule. For example, moving
		// any card onto a pile holding one card returns false.
		if (destinationStack != m_destinationStack)
		{
			if (destinationStack.getNumCards() == 0)
			{
				return true;
			}
			return false;
		}
		Card card = sourceStack.getCard(sourceIndex);

		// Aces are never discarded, since nothing can outrank them in this rule.
		if (card.getRank() == 1)
			return false;

		for (int n=0; n < 4; n++)
		{
			// All four piles are compared against the chosen card, including the one it came from.
			// When that pile is topped by the card itself, its equal rank fails the "greater"
			// test.
			if (m_standardStack[n] != destinationStack)
			{
				// Only non-empty piles whose top card shares the chosen card's suit are
				// considered.
				if ( (m_standardStack[n].getNumCards() != 0) && (m_standardStack[n].getTopCard().getSuit().equals(card.getSuit())) )
				{
					if (m_standardStack[n].getTopCard().getRank() == 1)
					{
						return true;
					}

					// For example, a 5 of hearts may be discarded when another pile shows the 9 of
					// hearts (9 > 5), but not when that pile shows the 3 of hearts.
					if (m_standardStack[n].getTopCard().getRank() > card.getRank())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public boolean isGameFinished()
	{
		// Completion is judged only by the discard pile's count, not by which cards remain on the
		// piles.
		return (m_destinationStack.getNumCards() == 48);
	}
}
