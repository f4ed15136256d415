/*
 * Sets up a removal game whose seven tableau rows form a triangle, with row i holding i+1 cards,
 * next to a stock that feeds two waste piles. The constructor fixes the card size and deals the
 * rows. It then links each row to the next wider one through addDrawDependancy and records screen
 * positions for every store for each aspect ratio. isGameFinished reports a win only when the
 * rows, both waste piles and the stock are all empty. isValidMultipleSelection limits picks from
 * the second waste pile to its top card.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.RemovalCardGame;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Pyramid extends RemovalCardGame {

	CardStack[] m_stack = new CardStack[8];
	CardStack m_waste1, m_waste2;
	WasteCardStock m_stock;
	
	
	public Pyramid() {
		super(2);

		Card.setHeight(110);
		Card.setWidth( (int)(Card.height() * 0.8f) );
		
		int midCard = Card.width()/2;
		int fullCard = Card.width();

		// Both values set the row spacing below. With a card height of 110 the width is
		// (int)(110*0.8f) = 88, so StepSize is 45 and the spacing within a row is 88*256+512.
		int StackIncrement = 256*2;
		int StepSize = Card.width()/2+1;
		
		setDeck( new StandardDeck() );
		
		// Rows are built from the widest (index 6) down to the single-card row. Row i starts at x
		// = 320-(i+1)*45 and y = 335-31*i, so row 0 sits at (275, 335) and row 6 at (5, 149).
		for(int i=6; i>=0; i--) {
			m_stack[i] = new CardStack(this, 320-(i+1)*StepSize, 435-100+i*(0-31), (i+1), CardStackDirection.EAST, i+1, fullCard*256+StackIncrement, false);
			addStore(m_stack[i]);
			m_stack[i].setAlwaysDraw(true);
			m_stack[i].setFlag( "POWERUP_SUPPORTED" );
			m_stack[i].setFlag( "RETAIN_SPACES" );
			m_stack[i].setCanSelectBelowTopCard(true);
		}
		
		m_stack[0].addDrawDependancy(m_stack[1]);
		m_stack[1].addDrawDependancy(m_stack[2]);
		m_stack[2].addDrawDependancy(m_stack[3]);
		m_stack[3].addDrawDependancy(m_stack[4]);
		m_stack[4].addDrawDependancy(m_stack[5]);
		m_stack[5].addDrawDependancy(m_stack[6]);

		m_waste1 = new CardStack(this, 145, 10, 0, CardStackDirection.EAST, 1, 0, false);
		m_waste2 = new CardStack(this, 245, 10, 0, CardStackDirection.EAST, 999, 128, false);
		addStore(m_waste1);
		addStore(m_waste2);
		// 26-2 is 24, the number of cards left from 52 once the rows take 1+2+...+7 = 28.
		m_stock = new WasteCardStock(this, 5, 10, 26-2, 1, m_waste1, m_waste2);
		m_stock.setIncrement( new FixedFloat8( -1 ) );
		m_stock.setCoveredIncrement( new FixedFloat8( 128 ) );
		m_stock.setMaxNumberOfRecycles(2);
		addStore(m_stock);
		
		setDefaultStore(m_stock);

		m_canMoveMultipleCards = true;

		setCardSize( AspectRatio.NORMAL, 110, 88);
		setCardSize( AspectRatio.WIDE, 110, 88);
		
		m_stock.setScreenPosition( AspectRatio.WIDE, ScreenCorner.NW, 2, 2 );
		m_waste1.setScreenPosition( AspectRatio.WIDE, ScreenCorner.NW, 115, 2 );
		m_waste2.setScreenPosition( AspectRatio.WIDE, ScreenCorner.NW, 222, 2 );

		m_stock.setScreenPosition( AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 2, 2 );
		m_waste1.setScreenPosition( AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 115, 2 );
		m_waste2.setScreenPosition( AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 222, 2 );
		
		m_stock.setScreenPosition( AspectRatio.NORMAL, ScreenCorner.SW, 2, 40 );
		m_waste1.setScreenPosition( AspectRatio.NORMAL, ScreenCorner.SW, 140, 40 );
		m_waste2.setScreenPosition( AspectRatio.NORMAL, ScreenCorner.SW, 250, 40 );

		setCardSize( AspectRatio.WIDE, 110, 88);
		setCardSize( AspectRatio.NORMAL, 110, 88);
		setCardSize( AspectRatio.NORMAL_LANDSCAPE, 100, 80);

		for(int i=0; i<7; i++) {

			m_stack[i].setScreenPosition( AspectRatio.WIDE, ScreenCorner.NE, 310+((i)*50), 2+((i)*45), CardStackDirection.EAST, 256*100);
			m_stack[i].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.NW, 276-((i)*44), 2+((i)*35), CardStackDirection.EAST, 256*88);
			m_stack[i].setScreenPosition( AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 350-((i)*44), 100+((i)*35), CardStackDirection.EAST, 256*88);

		}
		
	}
	
	
	public boolean isGameFinished() {
		
		for(int i=0; i<7; i++) {
			// Rows and waste piles are counted with getNumNonNullCards, so null slots left in them
			// do not count as cards; the stock uses its plain card count.
			if( m_stack[i].getNumNonNullCards() != 0 )
				return false;
		}
		
		if( m_waste1.getNumNonNullCards() != 0 )
			return false;

		if( m_waste2.getNumNonNullCards() != 0 )
			return false;

		if( m_stock.getNumCards() != 0 )
			return false;

		return true;
	}
	

	/**
	 * From the second waste pile only the top card may be picked. Every other store accepts any
	 * card.
	 */
	public boolean isValidMultipleSelection( CardStore ss, int selectedCardIndex) {

		// With three cards in this pile, only index 2 passes.
		if( ss == m_waste2 )
			return selectedCardIndex == ss.getNumCards()-1;
		
		
		return true;
	}
	
}
