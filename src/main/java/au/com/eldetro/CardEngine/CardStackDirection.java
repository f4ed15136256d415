/*
 * Fixed compass directions along which a stack fans its cards, each holding an integer code from 0
 * to 3. CardStack compares them through toInt() rather than by reference.
 */
package au.com.eldetro.CardEngine;

public class CardStackDirection 
{
	public static final CardStackDirection NORTH = new CardStackDirection(0);
	public static final CardStackDirection EAST = new CardStackDirection(1);
	public static final CardStackDirection SOUTH = new CardStackDirection(2);
	public static final CardStackDirection WEST = new CardStackDirection(3);
	private int enumVal;
	public CardStackDirection(int val) 
	{
		enumVal = val;
	}
	public int toInt()
	{
		return enumVal;
	}
	
		
}
