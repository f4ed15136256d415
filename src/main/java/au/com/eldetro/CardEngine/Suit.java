/*
 * Suit constants backed by an int. equals compares only that int, so new Suit(2) equals HEART; the
 * values 0 to 3 also serve as suit indexes in StandardDeck's shuffle.
 */
package au.com.eldetro.CardEngine;

public class Suit 
{

  private int enumVal;
	
  public final static Suit CLUB = new Suit(0);
  public final static Suit DIAMOND = new Suit(1);
  public final static Suit HEART = new Suit(2);
  public final static Suit SPADE = new Suit(3);

  public Suit(int val)
  {
    enumVal = val;
  }
	
  public int toInt()
  {
    return enumVal;
  }

  @Override
  public boolean equals( Object obj )
  {
	  
     if (obj == null )
      return false;
     
     if ( obj == this )
      return true;
     
     if ( obj instanceof Suit )
     {
      Suit suit = (Suit)obj;
      
      if ( suit.enumVal == this.enumVal )
       return true;
      else
       return false;
     } 
     else
      return false;
  }
}
