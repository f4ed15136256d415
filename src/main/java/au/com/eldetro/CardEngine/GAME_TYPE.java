/*
 * Game types as fixed objects that each wrap an int. The constants run from 0 to 32 in declaration
 * order, NUM_GAMETYPES holds 33, and toInt returns the wrapped value.
 */
package au.com.eldetro.CardEngine;

public class GAME_TYPE {
	public static final GAME_TYPE KLONDIKE = new GAME_TYPE(0);
	public static final GAME_TYPE FREECELL = new GAME_TYPE(1);
	public static final GAME_TYPE PYRAMID = new GAME_TYPE(2);
	public static final GAME_TYPE GOLF = new GAME_TYPE(3);
	public static final GAME_TYPE YUKON = new GAME_TYPE(4);
	public static final GAME_TYPE CANFIELD = new GAME_TYPE(5);
	public static final GAME_TYPE ACES_UP = new GAME_TYPE(6);
	public static final GAME_TYPE CORONA = new GAME_TYPE(7);
	public static final GAME_TYPE SPIDER1 = new GAME_TYPE(8);
	public static final GAME_TYPE SPIDER2 = new GAME_TYPE(9);
	public static final GAME_TYPE SPIDER4 = new GAME_TYPE(10);
	public static final GAME_TYPE CRUEL = new GAME_TYPE(11);
	public static final GAME_TYPE BELEAGUERED_CASTLE = new GAME_TYPE(12);
	public static final GAME_TYPE SCORPION = new GAME_TYPE(13);
	public static final GAME_TYPE SPIDERETTE = new GAME_TYPE(14);
	public static final GAME_TYPE TRI_PEAKS = new GAME_TYPE(15);
	public static final GAME_TYPE BAKERS = new GAME_TYPE(16);
	public static final GAME_TYPE ALASKA = new GAME_TYPE(17);
	public static final GAME_TYPE MONTANA = new GAME_TYPE(18);
	public static final GAME_TYPE PENGUIN = new GAME_TYPE(19);
	public static final GAME_TYPE OSMOSIS = new GAME_TYPE(20);
	public static final GAME_TYPE FORTY_THIEVES = new GAME_TYPE(21);
	public static final GAME_TYPE RUSSIAN = new GAME_TYPE(22);
	public static final GAME_TYPE KLONDIKE_1 = new GAME_TYPE(23);
	public static final GAME_TYPE DUCHESS = new GAME_TYPE(24);
	public static final GAME_TYPE ROYAL_PARADE = new GAME_TYPE(25);
	public static final GAME_TYPE CHAMELEON = new GAME_TYPE(26);
	public static final GAME_TYPE AUSTRALIAN_PATIENCE = new GAME_TYPE(27);
	public static final GAME_TYPE BRISBANE = new GAME_TYPE(28);
	public static final GAME_TYPE MOUNT_OLYMPUS = new GAME_TYPE(29);
	public static final GAME_TYPE LA_BELLE_LUCIE = new GAME_TYPE(30);
	public static final GAME_TYPE DUCHESS_EASY = new GAME_TYPE(31);
	public static final GAME_TYPE CONGRESS = new GAME_TYPE(32);
	/**
	 * Holds 33, the number of constants declared above it, rather than a game.
	 */
	public static final GAME_TYPE NUM_GAMETYPES = new GAME_TYPE(33);    

	/**
	 * The constructor is public and equals is not overridden, so a newly built GAME_TYPE(0) is not
	 * equal to KLONDIKE; compare toInt() values in that case.
	 */
	public GAME_TYPE(int i){
		enumVal = i;
	}

	/**
	 * Returns the number given to the constructor.
	 */
	public int toInt(){
		return enumVal;
	}

	private int enumVal;
}
