/*
 * Declares a check of whether a card at an index in a store may be selected.
 */
package au.com.eldetro.CardEngine;

public interface IsValidSelection {
	boolean isValid(CardStore store, Card card, int index);
}
