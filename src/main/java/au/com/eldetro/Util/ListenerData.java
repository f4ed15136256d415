/*
 * Holds an event listener with its id and an all-events flag.
 */
package au.com.eldetro.Util;

class ListenerData
{
  EventChannelListener m_listener;
  boolean              m_allEvents;
  int                  m_id;
}
