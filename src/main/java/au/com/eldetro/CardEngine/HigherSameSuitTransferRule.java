package au.com.eldetro.CardEngine;

public class HigherSameSuitTransferRule implements TransferRule {
	@Override
	public boolean isAllowedMove(Card card1, Card card2) {
		if (card2 == null) {
			if (card1.getRank() == 1) {
				return true;
			}
			return false;
		} else if (card1.getRank() != card2.getRank() + 1) {
			return false;
		} else {
			if (card1.getSuit().equals(card2.getSuit())) {
				return true;
			}
			return false;
		}

	}

}
