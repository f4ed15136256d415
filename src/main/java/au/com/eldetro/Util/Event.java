/*
 * Record of one queued event, its id and long payload, held until EventChannel.update dispatches
 * it.
 */
package au.com.eldetro.Util;

class Event
{
	int m_id;
	long m_data;
}
