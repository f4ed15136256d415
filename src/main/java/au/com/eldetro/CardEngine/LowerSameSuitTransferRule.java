package au.com.eldetro.CardEngine;

/**
 * This rule allows moving a card one lower than the top of the stack, in the same suit. That is A on 2, or 2 on 3 of the same suit is allowed
 * 
 */
public class LowerSameSuitTransferRule implements TransferRule {

	private boolean m_emptyMustBeKing;
	private boolean m_wrapThroughAce;
	private boolean m_canPlayOnEmptyStack;
	
	public LowerSameSuitTransferRule( boolean emptyMustBeKing, boolean wrapThroughAce ){
		m_emptyMustBeKing = emptyMustBeKing;
		m_wrapThroughAce = wrapThroughAce;
		m_canPlayOnEmptyStack = true;
	}
	
	public LowerSameSuitTransferRule( boolean emptyMustBeKing ) {
		this( emptyMustBeKing, false );
	} 
	
	public LowerSameSuitTransferRule() {
		this( false, false );
	}
	
	/**
	 * Once called, empty stacks refuse every card, ahead of the emptyMustBeKing check; nothing
	 * here turns it back on.
	 */
	public void disallowMovesOntoEmptyStack() {
		m_canPlayOnEmptyStack = false;
	}
	
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {
		// A null destCard is an empty stack.
		if (destCard == null) {
			if (m_canPlayOnEmptyStack == false)
				return false;
			return ((!m_emptyMustBeKing) || (srcCard.getRank() == Rank.KING)); //anything can go on empty slot, except in certain games
		}
		else if (	(srcCard.getRank()+1 == destCard.getRank()) || //regular rule
				((m_wrapThroughAce) && (srcCard.getRank() == Rank.KING) && (destCard.getRank() == Rank.ACE))) { //wraparound rule (king on ace)
			// Suits are compared with equals, so the 5 of hearts goes only onto the 6 of hearts.
			if (srcCard.getSuit().equals(destCard.getSuit())) {
				return true;
			}
		}
		return false;	
	}

}
