/*
 * Carries a card search's result: found flag, card, store, best distance and index, starting
 * false, zero or null.
 */
package au.com.eldetro.CardEngine;

public class FindCardData
{
	public Boolean result;
	public Card card;
	public CardStore store;
	public long bestDistance;
	public int bestIndex;
	
	public FindCardData()
	{
		result = false;
		bestDistance = 0;
		bestIndex = 0;
		
		card = null;
		store = null;
	}
}
