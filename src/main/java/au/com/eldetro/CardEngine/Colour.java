/*
 * Holds a card colour as an int, with RED (0) and BLACK (1) as shared instances; toInt hands the
 * int back, and any other value can still be built through the public constructor.
 */
package au.com.eldetro.CardEngine;

/**
 * Value object: equality compares only the int, so new Colour(0) equals RED.
 */
public class Colour 
{

  private int enumVal;
	
  public final static Colour RED = new Colour(0);
  public final static Colour BLACK = new Colour(1);

  public Colour(int val)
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
     
     if ( obj instanceof Colour )
      return ((Colour)obj).enumVal == this.enumVal;
     else
      return false;
  }
}
