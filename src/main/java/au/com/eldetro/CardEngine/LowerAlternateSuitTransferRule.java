package au.com.eldetro.CardEngine;

/**
 * Like lower cared transfer rule, but it allows transferring in alternate colours (e.g. black aces
 * can move onto any red two and vice versa)
 */
public class LowerAlternateSuitTransferRule implements TransferRule {
	
	private boolean m_emptyMustBeKing;
	private boolean m_wrapThroughAce;
	
	public LowerAlternateSuitTransferRule( boolean emptyMustBeKing, boolean wrapThroughAce ){
		m_emptyMustBeKing = emptyMustBeKing;
		m_wrapThroughAce = wrapThroughAce;
	}
	
	public LowerAlternateSuitTransferRule( boolean emptyMustBeKing ) {
		this( emptyMustBeKing, false );
	} 
	  
	public LowerAlternateSuitTransferRule() {
		this( false, false );
	}

	/* (non-Javadoc)
	 * @see au.com.eldetro.CardEngine.TransferRule#isAllowedMove(au.com.eldetro.CardEngine.Card, au.com.eldetro.CardEngine.Card)
	 */
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {
		// A null destCard means an empty stack; any card may start it unless emptyMustBeKing is
		// set, then only a King.
		if (destCard == null)
			return ((!m_emptyMustBeKing) || (srcCard.getRank() == Rank.KING)); //anything can go on empty slot, except in certain games
		else if (	(srcCard.getRank()+1 == destCard.getRank()) || //regular rule
				((m_wrapThroughAce) && (srcCard.getRank() == Rank.KING) && (destCard.getRank() == Rank.ACE))) { //wraparound rule (king on ace)
			// The rank already fits; the colours must also differ, so a red 5 goes on a black 6
			// but never on a red 6.
			if (srcCard.getColour() != destCard.getColour())
				return true;
		}
		return false;	
	}

}
