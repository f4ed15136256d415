/*
 * Sets up a two-deck game with twenty-four foundation slots in three rows of eight, eight reserve
 * columns tied to one stock, and a separate pile for aces. Each foundation row has a base rank of
 * 2, 3 or 4 and is built upward by threes in one suit. isValidGameMove sorts each proposed move by
 * the kind of its source and target and hands it to isValidSwap or isValidNormalMove.
 * constructMove applies the same swap test to build a SwapCardMove, and falls back to a standard
 * move otherwise.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DistributerCardStock;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.SwapCardMove;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class RoyalParade extends CardGame {

	CardStack m_foundationStack[] = new CardStack[24];
	CardStack m_reserveStack[] = new CardStack[8];
	TransferRule m_standardRule;
	TransferRule m_foundationRule;
	int m_score1;
	CardStack m_aceStack;
	DistributerCardStock m_stock;

	public RoyalParade() {
		super();

		Card.setHeight( 80 );
		Card.setWidth( (int)(Card.height() * 0.8f) );

		setCanMoveMultipleCards(false);

		setDeck( new StandardDeck(2) );

		m_standardRule = new LowerSameSuitTransferRule();
		m_foundationRule = new HigherSameSuitTransferRule();

		int index = 0;
		for(int row=0; row<3; row++) {
			for(int col=0; col<8; col++) {
				m_foundationStack[index] = new CardStack(this, 83+col*70, 362-(row*82), 1, CardStackDirection.EAST, 4, 256);
				m_foundationStack[index].setFoundation();
				// Row 0 takes base rank 2, row 1 rank 3 and row 2 rank 4.
				m_foundationStack[index].setBaseRank((row+2));
				addStore(m_foundationStack[index]);
				index++;
			}	
		}
		
		for(index=0; index<8; index++) {
			m_reserveStack[index] = new CardStack(this, 83+index*70, 80, 1, CardStackDirection.SOUTH, 999, 256*25);
			m_reserveStack[index].setCoveredIncrement( new FixedFloat8(256*10) );
			m_reserveStack[index].setTransferRule(m_standardRule);
			m_reserveStack[index].setShouldDrawLines(false);
			addStore(m_reserveStack[index]);
		}
		
		m_aceStack = new CardStack(this, 2, 80, 0, CardStackDirection.SOUTH, 999, 256*4);
		m_aceStack.setBaseRank(1);
		m_aceStack.setFoundation();
		addStore( m_aceStack );

		// 72 is the two-deck total of 104 less the 24 cards dealt to the foundations and the 8
		// dealt to the reserves.
		m_stock = new DistributerCardStock(this, 2, 362, 72, 8);
		for(index=0; index<8; index++)
			m_stock.addStore(m_reserveStack[index]);

		m_stock.setCoveredIncrement( new FixedFloat8(256*10) );
		m_stock.setDirection( CardStackDirection.SOUTH );
		addStore(m_stock);
		setDefaultStore(m_stock);
		
	}

	
	public boolean isGameFinished() {

		// 8 aces plus 24 slots of 4 cards makes 104, the whole double deck.
		if( m_aceStack.getNumCards() != 8 ) 
			return false;
		
		for(int index=0; index<24; index++) {
			if( m_foundationStack[index].getNumCards() != 4 )
				return false;
		}

		return true;
	}
	
	
	boolean isStoreReserve( CardStore ss ) {
		
		for(int i=0; i<8; i++) {
			if( m_reserveStack[i] == ss )
				return true;
		}
		

		return false;
	}
	
	
	boolean isStoreFoundation( CardStore ss ) {
		
		for(int i=0; i<24; i++) {
			if( m_foundationStack[i] == ss )
				return true;
		}

		return false;
	}
	
	
	
	boolean isValidSwap( CardStore ss1, CardStore ss2 ) {
		
		// A swap exchanges two single cards that each match the other slot's base rank, so a 3 on
		// a base-2 slot and a 2 on a base-3 slot may trade places.
		if( (ss2.getNumCards() != 1) || (ss1.getNumCards() != 1) )
			return false;
		
		int base1 = ss1.getBaseRank();
		int base2 = ss2.getBaseRank();
		int num1 = ss1.getCard(0).getRank();
		int num2 = ss2.getCard(0).getRank();
		if( (num1 != base2) || (num2 != base1) )
			return false;

		return true;
	}
	
	
	boolean isValidNormalMove( CardStore  ss1, int i, CardStore ss2 ) {

		Card card1 = ss1.getCard(i);
		int base2 = ss2.getBaseRank();
		int num2 = ss2.getNumCards();
		Suit s = Suit.HEART;	// Shouldn't ever be used!
		if( num2 > 0 )
			s = ss2.getCard(0).getSuit();

		// Checks that the target already holds base, base+3, base+6 and so on in one suit; after
		// the loop base2 is the rank the next card needs. With base 2 holding the 2 and 5 of
		// spades, only the 8 of spades passes; on an empty slot the card must equal the base rank,
		// in any suit.
		for(int k=0; k<num2; k++) {
			if( (ss2.getCard(k).getRank() != base2) || !ss2.getCard(k).getSuit().equals(s))
				return false;
			base2 += 3;
		}

		boolean sameSuit = true;
		if( num2 > 0 ) 
			if( !card1.getSuit().equals(s) )
				sameSuit = false;
		
		if( (card1.getRank() != base2) || !sameSuit )
			return false;

		return true;
	}


	
	public boolean isValidGameMove(CardStore ss1, int i, CardStore ss2) {
		
		// m_aceStack is not among the foundation slots, so without this check every move to it
		// would fall through to false.
		if( (ss2 == m_aceStack) && (ss1.getCard(i).getRank() == 1) )
			return true;
		
		if( isStoreReserve(ss2) )
			return false;
		
		if( isStoreReserve(ss1) && isStoreFoundation(ss2) )
			return isValidNormalMove(ss1, i, ss2);
			
		// The swap test comes first, and a foundation pair that fails it still gets the ordinary
		// build check below.
		if( isStoreFoundation( ss1 ) && isStoreFoundation(ss2) && isValidSwap(ss1, ss2) ) 
			return true;

		if( isStoreFoundation( ss1 ) && isStoreFoundation(ss2) )
			return isValidNormalMove(ss1, i, ss2);
		
		
		return false;
	}
	
	
	public CardMove constructMove( int count, CardStore src, CardStore dst) {

		if( isStoreFoundation( src ) && isStoreFoundation(dst) && isValidSwap(src, dst) ) 
			return new SwapCardMove( src, dst);

			
		return new StandardCardMove(count, src, dst);
	}
	
}
