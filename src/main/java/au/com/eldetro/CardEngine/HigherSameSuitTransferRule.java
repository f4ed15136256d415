/*
 * Allows an empty destination only for a rank-1 card. Onto a card, it allows only a card of the
 * same suit exactly one rank higher.
 */
package au.com.eldetro.CardEngine;

public class HigherSameSuitTransferRule implements TransferRule {
	@Override
	public boolean isAllowedMove(Card srcCard, Card destCard) {
		if (destCard == null) {
			if (srcCard.getRank() == 1) {
				return true;
			}
			return false;
		} else if (srcCard.getRank() != destCard.getRank() + 1) {
			return false;
		} else {
			if (srcCard.getSuit().equals(destCard.getSuit())) {
				return true;
			}
			return false;
		}

	}

}
