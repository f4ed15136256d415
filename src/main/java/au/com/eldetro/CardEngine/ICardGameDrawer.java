package au.com.eldetro.CardEngine;

/**
 * The overload is picked from the argument's declared type at compile time, not from its runtime
 * class.
 */
public interface ICardGameDrawer {
	public void drawStore(CardStore cardstore);

	public void drawStore(RandomShufflerCardStock randomshufflercardstock);

	public void drawStore(WasteCardStock wastecardstock);
}
