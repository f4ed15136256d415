/*
 * Holds the state of one pooled particle: its start and end position, size, alpha and angle, its
 * lifetime and elapsed time, a colour and an aspect ratio. init sets every field, resets the
 * elapsed time to zero and marks the particle active. The emitter then advances m_time and clears
 * m_active once the lifetime is used up, which frees the slot for the next spawn.
 */
package au.com.eldetro.Gl.dopa;

public class Particle {
	
	float m_initialX;
	float m_initialY;
	float m_initialSize;
	float m_initialAlpha;
	float m_initialAngle;
	
	float m_finalX;
	float m_finalY;
	float m_finalSize;
	float m_finalAlpha;
	float m_finalAngle;
	
	float m_totalTime;	
	/**
	 * Counts up from 0 after init; the emitter clamps it to m_totalTime when the particle expires.
	 */
	float m_time;
	
	/**
	 * Starts false so a fresh pool reads as all-free slots until init is called.
	 */
	boolean m_active = false;

    float m_r, m_g, m_b;
    float m_aspectRatio;

    public void init(float initialX, float initialY, float initialSize, float initialAlpha, float initialAngle,
            float finalX, float finalY, float finalSize, float finalAlpha, float finalAngle, float time,
            float red, float green, float blue, float aspectRatio){
	
		m_initialX = initialX;
		m_initialY = initialY;
		m_initialSize = initialSize;
		m_initialAlpha = initialAlpha;
		m_initialAngle = initialAngle;
		
		m_finalX = finalX;
		m_finalY = finalY;
		m_finalSize = finalSize;
		m_finalAlpha = finalAlpha;
		m_finalAngle = finalAngle;
		
		m_totalTime = time;
		m_time = 0.0f;
		
		m_active = true;

        this.m_r = red;
        this.m_g = green;
        this.m_b = blue;
        this.m_aspectRatio = aspectRatio;
	}
	
	public boolean isActive(){ return m_active; }
	public void deactivate(){ m_active = false; }
}
