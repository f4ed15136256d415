package au.com.eldetro.CardEngine;

/**
 * This rule allows transferring any card onto any card one higher (A on 2, 2 on 3 etc... king on ace allowed when wrapping is enabled)
 */
public class LowerAnySuitTransferRule implements TransferRule {


	private boolean m_emptyMustBeKing;
	private boolean m_canPlayOnEmptyStack;
	private boolean m_wrapThroughAce;

	public LowerAnySuitTransferRule() {
		this( false, false );
	}

	public LowerAnySuitTransferRule( boolean emptyMustBeKing, boolean wrapThroughAce ) {
		m_emptyMustBeKing = emptyMustBeKing;
		m_wrapThroughAce = wrapThroughAce;
	}

	/**
	 * This function must be implemented by each rule. If destCard is null (an empty stack), rules should handle this as appropraite.
	 * Thsi may involve only allowing a King to be dropped here (solitare), or only allowing an Ace (like foundations in FreeCell).
	 * Or it may involve allowing any card
	 * 
	 * @param srcCard Card we are trying to move
	 * @param destCard Card we are trying to move it on to
	 * @return whether the move is allowed
	 */
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {

		// A null destCard is an empty stack, which takes any card unless emptyMustBeKing demands a
		// King.
		if (destCard == null)
			return ((!m_emptyMustBeKing) || (srcCard.getRank() == Rank.KING)); //anything can go on empty slot, except in certain games
		else{
			// Suit and colour are ignored; only rank counts, so a 4 goes on any 5. The King-on-Ace
			// case needs its own test because 13+1 never equals ACE (1).
			return ((srcCard.getRank()+1 == destCard.getRank()) || //regular rule
					((m_wrapThroughAce) && (srcCard.getRank() == Rank.KING) && (destCard.getRank() == Rank.ACE))); //wraparound rule (king on ace)
		}
	}

}
