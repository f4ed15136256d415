/*
 * Record of an event id, its long payload and a float trigger time.
 */
package au.com.eldetro.Util;

class DelayedEvent
{
	int m_id;
	long m_data;
	float m_triggerTime;
}
