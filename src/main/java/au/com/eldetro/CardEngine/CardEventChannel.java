/*
 * Gives every caller one shared card event channel: getInstance creates it on the first call and
 * hands back that same object on each later call.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Util.EventChannel;

public class CardEventChannel extends EventChannel {
	private static CardEventChannel instance = null;
	protected CardEventChannel() {
	  // Exists only to defeat instantiation.
	}
	public static CardEventChannel getInstance() {
	   if(instance == null) {
		  instance = new CardEventChannel();
	   }
	   return instance;
	}
}
