/*
 * Defines a fixed set of aspect-ratio values as constants that each carry an int. Instances
 * compare equal by that number alone, and hashCode returns it.
 */
package au.com.eldetro.CardEngine;

public class AspectRatio
{
	private int 					enumVal;
	/**
	 * Equals the count of constants below, which are numbered 0 to 5.
	 */
	public static final int NUM_ASPECT_RATIOS = 6;

	public static final AspectRatio		NORMAL_PORTRAIT	= new AspectRatio (0);
	public static final AspectRatio		NORMAL_LANDSCAPE	= new AspectRatio (1);
	public static final AspectRatio		NORMAL				= new AspectRatio (2);
	public static final AspectRatio		WIDE					= new AspectRatio (3);
	public static final AspectRatio		SKINNY				= new AspectRatio (4);
	public static final AspectRatio		WIDE21				= new AspectRatio (5);

   /**
    * Public, so further instances can be made. Because equals and hashCode use only the number,
    * new AspectRatio(3) equals WIDE even though it is a different object.
    */
   public  AspectRatio (int x)
   {
      enumVal = x;
   }

   public int toInt ()
   {
      return enumVal;
   }

   @Override
   public boolean equals (Object obj)
   {
      if (obj == null)
         return false;
      if (obj == this)
         return true;
      else if (!(obj instanceof AspectRatio))
         return false;

      AspectRatio rhs = (AspectRatio)obj;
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
