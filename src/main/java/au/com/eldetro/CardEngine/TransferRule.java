package au.com.eldetro.CardEngine;

/**
 * The check sees only the two cards, not the stores holding them.
 */
public interface TransferRule 
{
  /**
   * Determines whether a card may be transferred to another card
   * @param src - The card to be moved
   * @param dest - the card being dropped onto
   * @return isAllowed
   */
  boolean isAllowedMove( Card src, Card dest);
}
