/*
 * Defines the error codes GameLoader leaves after a failed load, as shared constant instances,
 * each wrapping an int from 0 to 16. equals is not overridden, so two instances match only when
 * they are the same object. The loader always assigns these constants, so callers can compare
 * against them directly or compare their toInt values. The public constructor can make a new
 * instance with the same int, but that instance does not equal the constant.
 */
package au.com.eldetro.CardEngine;

public class GameLoaderErrorCode {
	public static final GameLoaderErrorCode OK = new GameLoaderErrorCode(0);
	public static final GameLoaderErrorCode BAD_MOVETYPE = new GameLoaderErrorCode(1);
	public static final GameLoaderErrorCode ILLEGAL_MOVE = new GameLoaderErrorCode(2);
	public static final GameLoaderErrorCode NOT_ENOUGH_DATA = new GameLoaderErrorCode(3);
	public static final GameLoaderErrorCode INVALID_VERSION = new GameLoaderErrorCode(4);
	public static final GameLoaderErrorCode INVALID_CARDINDEX = new GameLoaderErrorCode(5);
	public static final GameLoaderErrorCode INVALID_CARDVALUE = new GameLoaderErrorCode(6);
	public static final GameLoaderErrorCode INVALID_CARD_STATENUM = new GameLoaderErrorCode(7);
	public static final GameLoaderErrorCode INVALID_DEALNUMBER = new GameLoaderErrorCode(8);
	public static final GameLoaderErrorCode INVALID_TOO_MANY_MOVES = new GameLoaderErrorCode(9);
	public static final GameLoaderErrorCode INVALID_MOVE_TYPE = new GameLoaderErrorCode(10);
	public static final GameLoaderErrorCode UNSUPPORTED_MOVE_TYPE = new GameLoaderErrorCode(11);
	public static final GameLoaderErrorCode INVALID_SRC_STORE = new GameLoaderErrorCode(12);
	public static final GameLoaderErrorCode INVALID_DEST_STORE = new GameLoaderErrorCode(13);
	public static final GameLoaderErrorCode INVALID_FUTURE_MOVE = new GameLoaderErrorCode(14);
	public static final GameLoaderErrorCode INVALID_UNDO_MOVE = new GameLoaderErrorCode(15);
	public static final GameLoaderErrorCode GENERAL_ERROR = new GameLoaderErrorCode(16);
	/**
	 * The numeric value of this code, returned by toInt.
	 */
	private int enumVal;

	public GameLoaderErrorCode(int val) {
		this.enumVal = val;
	}

	public int toInt() {
		return this.enumVal;
	}

}
