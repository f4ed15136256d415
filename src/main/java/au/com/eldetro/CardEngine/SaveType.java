package au.com.eldetro.CardEngine;

/**
 * Class to be used as an "enum" type, simple way of specifying how much detail to put in save files (the full game, concise or just the moves)
 */
public class SaveType {
	
	/**
	 * Complete Game State
	 */
	public static final SaveType FULL = new SaveType( 0 );
	
	/**
	 * Save essential data only - deal number and then all the moves
	 */
	public static final SaveType CONCISE = new SaveType( 1 );
	
	/**
	 * Save only moves
	 */
	public static final SaveType JUST_MOVES = new SaveType( 2 );

	
	private int enumVal;
	
	/**
	 * Values compare by number, so new SaveType(1) equals CONCISE; compare with equals rather than
	 * ==.
	 */
	public SaveType( int index ) {
		enumVal = index;
	}
	
	public int toInt() {
		return enumVal;
	}
	
	@Override
	public boolean equals( Object obj ) {
		if (obj == null) return false;
		if (obj == this) return true;
		// Only another SaveType with the same number is equal.
		if (!(obj instanceof SaveType)) return false;
		SaveType that = (SaveType)obj;
		return (that.enumVal == this.enumVal);
	}

}
