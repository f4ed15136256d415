/*
 * Declares store drawing, with separate overloads for random-shuffler and waste stocks.
 */
package au.com.eldetro.CardEngine;

public interface ICardGameDrawer {
	public void drawStore(CardStore store);

	public void drawStore(RandomShufflerCardStock store);

	public void drawStore(WasteCardStock store);
}
