package au.com.eldetro.Util;

import java.nio.ByteBuffer;

/**
 * Thin wrapper whose get and put move the wrapped buffer's position; peek reads without moving it.
 */
public class DMByteBuffer {

	public DMByteBuffer(ByteBuffer byteBuffer) {m_buffer = byteBuffer;}
	
	public byte get() { return m_buffer.get(); }
	public byte peek() { return m_buffer.get(m_buffer.position()); }
	public void put(byte c) { m_buffer.put(c); }
	ByteBuffer m_buffer;	
	
	public int remaining() { return m_buffer.remaining(); }
	public int limit() { return m_buffer.limit(); }

}
