package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.Colour;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.WasteCardStock;

/**
 * Static helpers that find foundations and choose the next automatic move to a foundation. Each
 * auto-move method returns null when it finds no move.
 */
public class GameUtils {

	// utility method for getting a stack with no cards
	static public CardStore getEmptyFoundationStack(CardStore[] homeStack, int numStacks)
	{
		for (int n = 0 ; n < numStacks ; n++)
		{
			if (homeStack[n].getNumCards() == 0) return homeStack[n];
		}
		// Null when every foundation already has cards.
		return null;
	}
	
	// get the correct foundation for a particular suit
	static public CardStore getFoundationForSuit(Suit suit, CardStore[] homeStack, int numStacks)
	{
		for (int n = 0 ; n < numStacks ; n++)
		{
			// Matches on the top card's suit. Empty foundations never match.
			if (!homeStack[n].isEmpty() && homeStack[n].getTopCard().getSuit().equals(suit)) return homeStack[n];
		}
		return null;
	}
	
	// get the correct foundation for a particular suit and rank
	static public CardStore getFoundationForSuitAndRank(Suit suit, CardStore[] homeStack, int numStacks, int rank)
	{
		for (int n = 0 ; n < numStacks ; n++)
		{
			// Also requires the top rank, which tells apart two foundations of the same suit.
			if (!homeStack[n].isEmpty() && homeStack[n].getTopCard().getRank() == rank && homeStack[n].getTopCard().getSuit().equals(suit)) return homeStack[n];
		}
		return null;
	}
	
	/**
	 * Corona auto move, built for two foundations per suit. Returns the first column whose top
	 * card can go home.
	 */
	static public CardMove getCoronaAutoMove(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int numHomes, WasteCardStock waste)
	{
		// Single-card columns other than column 0 are played only once column 0 and the waste are
		// both empty.
		boolean releaseKingColumn = (standardStack[0].getNumCards() == 0 && waste.getNumCards() == 0) ? true : false;
		
		for (int n = 0 ; n < numStacks ; n++)
		{
			if (standardStack[n].getNumCards() == 0) continue;
			
			// dont take the first card unless we are releasing a king
			if (n > 0 && !releaseKingColumn && standardStack[n].getNumCards() == 1) continue;
			
			Card topCard = standardStack[n].getTopCard();
			
			// if we find an ace, we have no choice but to take it
			if (topCard.getRank() == 1)
			{
				CardStore targetStore = GameUtils.getEmptyFoundationStack(homeStack, numHomes);
				// Aces go to the first empty foundation. The target is null if none is empty.
				return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], targetStore, true);
			}
			
			// check if both home stacks of the same suit are at least one under the topCard rank
			int numHomesBelow = 0;
			for (int m = 0 ; m < numHomes ; m++)
			{
				// Counts same-suit foundations at or above one rank below the card. Both must be
				// there before the card is played.
				if (homeStack[m].getNumCards() > 0 && 
					homeStack[m].getTopCard().getSuit().equals(topCard.getSuit()) &&
					homeStack[m].getTopCard().getRank() >= topCard.getRank() - 1) numHomesBelow++;
			}
			
			if (numHomesBelow == 2)
			{
				// we found both home cards for the top card, so place it!
				for (int m = 0 ; m < numHomes ; m++)
				{
					// The card goes onto the foundation whose top is exactly one below it. If both
					// are already higher, this column gives no move.
					if (homeStack[m].getNumCards() > 0 && 
						homeStack[m].getTopCard().getSuit().equals(topCard.getSuit()) &&
						homeStack[m].getTopCard().getRank() == topCard.getRank() - 1)
					{						
						return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeStack[m], true);
					}
				}				
			}			
		}		
		
		return null;
	}
	
	/**
	 * Defaults to four foundations, colour-aware safe-rank checks, and the relaxed check for the
	 * card after the start.
	 */
	static public CardMove getStandardAutoMove(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int startRank, boolean loopAround)
	{
		return getStandardAutoMove(standardStack, numStacks, homeStack, startRank, loopAround, false, 4, true);
	}
	
	static public CardMove getStandardAutoMove(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int startRank, boolean loopAround, boolean ignoreColour)
	{
		return getStandardAutoMove(standardStack, numStacks, homeStack, startRank, loopAround, ignoreColour, 4, true);
	}
	
	/**
	 * startRank is the rank each foundation starts with, and loopAround lets ranks continue past
	 * the king back to the ace. ignoreColours relaxes the safe-rank test; ignoreColoursForNextCard
	 * relaxes the test for the card after the start.
	 */
	static public CardMove getStandardAutoMove(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int startRank, boolean loopAround, boolean ignoreColours, int numHomeStacks, boolean ignoreColoursForNextCard)
	{
		for (int n = 0 ; n < numStacks ; n++)
		{
			if (standardStack[n].getNumCards() == 0) continue;
			
			Card topCard = standardStack[n].getTopCard();
			
			// top rank of each suit's foundation, 0 if not started
			int[] homeTopRanks = {0, 0, 0, 0};
			for (int m = 0 ; m < numHomeStacks ; m++)
			{
				if (!homeStack[m].isEmpty())
				{
					// Indexed by Suit.toInt(), so that must be 0 to 3. If a suit has two started
					// foundations, whichever comes last wins.
					homeTopRanks[homeStack[m].getTopCard().getSuit().toInt()] = homeStack[m].getTopCard().getRank();
				}
			}
			
				// check for starting from boundary card
				int rankDifference = topCard.getRank() - startRank;

				// Example: startRank 8 and a 3 give -5 + 13 = 8. Without loopAround a rank below
				// startRank stays negative and never matches 0 or 1.
				if (loopAround && rankDifference < 0) rankDifference += 13;
						
				if (rankDifference == 0)
				{
					// we found the starting card, move it to an empty foundation
					CardStore targetStore = GameUtils.getEmptyFoundationStack(homeStack, numHomeStacks);
					// The target is null if no foundation is empty.
					return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], targetStore, true);
				}
				
				
				// check if can immediately move card down since other home stacks higher
				int checkRank = topCard.getRank();
				
				// two ranks below, wrapping around past the ace
				int dualCheckRank = checkRank - 2;
				// Example: a 2 gives 0, which becomes 13; an ace gives -1, which becomes 12.
				if (dualCheckRank <= 0) dualCheckRank += 13;
				
				// one rank below, an ace wraps to the king
				int reducedRank = checkRank -1;
				if (reducedRank == 0) reducedRank = 13;
				
				// high speed version
				if (ignoreColoursForNextCard)
				{
					// The card right after the start moves once its suit's foundation has a card.
					if (rankDifference == 1 && homeTopRanks[topCard.getSuit().toInt()] > 0)
					{
						CardStore homeTarget = getFoundationForSuit(topCard.getSuit(), homeStack, numHomeStacks);
						return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeTarget, true);
					}
				}
				else
				{
				
					// strict version
					if (rankDifference == 1 && homeTopRanks[topCard.getSuit().toInt()] > 0 &&
						(topCard.getColour() == Colour.RED && homeTopRanks[Suit.CLUB.toInt()] > 0 && homeTopRanks[Suit.SPADE.toInt()] > 0 ||
						 topCard.getColour() == Colour.BLACK && homeTopRanks[Suit.HEART.toInt()] > 0 && homeTopRanks[Suit.DIAMOND.toInt()] > 0))
					{				
						// Reached only when both opposite-colour foundations have also been
						// started.
						CardStore homeTarget = getFoundationForSuit(topCard.getSuit(), homeStack, numHomeStacks);
						return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeTarget, true);
					}
				}
				
				// check if the card stack we are moving is at or below the safe rank							
				if (homeTopRanks[topCard.getSuit().toInt()] == reducedRank)
				{					
					// Only a card that would sit directly on its suit's foundation is considered
					// further.
					if (ignoreColours)
					{
						// Every foundation must have reached reducedRank, counted from startRank.
						if (isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.CLUB.toInt()], startRank)
								&& isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.SPADE.toInt()], startRank)
								&& isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.HEART.toInt()], startRank)
								&& isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.DIAMOND.toInt()], startRank))
						{

							CardStore homeTarget = getFoundationForSuit(topCard.getSuit(), homeStack, numHomeStacks);
							return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeTarget, true);
						}
					}
					else
					{
						// Opposite-colour foundations must reach one below the card and
						// same-colour ones two below. Until then a card of the opposite colour
						// could still need this one to build on.
						if (	// version taking into colour of cards below in account. Do these tests again for the
								// limiting safe down move based on the same suits in the rules
								(topCard.getColour() == Colour.RED &&
								isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.CLUB.toInt()], startRank) &&
								isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.SPADE.toInt()], startRank) &&
								isValidRankForAutoMove(dualCheckRank, homeTopRanks[Suit.HEART.toInt()], startRank) &&
								isValidRankForAutoMove(dualCheckRank, homeTopRanks[Suit.DIAMOND.toInt()], startRank)) ||
								(topCard.getColour() == Colour.BLACK &&
										isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.HEART.toInt()], startRank) &&
										isValidRankForAutoMove(reducedRank, homeTopRanks[Suit.DIAMOND.toInt()], startRank) &&
										isValidRankForAutoMove(dualCheckRank, homeTopRanks[Suit.CLUB.toInt()], startRank) &&
										isValidRankForAutoMove(dualCheckRank, homeTopRanks[Suit.SPADE.toInt()], startRank))
						)
								
						{				
							CardStore homeTarget = getFoundationForSuit(topCard.getSuit(), homeStack, numHomeStacks);
							return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeTarget, true);
						}					
					}					
				}
		}
		return null;
	}
	
	/**
	 * Josephine auto move, for two foundations per suit. Aces go first; any other card goes home
	 * only when both same-suit foundations have reached the rank below it.
	 */
	static public CardMove getJosephineAutoMove(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int numHomeStacks)
	{
		for (int n = 0 ; n < numStacks ; n++)
		{
			if (standardStack[n].getNumCards() == 0) continue;
			
			Card topCard = standardStack[n].getTopCard();
			
			// special case for Aces, always safe to move
			if (topCard.getRank() == 1)
			{
				CardStore targetStore = GameUtils.getEmptyFoundationStack(homeStack, numHomeStacks);
				return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], targetStore, true);
			}
					
			// check if can immediately move card down since other home stacks lower
			int checkRank = topCard.getRank();
			
			int reducedRank = checkRank -1;
			if (checkRank == 1) reducedRank = 13;

			// count foundations of the same suit that have reached the rank below
			Suit checkSuit = topCard.getSuit();		
			int numDualCardsAreBelow = 0;
			for (int m = 0 ; m < numHomeStacks ; m++)
			{
				if (homeStack[m].isEmpty()) continue;
				if (homeStack[m].getTopCard().getSuit().equals(checkSuit) && 
						isValidRankForAutoMove(reducedRank, homeStack[m].getTopCard().getRank(), 1))
				{
					numDualCardsAreBelow++;
				}
			}			
			
			if (numDualCardsAreBelow == 2)
			{
				// Picks the foundation whose top is exactly one below. It is null if both are
				// already past that rank.
				CardStore homeTarget = getFoundationForSuitAndRank(topCard.getSuit(), homeStack, numHomeStacks, reducedRank);
				return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeTarget, true);
			}				
		}
		return null;
	}
	
	/**
	 * Moves a column's top card when every foundation has reached at least one rank below it. With
	 * singleCardCounts false, columns holding one card are left alone.
	 */
	static public CardMove getAutoMoveAllLowerPlayed(CardStore[] standardStack, int numStacks, CardStore[] homeStack, int numHomeStacks, boolean singleCardCounts)
	{
		
		for (int n = 0 ; n < numStacks ; n++)
		{
			if (standardStack[n].getNumCards() == 0) continue;
			
			if (standardStack[n].getNumCards() == 1 && !singleCardCounts) continue;
			
			Card topCard = standardStack[n].getTopCard();
			
			// special case for Aces, always safe to move
			if (topCard.getRank() == 1)
			{
				CardStore targetStore = GameUtils.getEmptyFoundationStack(homeStack, numHomeStacks);
				return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], targetStore, true);
			}
					
			// check if can immediately move card down since other home stacks lower
			int sameRankToCheckCount = 0; // number of foundation tops at or above the rank below the card
			int checkRank = topCard.getRank() - 1;
			
			int suitAlreadyPlayed = -1; // will be set to index of card if it is already played
			for (int m = 0 ; m < numHomeStacks ; m++)
			{
				if (homeStack[m].isEmpty()) continue;
				Suit mySuit = homeStack[m].getTopCard().getSuit();
				int myRank = homeStack[m].getTopCard().getRank();
				// Only non-empty foundations are counted, so every foundation must be started for
				// a move.
				if (myRank >= checkRank) sameRankToCheckCount++;
				if (mySuit.equals(topCard.getSuit()) &&
						myRank == checkRank) suitAlreadyPlayed = m;
			}			
				
			// we inspected all foundations and their current top ranks
			if (sameRankToCheckCount == numHomeStacks)
			{							

				// suitAlreadyPlayed stays -1 unless a same-suit foundation sits exactly one below
				// the card.
				return new StandardCardMove(standardStack[n].getNumCards() - 1, standardStack[n], homeStack[suitAlreadyPlayed], true);

			}					
				
		}
		return null;
	}
	
	
	/**
	 * Shifts both ranks down by difference, wrapping negatives by 13. Returns true if the shifted
	 * checkRank is 0 or the shifted testRank is at least as high. A testRank of 0 means an empty
	 * foundation. Example with difference 1: checkRank 5 and testRank 5 give 4 and 4, true;
	 * testRank 4 gives 3, false.
	 */
	static boolean isValidRankForAutoMove(int checkRank, int testRank, int difference)
	{
		
		
		int differencedCheckRank = checkRank - difference;
		
		if (differencedCheckRank < 0)
			differencedCheckRank += 13;
		
		if (differencedCheckRank == 0) return true;
		
		if (testRank == 0) return false;
		
		int differencedTestRank = testRank - difference;
		
		if (differencedTestRank < 0)
			differencedTestRank += 13;
		
		if (differencedTestRank < differencedCheckRank) return false;
		
		return true;
	}
	
}
