/*
 * Builds an Alaska layout. There are four foundations, seven columns that accept same-colour
 * descending runs, and a stock that draws numWasteCardsToDraw cards into two stacked waste piles.
 * Every move is scored through getScoreForMove. updateScoreForMove adds that value to m_score1 and
 * undoScoreForMove subtracts it, so both directions share one table. getScore then takes a
 * time-based deduction off m_score1 and never reports below zero. The running score is written
 * into and read back from saved games alongside the engine's own state.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.CARDMOVE_TYPE;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.Colour;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardMove;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Alaska extends CardGame
{
	//------------------------------------------------------------------------------------------------------------------------------------------
	DescendingRankTransferRule m_standardRule;
	TransferRule m_foundationRule;

	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_standardStack = new CardStack[7];
	CardStack m_waste1;
	CardStack m_waste2;
	WasteCardStock m_stock;
	
	/**
	 * Raw score accumulated from moves, before the time deduction in getScore.
	 */
	int m_score1 = 0;


	//------------------------------------------------------------------------------------------------------------------------------------------
	public Alaska(int numWasteCardsToDraw)
	{
		Card.setHeight(110);
		Card.setWidth((int)(Card.height()*0.80f));
		boolean canMoveMultipleCards = true;
		setCanMoveMultipleCards(canMoveMultipleCards);
		setDeck(new StandardDeck());

		m_standardRule = new DescendingRankTransferRule();
		// Descending moves onto a column also require the same colour. isValidMultipleSelection
		// enforces the same colour rule for runs being picked up.
		m_standardRule.setSameColour(true);

		m_foundationRule = new HigherSameSuitTransferRule();

		for (int n=0; n < 4; n++)
		{
			m_foundationStack[n] = new CardStack(this, 275+n*90, 332, 0, CardStackDirection.SOUTH, 13, 0);
			m_foundationStack[n].setTransferRule(m_foundationRule);
			m_foundationStack[n].setFoundation();
			addStore(m_foundationStack[n]);
		}

		for (int n=0; n < 7; n++)
		{
			// Column n sits at x = 5 + n*90 (5 to 545), and its count argument is n+1, so 1
			// through 7, 28 cards in total.
			m_standardStack[n] = new CardStack(this, 5 + n*90, 220, n+1, CardStackDirection.SOUTH, 999, 70*128);
			m_standardStack[n].setCoveredIncrement(new FixedFloat8(20*128L));
			m_standardStack[n].setTransferRule(m_standardRule);
			m_standardStack[n].setShouldDrawLines(false);
			m_standardStack[n].setCanMoveMultipleCards(canMoveMultipleCards);
			m_standardStack[n].setCanReceiveMultipleCards(true);
			m_standardStack[n].setIncrement(new FixedFloat8(70*128));
			addStore(m_standardStack[n]);
		}

		// Both waste piles share position (115, 332). The first holds at most numWasteCardsToDraw
		// cards fanned east. The second has no practical limit and is not fanned.
		m_waste1 = new CardStack(this, 115, 332, 0, CardStackDirection.EAST, numWasteCardsToDraw, 54*128, false);
		m_waste2 = new CardStack(this, 115, 332, 0, CardStackDirection.SOUTH, 999, 0, false);
		m_waste1.setShouldDrawLines(false);
		m_waste2.setShouldDrawLines(false);
		m_waste2.addEmptyDependancy(m_waste1);

		addStore(m_waste1);
		addStore(m_waste2);

		// The stock holds the 24 cards left after the 28 dealt to the columns (28 + 24 = 52). It
		// feeds the two waste piles.
		m_stock = new WasteCardStock(this, 5, 332, 24, numWasteCardsToDraw, m_waste1, m_waste2);
		m_stock.setCoveredIncrement(new FixedFloat8(128L));
		addStore(m_stock);

		setDefaultStore(m_stock);
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public boolean isGameFinished()
	{
		for (int n=0; n < 4; n++)
		{
			if (m_foundationStack[n].getNumCards() != 13)
				return false;
		}
		return true;
	}


	//------------------------------------------------------------------------------------------------------------------------------------------
	public CardMove getAutoMove()
	{
		return GameUtils.getStandardAutoMove(m_standardStack, 7, m_foundationStack, 1, false);
	}



	//------------------------------------------------------------------------------------------------------------------------------------------
	public int getScoreForMove(CARDMOVE_TYPE cardMoveType, CardStore sourceStore, CardStore destinationStore, CardMove cardMove)
	{	
		int scoreToAdd = 0;
		
		// Standard moves are scored by source and destination, checked in order, so the first
		// matching case wins.
		if (cardMoveType.equals(CARDMOVE_TYPE.STANDARD) == true)
		{
			boolean uncoverCards = ((StandardCardMove)cardMove).cardsWereUncovered();
			boolean fromWaste = (sourceStore == m_waste1) || (sourceStore == m_waste2);

			if ( (sourceStore == m_foundationStack[0]) || (sourceStore == m_foundationStack[1]) || (sourceStore == m_foundationStack[2]) || (sourceStore == m_foundationStack[3]) )
			{
				// Taking a card back off any foundation costs 15 points, whatever the destination.
				scoreToAdd = -15;
			}
			else if ( (destinationStore == m_foundationStack[0]) || (destinationStore == m_foundationStack[1]) || (destinationStore == m_foundationStack[2]) || (destinationStore == m_foundationStack[3]) )
			{
				// A move onto a foundation earns 10 points. It earns 15 when it uncovered cards
				// and did not come from a waste pile.
				scoreToAdd = 10;
				if ( (uncoverCards == true) && (fromWaste == false) )
					scoreToAdd = 15;
			}
			else if (fromWaste == true)
			{
				// Moves from a waste pile to a column earn 5 points. The same 5 is given on the
				// branch below for column moves that uncover cards.
				scoreToAdd = 5;
			}
			else if (uncoverCards == true)
			{
				scoreToAdd = 5;
			}
		}
		else if (cardMoveType.equals(CARDMOVE_TYPE.WASTE) == true)
		{
			// Only recycling the stock is penalised, and only once getNumRecycles exceeds 3. The
			// outer test for more than 2 is always met when the inner one is. For example, a count
			// of 4 on a recycle move gives -20, while a count of 3 gives 0.
			if ( (m_stock.getNumRecycles() > 2))
			{
				WasteCardMove wasteCardMove = (WasteCardMove)cardMove;
				if ( (m_stock.getNumRecycles() > 3) && (wasteCardMove.moveWasRecycle() == true) )
				{
					scoreToAdd = -20;
				}
			}
		}	

		return scoreToAdd;
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public void updateScoreForMove(CARDMOVE_TYPE cardMoveType, CardStore sourceStore, CardStore destinationStore, CardMove cardMove)
	{
		m_score1 += getScoreForMove(cardMoveType, sourceStore, destinationStore, cardMove);
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public void undoScoreForMove(CARDMOVE_TYPE cardMoveType, CardStore sourceStore, CardStore destinationStore, CardMove cardMove)
	{
		// Undo recomputes the score with the same inputs and subtracts it, so it reverses the
		// amount added only when getScoreForMove returns the same value at both times.
		m_score1 -= getScoreForMove(cardMoveType, sourceStore, destinationStore, cardMove);
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public int getScore(int index)
	{
		// Two points are deducted per 10 units of total time. For example, a total of 120 deducts
		// 120/10*2 = 24.
		int deduceScore = (int)(getTotalTime()/10 * 2);
		int score = m_score1 - deduceScore;
		// The reported score is clamped at zero, while m_score1 itself may stay negative.
		if (score < 0)
			score = 0;
		return score;		
	}


	//------------------------------------------------------------------------------------------------------------------------------------------
	public int getNumScores()
	{
		return 1;
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public void resetScores()
	{
		m_score1 = 0;
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void doGameSpecificSaveGameState(DMByteBuffer byteBuffer)
	{
		// Only m_score1 is written here. Everything else about the game is saved by the engine.
		saveInt(byteBuffer, m_score1);
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public void doGameSpecificRestoreGameState(SaveVersion saveVersion, DMByteBuffer byteBuffer)
	{
		// Saves older than SAVEVERSION_1 carry no score, so m_score1 keeps its current value for
		// them.
		if (saveVersion.toInt() >= SaveVersion.SAVEVERSION_1.toInt())
		{
			// The loaded int passes through a short cast before being stored back into the int
			// field.
			m_score1 = (short) loadInt(byteBuffer);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public boolean isValidMultipleSelection(CardStore sourceStore, int cardIndex)
	{
		// Checks that every card above cardIndex continues a same-colour run falling by one rank
		// each step. For example, 9, 8, 7 all red is accepted, while 9 then 7, or a red 9 then a
		// black 8, is refused. A selection of just the top card passes because the loop does not
		// run.
		int numCards = sourceStore.getNumCards();
		int rank = sourceStore.getCard(cardIndex).getRank();
		Colour colour = sourceStore.getCard(cardIndex).getColour();
		
		for (int n=cardIndex+1; n < numCards; n++)
		{
			if (sourceStore.getCard(n).getColour().equals(colour) == false)
				return false;
			if (sourceStore.getCard(n).getRank() != rank-1)
				return false;
			rank--;
		}

		return true;

	}
}
