/*
 * Callback that receives each dispatched event's id and long payload, on the thread that pushes or
 * updates the channel.
 */
package au.com.eldetro.Util;

public interface EventChannelListener {
	public void onEvent (int id, long data);
}
