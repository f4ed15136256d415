/*
 * Three shared instances name the states for picking a source and a destination card, each
 * exposing its int code through toInt.
 */
package au.com.eldetro.CardEngine;

class WaitingMode {
	
	public static final WaitingMode WAITING_SRC_CLICK = new WaitingMode(0);
	public static final WaitingMode DRAGGING_SRC = new WaitingMode(1);
	public static final WaitingMode WAITING_DEST_CLICK = new WaitingMode(2);
	
	private int enumVal;
	
	public WaitingMode(int enumVal)
	{
		this.enumVal = enumVal;
	}
	
	public int toInt() { return enumVal; }
}
