/*
 * Sets up a two-deck game that takes its number of suits from the constructor, with eight
 * foundations, ten columns and a stock linked to all ten columns. Columns 0 to 3 start with six
 * cards and columns 4 to 9 with five, only the top card face up, and the stock keeps the remaining
 * 50 of 104. Moves into a foundation pass isValidGameMove only as exactly thirteen cards. A
 * selection of several cards must be a run in one suit that descends by one. The layouts for the
 * normal and wide ratios place the first column and first foundation and space the rest by a fixed
 * step.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.DistributerCardStock;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class Spider extends CardGame {

	CardStack m_foundationStack[] = new CardStack[8];
	CardStack m_standardStack[] = new CardStack[10];
	TransferRule m_standardRule;
	TransferRule m_foundationRule;
	int m_score1;
	DistributerCardStock m_stock;

	public Spider(int numSuits) {
		super();

		Card.setHeight( 78 );
		Card.setWidth( (int)(Card.height() * 0.8f) );

		// A card height of 78 gives a width of (int)(78*0.8f) = 62. The foundations therefore sit
		// at y = 448-83 = 365 from x = 124, 64 apart, and the columns sit at y = 448-156-30 = 262
		// from x = 1, also 64 apart.
		int yfound = 448-(Card.height()+5);
		int xfound = Card.width()*2;
		int foundDim = Card.width() + 2;
		int k = 1;
		int h = 448-Card.height()*2;
		int xfoot = Card.width()+2;

		h -= 30;
		
		setCanMoveMultipleCards(true);

		setDeck( new StandardDeck(2,numSuits) );

		m_standardRule = new DescendingRankTransferRule(false, true);

		for(int i=0; i<4; i++) {
			for(int j=0; j<2; j++) {
				// docked runs from 0 to 7 across both loops, and i*0 keeps all eight foundations
				// on one row.
				int docked = i*2+j;
				m_foundationStack[docked] = new CardStack(this, xfound+foundDim*docked, yfound+i*0, 0, CardStackDirection.SOUTH, 13, 0);
				m_foundationStack[docked].setCanReceiveMultipleCards(true);
				m_foundationStack[docked].setCanTransferFrom(false);
				m_foundationStack[docked].setFoundation();
				m_foundationStack[docked].setScoring(true);
				addStore(m_foundationStack[docked]);
			}	
		}

		for(int i=0; i<10; i++) {
			int numInitialCards = 0;
			if( i<4 )
				numInitialCards = 6;
			else
				numInitialCards = 5;
			m_standardStack[i] = new CardStack(this, k+i*xfoot, h, numInitialCards, CardStackDirection.SOUTH, 999, 15*256);
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setShouldDrawLines(false);
			m_standardStack[i].setCanMoveMultipleCards(true);
			m_standardStack[i].setCanReceiveMultipleCards(true);
			m_standardStack[i].setNumInitialCoveredCards( numInitialCards-1 );
			m_standardStack[i].setCoveredIncrement( new FixedFloat8(4*256) );
			addStore(m_standardStack[i]);
		}

		// 50 is what remains of 104 after 4*6 + 6*5 = 54 cards go to the columns.
		m_stock = new DistributerCardStock(this, 2, yfound, 50, 10);
		for(int i=0; i<10; i++)
			m_stock.addStore(m_standardStack[i]);

		m_stock.setCoveredIncrement( new FixedFloat8(10*256) );
		addStore(m_stock);
		setDefaultStore(m_stock);

		setCardSize( AspectRatio.NORMAL, 78.0f, 62.4f ); 

		m_stock.setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 5, 2 );
		m_foundationStack[0].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 1+64+55, 2 );
		m_standardStack[0].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 2, 100, CardStackDirection.SOUTH, 27*256 );
		addRelativeStores( AspectRatio.NORMAL, m_standardStack, 0, 10, 64, 0 );
		addRelativeStores( AspectRatio.NORMAL, m_foundationStack, 0, 8, 64, 0 );

		setCardSize( AspectRatio.WIDE, 90.0f, 72.0f ); 

		m_stock.setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, -100, 2 );
		m_foundationStack[0].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 70, 2 );
		m_standardStack[0].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, -100, 100, CardStackDirection.SOUTH, 29*256 );
		addRelativeStores( AspectRatio.WIDE, m_standardStack, 0, 10, 85, 0 );
		addRelativeStores( AspectRatio.WIDE, m_foundationStack, 0, 8, 85, 0 );

	}


	
	public boolean isGameFinished() {
		
		for(int i=0; i<8; i++) {
			if( m_foundationStack[i].getNumCards() != 13 )
				return false;
		}

		return true;
	}
	
	public boolean isValidRunOfCards(CardStore ss, int base) {
		
		// maxCards counts the selected card and every card above it, and selecting the top card
		// skips the loop and passes. For 7, 6, 5 of spades each step matches suit and drops rank
		// by one; 7 of spades then 6 of hearts fails on suit, and 7 then 5 of spades fails on
		// rank.
		int maxCards = ss.getNumCards()-base;
		Suit initialSuit = ss.getCard(base).getSuit();
		int initialRank = ss.getCard(base).getRank();
		for(int i=1; i<maxCards; i++) {
			if( !ss.getCard(base+i).getSuit().equals( initialSuit ) )
				return false;
			if( initialRank != ss.getCard(base+i).getRank()+1 )
				return false;
			initialRank = ss.getCard(base+i).getRank();
		}
		
		return true;
	}
	
	
	@Override
	public boolean isValidMultipleSelection( CardStore ss, int idx ) {

		return isValidRunOfCards(ss, idx );
	}


	@Override
	public boolean isValidGameMove(CardStore ss1, int base, CardStore ss2) {
		
		// Only a foundation target is tested here, so moves to columns pass this check whatever
		// their size. A foundation needs exactly thirteen moving cards: selecting index 2 of a
		// 15-card column moves 13.
		int movingCards = ss1.getNumCards() - base;
		boolean foundationMove = false;
		for(int i=0; i<8; i++)
			if( m_foundationStack[i] == ss2 )
				foundationMove = true;
		
		if( !foundationMove )
			return true;		// Every other move is valid
			
		if( movingCards != 13 ) 
			return false;
		
		return true;
	}
	

	@Override
	public CardMove getAutoMove() {
		// No automatic moves are offered in this game.
		return null;
	}

}
