/*
 * Sets up a one-deck game with four foundations, seeded with the aces, and twelve tableau stacks
 * in two rows of six. Every tableau stack is also handed to a ShufflerCardStock, which is
 * registered last and is the default store. Tableau stacks take one card at a time by descending
 * rank, start with three covered cards, and keep every card but the top one covered.
 * isGameFinished checks the foundations, and getAutoMove never offers a move.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.ShufflerCardStock;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;

public class Cruel extends CardGame
{
	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[12];

	TransferRule m_descendingRule;
	TransferRule m_ascendingRule;

	ShufflerCardStock m_stock;

	int m_score1;

	public Cruel()
	{
		Card.setHeight(115);
		// A height of 115 gives a width of (int) 92.0 = 92. Below, offsetY is 125 and
		// centreXSeparation is 105.
		Card.setWidth((int) (Card.height() * 0.8f));

		setCanMoveMultipleCards(true);

		setDeck(new StandardDeck());

		m_descendingRule = new DescendingRankTransferRule(true, false);
		m_ascendingRule = new HigherSameSuitTransferRule();

		int offsetY = (Card.height() + 10);

		final int centreXSeparation = Card.width() + 13;

		for (int i = 0; i < 4; i++)
		{
			// x is 638 - 420 + i * 105, giving 218, 323, 428 and 533, and every foundation sits at
			// y 325.
			m_foundationStack[i] = new CardStack( this, 638 - centreXSeparation * 4 + i * centreXSeparation, 440 - Card.height(), 1, CardStackDirection.EAST, 13, 0 );
			m_foundationStack[i].setCanTransferFrom( false );
			m_foundationStack[i].setFoundation();
			addStore( m_foundationStack[i] );
		}
		
		m_foundationStack[0].setTransferRule( m_ascendingRule );
		m_foundationStack[1].setTransferRule( m_ascendingRule );
		m_foundationStack[2].setTransferRule( m_ascendingRule );
		m_foundationStack[3].setTransferRule( m_ascendingRule );
		
		m_stock = new ShufflerCardStock(this, 5, 440 - Card.height(), 4);

		// 638 - 420 - 210 = 8, so the tableau columns run from x 8 to 533 in steps of 105.
		int startX = 638 - centreXSeparation * 4 - centreXSeparation * 2;
	
		for( int j = 0; j < 2; j++ )
		{
			for( int i = 0; i < 6; i++ )
			{								
				// Row 0 is at y 180 and row 1 at 180 - 125 = 55.
				m_standardStack[i + j * 6] = new CardStack(this, startX + i * centreXSeparation, 180 + j * -offsetY, 4, CardStackDirection.EAST, 999, 512 );
				m_standardStack[i + j * 6].setTransferRule(m_descendingRule);				
				m_standardStack[i + j * 6].setNumInitialCoveredCards(3);
				m_standardStack[i + j * 6].setShouldDrawLines(false);			
				m_standardStack[i + j * 6].setCanReceiveMultipleCards(false);
				m_standardStack[i + j * 6].setCoverNonTopCards(true);
				m_standardStack[i + j * 6].setUncoverTopCard(true);
				addStore(m_standardStack[i + j * 6]);

				// Each tableau stack is handed to the stock as well as to the game.
				m_stock.addStore(m_standardStack[i + j * 6]);				
			}
		}
		
	    addStore( m_stock );	    

	    setDefaultStore( m_stock );	
	}

	public boolean isGameFinished()
	{
		// All four foundations must hold 13 cards, which is the whole 52-card deck.
		for (int i = 0; i < 4; i++)
		{
			if (m_foundationStack[i].getNumCards() != 13)
					return false;		
		}

		return true;
	}

	// The four aces start on the foundations
	public int dealSpecialCards()
	{
		// Deck positions 0-3 are overwritten with the four aces, in heart, diamond, club and spade
		// order.
		m_deck.setCard(0, new Card(Suit.HEART, 1));
		m_deck.setCard(1, new Card(Suit.DIAMOND, 1));
		m_deck.setCard(2, new Card(Suit.CLUB, 1));
		m_deck.setCard(3, new Card(Suit.SPADE, 1));		
			
		// Returns 4, the number of deck positions this method set.
		return 4;
	}

	public CardMove getAutoMove()
	{		
		return null;
	}
}
