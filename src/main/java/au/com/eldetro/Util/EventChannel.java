/*
 * Dispatches events by integer id to listeners registered for that id or for all ids. pushEvent
 * calls matching listeners synchronously, in registration order. queueEvent stores an event until
 * the next update, which dispatches the queue in order and then empties it. A channel's listeners
 * and queue are plain Vectors shared by all these calls.
 */
package au.com.eldetro.Util;

import java.util.Vector;

public class EventChannel
{
	Vector<Event> m_queuedEventList;
	
	Vector<ListenerData> m_listenerList;
	float m_currentTime;
	
	public EventChannel()
	{
		m_listenerList = new Vector<ListenerData>();
		m_queuedEventList = new Vector<Event>();
		// clear also drops every listener and resets the clock, so calling it later unregisters
		// everyone.
		clear();
	}
	
	public void addListener(int id, EventChannelListener listener)
	{
		ListenerData tempData = new ListenerData();
		tempData.m_id = id;
		tempData.m_allEvents = false;
		tempData.m_listener = listener;
		m_listenerList.add(tempData);
		
	}
	
	public void addListenerForAllEvents(EventChannelListener listener)
	{
		ListenerData tempData = new ListenerData();
		tempData.m_allEvents = true;
		tempData.m_listener = listener;
		m_listenerList.add(tempData);
	}
	
	/**
	 * Removes only the first matching entry; a listener registered twice for one id needs two
	 * calls.
	 */
	public void removeListener(int id, EventChannelListener listener)
	{
		for (int i=0;i<m_listenerList.size();i++)
		{
			if (m_listenerList.elementAt(i).m_id==id && m_listenerList.elementAt(i).m_listener==listener)
			{
				m_listenerList.removeElementAt(i);
				break;
			}//if
		}//for
	}
	
	/**
	 * Removes every entry for this listener, whatever its id. The i-- cancels the following i++,
	 * so the element shifted into slot i is also checked.
	 */
	public void removeListener(EventChannelListener listener)
	{
		int i=0;
		while(i < m_listenerList.size()) {
			if(m_listenerList.elementAt(i).m_listener==listener)
			{
				m_listenerList.removeElementAt(i);
				i--;
			}//if
			i++;
		}//while
	}
	
	public void pushEvent(int id,  long data)
	{
		// Listeners run synchronously in registration order. The size is reread each pass, so one
		// added during dispatch also receives this event. Steps back when a listener removed itself,
		// so the entry shifted into slot i is also reached.
		for (int i=0;i<m_listenerList.size();i++)
		{
			ListenerData listenerData = m_listenerList.elementAt(i);
			if (listenerData.m_id==id || listenerData.m_allEvents)
				listenerData.m_listener.onEvent(id, data);
			if (i<m_listenerList.size() && m_listenerList.elementAt(i)!=listenerData)
				i--;
		}//for
		
	}
	
	public void queueEvent(int id,  long data)
	{
		Event tempData = new Event();
		tempData.m_id = id;
		tempData.m_data = data;
		m_queuedEventList.add(tempData);
	}
	
	public void queueEvent(int id,  long data, float timeToTrigger)
	{}
	
	public void update(float elapsedTime)
	{
		m_currentTime += elapsedTime;

		// The size is reread each pass, so events queued by listeners during this flush are
		// delivered in the same update, before clear empties the list.
		for (int i=0;i<m_queuedEventList.size(); i++)
		{
			pushEvent(m_queuedEventList.elementAt(i).m_id, m_queuedEventList.elementAt(i).m_data);
		}//for
		m_queuedEventList.clear();

		updateDelayedEvents();
	}
	
	public void updateDelayedEvents()
	{}
	
	public void clear()
	{
		m_queuedEventList.clear();
		m_listenerList.clear();
		m_currentTime = 0.0f;
	}

}
