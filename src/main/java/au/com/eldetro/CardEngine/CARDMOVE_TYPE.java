/*
 * Lists the kinds of card move as constants that each carry an int. Two instances are equal when
 * their numbers match, and hashCode returns that number. This keeps equals and hashCode consistent
 * when instances are used as map or set keys.
 */
package au.com.eldetro.CardEngine;

public class CARDMOVE_TYPE
{
   private int 					enumVal;

	public static final CARDMOVE_TYPE		STANDARD			= new CARDMOVE_TYPE (0);
	public static final CARDMOVE_TYPE		DISTRIBUTE		= new CARDMOVE_TYPE (1);
	public static final CARDMOVE_TYPE		RANDOM			= new CARDMOVE_TYPE (2);
	public static final CARDMOVE_TYPE		REMOVE			= new CARDMOVE_TYPE (3);
	public static final CARDMOVE_TYPE		SHUFFLE			= new CARDMOVE_TYPE (4);
	public static final CARDMOVE_TYPE		SHUFFLE2			= new CARDMOVE_TYPE (5);
	public static final CARDMOVE_TYPE		SWAP				= new CARDMOVE_TYPE (6);
	public static final CARDMOVE_TYPE		WASTE				= new CARDMOVE_TYPE (7);
	public static final CARDMOVE_TYPE		UNCOMPLETED_RANDOM		= new CARDMOVE_TYPE (8);
	public static final CARDMOVE_TYPE		EXPLODE			= new CARDMOVE_TYPE (9);
	/**
	 * Not a move kind itself: its value 10 is the count of the constants before it, which are
	 * numbered 0 to 9.
	 */
	public static final CARDMOVE_TYPE		NUM_MOVETYPES  = new CARDMOVE_TYPE (10);

   public  CARDMOVE_TYPE (int x)
   {
      enumVal = x;
   }

   public int toInt ()
   {
      return enumVal;
   }

   /**
    * Any instance with the same number is equal, so new CARDMOVE_TYPE(6) equals SWAP even though
    * it is a different object.
    */
   @Override
   public boolean equals (Object obj)
   {
      if (obj == null)
         return false;
      if (obj == this)
         return true;
      else if (!(obj instanceof CARDMOVE_TYPE))
         return false;

      CARDMOVE_TYPE rhs = (CARDMOVE_TYPE)obj;
      if (rhs.enumVal == this.enumVal)
         return true;
      else
         return false;
   }

   @Override
   public int hashCode ()
   {
      return enumVal;
   }
}
