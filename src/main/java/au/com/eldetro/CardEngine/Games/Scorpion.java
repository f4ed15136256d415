/*
 * Sets up a single-deck game with four foundations and eight columns. Columns 0 to 3 get seven
 * cards each and columns 4 to 7 get six with four of them covered, 28 + 24 = 52 cards in all. The
 * columns share one LowerSameSuitTransferRule and accept several cards at once. The foundations
 * use a HigherSameSuitTransferRule and refuse transfers out. The game ends when every foundation
 * holds 13 cards, and automatic moves come from GameUtils.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;

public class Scorpion extends CardGame {

	CardStack m_foundationStack[] = new CardStack[4];
	CardStack m_standardStack[] = new CardStack[8];
	TransferRule m_standardRule;
	TransferRule m_foundationRule;
	int m_score1;
	WasteCardStock m_stock;
	CardStack m_waste1, m_waste2;

	public Scorpion() {
		super();

		Card.setHeight( 95 );
		Card.setWidth( (int)(Card.height() * 0.8f) );

		setCanMoveMultipleCards(true);

		setDeck( new StandardDeck() );

		m_standardRule = new LowerSameSuitTransferRule( true );
		m_foundationRule = new HigherSameSuitTransferRule();

		for(int i=0; i<4; i++) {
			m_foundationStack[i] = new CardStack(this, 300+i*85, 350, 0, CardStackDirection.SOUTH,13, 0);
			m_foundationStack[i].setFoundation();
			m_foundationStack[i].setTransferRule( m_foundationRule );
			m_foundationStack[i].setCanTransferFrom(false);
			addStore(m_foundationStack[i]);

		}
		for(int i=0; i<8; i++) {
			int numInitialCards = 7;
			int numInitialCoveredCards = 0;
			if( i>3 ) {
				numInitialCards = 6;
				numInitialCoveredCards = 4;
			}
			m_standardStack[i] = new CardStack(this, 5+i*79, 252, numInitialCards, CardStackDirection.SOUTH,999, 30*256);
			m_standardStack[i].setCoveredIncrement( new FixedFloat8(16*256) );
			m_standardStack[i].setTransferRule(m_standardRule);
			m_standardStack[i].setCanReceiveMultipleCards(true);
			m_standardStack[i].setNumInitialCoveredCards(numInitialCoveredCards);
			m_standardStack[i].setCanMoveMultipleCards(true);
			m_standardStack[i].setShouldDrawLines(true);
			m_standardStack[i].setBaseRank(13);
			m_standardStack[i].setDrawBaseRank(true);
			m_standardStack[i].setIncrements(30*256,50*256);
			
			
			addStore(m_standardStack[i]);
		}
	}

	
	public boolean isGameFinished() {
		
		for(int i=0; i<4; i++) {
			if( m_foundationStack[i].getNumCards() != 13 )
				return false;
		}

		return true;
	}
	
	@Override
	public CardMove getAutoMove() {
		// GameUtils is handed the eight columns as sources and the four foundations as targets,
		// with 1 and false as its remaining arguments.
		return GameUtils.getStandardAutoMove(m_standardStack, 8, m_foundationStack, 1, false);
	}
}
