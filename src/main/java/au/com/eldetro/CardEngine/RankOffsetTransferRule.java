package au.com.eldetro.CardEngine;

/**
 * This rule determines whether a move is allowed or not based on specified offset. i.e. if offset is minus 2, 
 * moving a 6 onto an 8 would be legal
 */
public class RankOffsetTransferRule implements TransferRule {
	
	boolean m_sameSuit;
	int m_offset;
	
	public RankOffsetTransferRule( int offset, boolean sameSuit ) {
		m_sameSuit = sameSuit;
		m_offset = offset;
	}
	
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {
		
		// An empty stack never accepts a card under this rule.
		if (destCard == null)
			return false; //not allowed on empty!

		if (m_sameSuit) {
			if (destCard.getSuit().equals(srcCard.getSuit()) == false)
				return false; //not same suit!
		}
			
		int destRank = destCard.getRank()-1;
		int srcRank = srcCard.getRank()-1;
		// Ranks shift to 0-12 so %13 wraps; adding KING keeps the sum non-negative for offsets
		// down to -13. E.g. offset -2 on an 8: (7+13-2)%13=5, a 6. Offset -1 on an Ace gives 12, a
		// King.
		int adjustedRank = (destRank+Rank.KING+m_offset)%Rank.KING; 
		return (adjustedRank == srcRank);
	}

}
