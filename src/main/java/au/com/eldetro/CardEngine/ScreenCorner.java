/*
 * Names eight screen corners as int-backed constants. The four compass corners take values 0 to 3
 * and the four design-space corners take 4 to 7.
 */
package au.com.eldetro.CardEngine;

public class ScreenCorner {
	private int enumVal;
	public ScreenCorner(int _newVal)
	{
		enumVal = _newVal;
	}
	
	public int toInt()
	{
		return enumVal;
	}
	
	public static final ScreenCorner NW = new ScreenCorner(0);
	public static final ScreenCorner NE = new ScreenCorner(1);
	public static final ScreenCorner SE = new ScreenCorner(2);
	public static final ScreenCorner SW = new ScreenCorner(3);
	
	/**
	 * Each design corner is its compass counterpart plus 4; for example, DESIGN_SE is 2 + 4 = 6.
	 */
	public static final ScreenCorner DESIGN_NW = new ScreenCorner(4);
	public static final ScreenCorner DESIGN_NE = new ScreenCorner(5);
	public static final ScreenCorner DESIGN_SE = new ScreenCorner(6);
	public static final ScreenCorner DESIGN_SW = new ScreenCorner(7);	
}
