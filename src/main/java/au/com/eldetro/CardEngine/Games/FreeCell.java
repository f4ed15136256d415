/*
 * Builds a FreeCell or Baker's game table: four foundations built up by suit, eight tableau
 * columns starting with 7 or 6 cards, and four free cells, with layouts for normal and wide
 * screens. The game type chooses the column rule: descending same suit for Baker's, descending
 * alternate colour otherwise. The size of a multi-card move is capped by a capacity computed from
 * empty free cells and empty columns. Automatic play to the foundations goes through GameUtils.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.Colour;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAlternateSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;

public class FreeCell extends CardGame{

	public static final int TYPE_FREECELL = 0;
	public static final int TYPE_BAKERS = 1;
	
	CardStack m_homeStack[];	
	CardStack m_freeStack[];
	CardStack m_standardStack[];
	
	TransferRule m_standardRule, m_homeRule;
	/**
	 * m_numFreecells bounds the free-cell loops, but m_freeStack holds only four entries, so it
	 * must not go above 4.
	 */
	int m_gameType, m_numFreecells;
	
	public FreeCell(int gameType) {
		
		m_gameType = gameType;
		m_numFreecells = 4;
		
		m_homeStack = new CardStack[4];
		m_freeStack = new CardStack[4];
		m_standardStack = new CardStack[8];
		
		Card.setHeight(94);
		// 0.80 times 94 is 75.2, which the int cast truncates to 75.
		Card.setWidth((int)(Card.height() * .80f)); // standard card width to height ratio
		
		// With 94-pixel cards, foundations and free cells sit at y 352 (448-94-2) and columns at y
		// 255 (352-94-3). Foundation and free-cell spacing is 77 and column spacing is 79.
		int homeY = 448 - Card.height() - 2;
		int homeSpacing = Card.width() + 2;
		int columnSpacing = Card.width() + 4;
		int columnY = homeY - Card.height() - 3;
		int freeCellSpacing = Card.width() + 2;
		
		setDeck(new StandardDeck());
		
		if (m_gameType == TYPE_BAKERS)
		{
			m_standardRule = new LowerSameSuitTransferRule();
		}
		else
		{
			m_standardRule = new LowerAlternateSuitTransferRule();
		}
		m_homeRule = new HigherSameSuitTransferRule();
		
		for (int n = 0 ; n < 4 ; n++)
		{			
			// Foundations are placed right to left, at x 560, 483, 406 and 329 for stacks 0 to 3.
			m_homeStack[n] = new CardStack(this, 560 - n* homeSpacing, homeY, 0, CardStackDirection.SOUTH, 13, 0);
			m_homeStack[n].setTransferRule(m_homeRule);
			// Once a card is on a foundation it cannot be moved off again.
			m_homeStack[n].setCanTransferFrom(false);
			m_homeStack[n].setFoundation();
			m_homeStack[n].setScoring(true);
			
			addStore(m_homeStack[n]);
		}
				
		for (int n = 0 ; n < 8 ; n++)
		{
			int numInitialCards = 0;
			if (n < 4) numInitialCards = 7;
			else numInitialCards = 6;
			
			// Columns 0 to 3 get seven cards and columns 4 to 7 get six, 52 cards in all, at x
			// from 5 to 558.
			m_standardStack[n] = new CardStack(this, 5 + n * columnSpacing, columnY, numInitialCards, CardStackDirection.SOUTH, 999, 7680);
			m_standardStack[n].setCanMoveMultipleCards(true);
			m_standardStack[n].setCanReceiveMultipleCards(true);
			m_standardStack[n].setTransferRule(m_standardRule);
			
			addStore(m_standardStack[n]);	
			m_standardStack[n].setShouldDrawLines(false);	
			
			m_standardStack[n].setFlag("POWERUP_SUPPORTED");
		}
		
		for (int n = 0 ; n < m_numFreecells ; n++)
		{
			m_freeStack[n] = new CardStack(this, 5 + n * freeCellSpacing, homeY, 0, CardStackDirection.SOUTH, 1,0);
			addStore(m_freeStack[n]);
		}
				
		// Both sizes keep the 0.8 width ratio: 94 gives 75.2 and 102 gives 81.6.
		this.setCardSize(AspectRatio.NORMAL, 94, 75.200005f);
		this.setCardSize(AspectRatio.WIDE, 102, 81.6f);
		
		
		// home stacks
		m_freeStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.NW, 2, 2);		
		// Only one store per group gets a corner position; addRelativeStores places the others of
		// that array from their offsets.
		m_homeStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.NE, 2, 2);		
		
		// standard stacks
		m_standardStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW,
				-20,
				2, CardStackDirection.SOUTH, 10240);
		addRelativeStores(AspectRatio.WIDE, m_standardStack, 0, 8, 85, 0);
		
		addRelativeStores(AspectRatio.WIDE, m_freeStack, 0, 4, 0, -110);
		addRelativeStores(AspectRatio.WIDE, m_homeStack, 0, 4, 0, -110);
				
		
		// portrait layout
		
		m_freeStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 2, 2);		
		m_homeStack[3].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NE, 2, 2);		
		
		m_standardStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW,
				2,
				 100, CardStackDirection.SOUTH, 10240);
		addRelativeStores(AspectRatio.NORMAL, m_standardStack, 0, 8, 80, 0);	
		
		addRelativeStores(AspectRatio.NORMAL, m_freeStack, 0, 4, 80, 0);
		addRelativeStores(AspectRatio.NORMAL, m_homeStack, 0, 4, 80, 0);
		
		
		setCanMoveMultipleCards(true);
	}

	@Override
	public boolean isGameFinished() {
		for (int n = 0 ; n < 4 ; n++)
		{
			// All four foundations at 13 cards means all 52 cards are home.
			if (m_homeStack[n].getNumCards() != 13) return false;
		}
		return true;
	}

	/**
	 * This returns the foundation whose top card has suit s, or else the first empty foundation.
	 * If neither exists, emptyStack stays -1.
	 */
	CardStack getHomeStack(Suit s)
	{
		int emptyStack = -1;
		for (int n = 0 ; n < 4 ; n++)
		{
			if (m_homeStack[n].getNumCards() == 0 && emptyStack == -1) emptyStack = n;
			if (m_homeStack[n].getNumCards() > 0 && m_homeStack[n].getTopCard().getSuit().equals(s)) return m_homeStack[n];
		}
			
		return m_homeStack[emptyStack];
	}
	
	@Override
	public boolean isValidMultipleSelection(CardStore selectedStack, int index)
	{
		// The run from index to the top must fit the move capacity and also form a valid sequence.
		return (selectedStack.getNumCards() - index <= getNumCardsCanSuperMove() &&
			   isValidRunOfCardsForSuperMove(selectedStack, index));
	}
	
	
	int getNumEmptyFreeCells()
	{
		int count = 0;
		for (int n = 0 ; n < m_numFreecells ; n++)
		{
			if (m_freeStack[n].getNumCards() == 0) count++;
		}
		return count;
	}
	
	int getNumEmptyColumns()
	{
		int count = 0;
		for (int n = 0 ; n < 8 ; n++)
		{
			if (m_standardStack[n].getNumCards() == 0) count++;
		}
		return count;
	}
	
	int getNumCardsCanSuperMove()
	{
		// Capacity is (empty free cells + 1) doubled once per empty column. For example, 2 free
		// cells and 1 empty column give 3 << 1 = 6.
		return (getNumEmptyFreeCells() + 1) << getNumEmptyColumns();
	}

	
	boolean isValidRunOfCardsForSuperMove(CardStore selectedStack, int index)
	{
		int numCards = selectedStack.getNumCards();
		int prevRank = selectedStack.getCard(index).getRank();
		Colour prevColour = selectedStack.getCard(index).getColour();
		
		// Each later card must be exactly one rank below the card before it.
		for (int n = index + 1 ; n < numCards ; n++)
		{
			if (selectedStack.getCard(n).getRank() != prevRank - 1) return false;
			prevRank =  selectedStack.getCard(n).getRank();
			
			if (m_gameType == TYPE_BAKERS)
			{
				// must be the first card's suit
				if (selectedStack.getCard(n).getSuit().toInt() != selectedStack.getCard(index).getSuit().toInt()) return false;
			}
			else
			{
				// must be alternate colours
				if (selectedStack.getCard(n).getColour() == prevColour) return false;
				prevColour = selectedStack.getCard(n).getColour();
			}
		}
		return true;
	}
	

	@Override
	public boolean isValidGameMove(CardStore selectedStack, int index, CardStore targetStack)
	{
		// numCards counts the cards from index up to the top card.
		int numCards = selectedStack.getNumCards() - index;
		if (numCards == 1) return true;
		
		if (targetStack.getNumCards() == 0)
		{
			// An empty target column cannot also serve as temporary space, so the capacity is
			// halved. With 2 free cells and 1 empty column, 6 >> 1 allows 3 cards.
			if (numCards > (getNumCardsCanSuperMove() >> 1)) return false;
		}
		else
		{
			if (numCards > getNumCardsCanSuperMove()) return false;
		}		
		return true;	
	}
	
	@Override
	public CardMove getAutoMove() {
		// Aces start foundations, with no wraparound past the king. The final true lets a two
		// follow its ace without the opposite-colour check.
		return GameUtils.getStandardAutoMove(m_standardStack, 8, m_homeStack, 1, false, false, 4, true);
	}
}
