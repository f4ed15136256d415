/*
 * Sets up a golf layout of seven columns, one pile that takes cards under an adjacent-rank rule
 * and never gives them back, and a stock that deals onto that pile and cannot be recycled. The
 * columns accept no transfers, so cards only leave them, heading for the pile. The game is won
 * once every column is empty. The constructor also places the stores for normal and wide aspect
 * ratios and sets a card size for each ratio.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AdjacentRankTransferRule;
import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Golf extends CardGame
{
	CardStack[] m_standardStack;
	CardStack m_destinationStack;
	WasteCardStock m_stock;
	TransferRule m_destinationRule;
	
	public Golf()
	{
		m_standardStack = new CardStack[7];
		
		Card.setHeight(110);
		Card.setWidth((int)(Card.height() * .8F));
		FixedFloat8 backIncrement = new FixedFloat8(4L * 32);
		
		setDeck(new StandardDeck());
		
		m_destinationRule = new AdjacentRankTransferRule();
		
		for (int i = 0; i < 7; ++i)
		{
			m_standardStack[i] = new CardStack(this, 8 + (90)*i, 335, 5, CardStackDirection.SOUTH, 5, 35 * 256);
			// Columns refuse incoming cards, so play can only shrink them.
			m_standardStack[i].setCanTransferTo(false);
			addStore(m_standardStack[i]);
			
			m_standardStack[i].setShouldDrawLines(false);
		}
		
		m_destinationStack = new CardStack(this, 105, 5, 1, CardStackDirection.EAST, 999, 8 * 256);
		
		m_destinationStack.setTransferRule(m_destinationRule);
		// The pile only grows, and its top card is the one the next move must match.
		m_destinationStack.setCanTransferFrom(false);
		m_destinationStack.setCoverNonTopCards(true);
		addStore(m_destinationStack);
		
		m_stock = new WasteCardStock(this, 5, 5, 16, 1, m_destinationStack);
		
		m_stock.setCoveredIncrement(backIncrement);
		addStore(m_stock);
		
		// With zero recycles the stock can be dealt through only once.
		m_stock.setMaxNumberOfRecycles(0);
		setOneClickDestination(m_destinationStack);
		setDefaultStore(m_stock);
		
		// Only the first column gets an explicit position for each aspect ratio; the other columns
		// are placed through addRelativeStores, with a step of 90 for normal and 110 for wide.
		m_standardStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 2, 8, CardStackDirection.SOUTH, 5 * 2048);
		addRelativeStores(AspectRatio.NORMAL, m_standardStack, 0, 7, 90, 0);
		
		m_destinationStack.setScreenPositionFlipped(AspectRatio.NORMAL, ScreenCorner.SW, 5, 30);
		m_destinationStack.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 120, 30);
		
		m_stock.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 5, 30);
		
		m_standardStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, -50, 2, CardStackDirection.SOUTH, 9728);
		addRelativeStores(AspectRatio.WIDE, m_standardStack, 0, 7, 110, 0);

		setCardSize(AspectRatio.NORMAL, 110, 88);
		setCardSize(AspectRatio.WIDE, 130, 104);
	}
	
	int getNumCardsInStandardStacks()
	{
		int count = 0;
		
		for (int i = 0; i < 7; ++i)
			count += m_standardStack[i].getNumCards();
		
		return count;
	}
	
	public
	boolean isGameFinished()
	{
		// Cards still in the stock do not count; only the columns must be cleared.
		return (getNumCardsInStandardStacks() == 0);
	}
}
