package au.com.eldetro.CardEngine;

/**
 * This class is for convenience only. It contains definitions of all cards
 */
public class Rank {
	/**
	 * Ranks run from ACE=1 to KING=13; KING also serves as the count of ranks in modular rank
	 * arithmetic.
	 */
	public static final int ACE = 1;
	public static final int JACK = 11;
	public static final int QUEEN = 12;
	public static final int KING = 13;
}
