/*
 * Enum-like type of three shared deal constants told apart by toInt. The public constructor can
 * make extra instances with equal values that are separate objects.
 */
package au.com.eldetro.CardEngine;

public class DealType 
{
	private int enumVal;
	

	public  static final DealType SHUFFLE = new DealType(0);
	public  static  final DealType REDEAL = new DealType(1);
	public  static  final DealType DEAL_NUMBER = new DealType(2);
	
	public DealType (int value)
	{
		enumVal = value;
	}
	
	public int toInt()
	{
		return enumVal;
	}

}
