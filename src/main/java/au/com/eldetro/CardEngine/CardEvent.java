/*
 * Defines the card-engine event kinds as shared constant objects, each wrapping its own int code
 * from 0 to 23, which toInt exposes for comparison, switching or storage.
 */
package au.com.eldetro.CardEngine;

public class CardEvent {
    public static final CardEvent CARDEVENT_NULLEVENT = new CardEvent(0);
    public static final CardEvent CARDEVENT_NEWDEAL = new CardEvent(1);
    public static final CardEvent CARDEVENT_CLICK = new CardEvent(2);
    public static final CardEvent CARDEVENT_MOVE = new CardEvent(3);
    public static final CardEvent CARDEVENT_FINISHGAME = new CardEvent(4);
    public static final CardEvent CARDEVENT_STARTDRAGGING = new CardEvent(5);
    public static final CardEvent CARDEVENT_UNDO = new CardEvent(6);
    public static final CardEvent CARDEVENT_SHUFFLE = new CardEvent(7);
    public static final CardEvent CARDEVENT_MOVE_COMPLETED = new CardEvent(8);
    public static final CardEvent CARDEVENT_POWERUP_COLLECTED = new CardEvent(9);
    public static final CardEvent CARDEVENT_POWERUP_START = new CardEvent(10);
    public static final CardEvent CARDEVENT_POWERUP_ACTIVATED = new CardEvent(11);
    public static final CardEvent CARDEVENT_POWERUP_END = new CardEvent(12);
    public static final CardEvent CARDEVENT_COUNTDOWN = new CardEvent(13);
    public static final CardEvent CARDEVENT_EXPLODE = new CardEvent(14);
    public static final CardEvent CARDEVENT_EXPLOSION_START = new CardEvent(15);
    public static final CardEvent CARDEVENT_FIREWORK_LAUNCH = new CardEvent(16);
    public static final CardEvent CARDEVENT_FIREWORK_EXPLODE = new CardEvent(17);
    public static final CardEvent CARDEVENT_POWERUP_CARD_REVEALED = new CardEvent(18);
    public static final CardEvent CARDEVENT_POWERUP_CARD_SHUFFLED = new CardEvent(19);
    public static final CardEvent CARDEVENT_POWERUP_CARD_DEAD = new CardEvent(20);
    public static final CardEvent CARDEVENT_DAILYSOL_NEWDEAL = new CardEvent(21);
    public static final CardEvent CARDEVENT_ACHIEVEMENT_SOUND = new CardEvent(22);
    public static final CardEvent CARDEVENT_DEAL_MOVE = new CardEvent(23);
    
	/**
	 * The numeric code given at construction; nothing in the class changes it afterwards, so each
	 * constant keeps its code.
	 */
	private int enumVal;	
	
	/**
	 * The constructor is public, so a second object with an existing code can be built; it is not
	 * == to the constant and matches it only by toInt.
	 */
	public CardEvent(int val)
	{
		enumVal = val;
	}
	
	/**
	 * Returns the stored code, for example 8 for CARDEVENT_MOVE_COMPLETED and 0 for
	 * CARDEVENT_NULLEVENT.
	 */
	public int toInt()
	{
		return enumVal;
	}
		
}
