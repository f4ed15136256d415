/*
 * Draws one firework as ribbon trails. setup places 50 particles at one random point with a shared
 * upward speed and starts a random delay. The first update after the delay runs setupStageTwo,
 * which adds random burst velocities, collapses every trail onto the heads and queues an explode
 * event. From then on, each update moves the particles, shifts the trail history, writes the new
 * heads and rebuilds the far edge of every ribbon in m_particlesPos. draw turns that array into
 * triangle strips with per-element colours, and the firework goes inactive 3 seconds after the
 * burst.
 */
package au.com.eldetro.CardEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Firework {

	/**
	 * When false, update and draw return at once; update clears it 3 seconds after the burst.
	 */
	boolean m_active; 
	float m_height;
	float m_width;
	/**
	 * In stage one each trail element is this much narrower than the one before it, so element k
	 * has width m_currentWidth * 0.85^k.
	 */
	float m_taperFactor;
	
	
	/**
	 * setup only picks 0 or 1; draw also has colours for 2 to 5 and uses black for any other
	 * value.
	 */
	int m_colPattern; 
	
	/**
	 * In stage one, trails shift only on frames where m_frame is a multiple of this; 0 means every
	 * frame.
	 */
	int m_trailDelay; 
	float m_currentWidth;
	
	/**
	 * Seconds left before the firework starts, counted down by update.
	 */
	float m_delay;
	/**
	 * Counts draw calls while active, including those during the delay, and sets the pace of
	 * stage-one trail shifts.
	 */
	int m_frame;
	
	
	public void setupStageTwo()
	{		
		// x % 2 lies in [0, 2), so the count is 4 to 7; a remainder of 1.6 gives (int)7.2 = 7. It
		// stays within TRAIL_LENGTH, so strips never read past a particle's block.
		m_trailToDraw = (int)(4 + 2 * ((float)(Math.random() * 10000)%2));				
		m_stage = 1;
		m_t = 0;
		
		// While rising all particles share one point, so only one was drawn; after the burst they
		// all are.
		m_particlesToDraw = m_numParticles;		
		// Gives 2 or 3.
		m_trailDelay = (int)(2 +  ((Math.random() * 10000)%2));				
		// Head width lies in [5, 10).
		m_currentWidth =  5 + (float)(Math.random() * 10000)%5;
		m_taperFactor = 0.85f;
		
		// True about half the time.
		boolean doublePart = ((int)(Math.random() * 10000)%2 == 1);
				
		
		for (int i = 0; i < m_numParticles; i++)
		{
			// With the speeds from setup this is 70 plus a value in [0, 50), so 70 to just under
			// 120.
			float rate = (float)m_explosionParticleMinSpeed + ((float)(Math.random() * 10000)%m_explosionParticleMaxSpeed);
			float angle = 0;
			angle = ((float)(Math.random() * 10000)%360 * (3.1415f/180));

			if (doublePart)
			{
				// A 90-degree cone centred on straight up (sin feeds dx, cos feeds dy, so angle 0
				// points along +y), at double speed.
				angle = (((float)(Math.random() * 10000)%90) * (3.1415f/180)) - (0.785375f);
				rate = rate*2;
			}

			// Adds to the rising velocity rather than replacing it, so the burst keeps the
			// rocket's upward momentum.
			m_particles[i].m_dx += rate * Math.sin(angle);
			m_particles[i].m_dy += rate * Math.cos(angle);			

		}
		
		
		// Copies element 0 into every trail element, so the burst trails start from the explosion
		// point and not from the rising path.
		for (int k = TRAIL_LENGTH-1; k >= 1; k--)
		{
			for (int i = 0; i < m_numParticles; i++)
			{
				m_particlesPos[getXIndex(i, k, 0)] = m_particlesPos[getXIndex(i, 0, 0)];
				m_particlesPos[getYIndex(i, k, 0)] = m_particlesPos[getYIndex(i, 0, 0)];
				
				m_particlesPos[getXIndex(i, k, 1)] = m_particlesPos[getXIndex(i, 0, 1)];
				m_particlesPos[getYIndex(i, k, 1)] = m_particlesPos[getYIndex(i, 0, 1)];
			}
		}
		CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_FIREWORK_EXPLODE.toInt(), 0);
	}
	
	
	/**
	 * Writes trail element 0 for each particle: corner 0 is the particle itself and corner 1 lies
	 * along the unit normal (-dy, dx). For velocity (3, 4), len is 5, the offset is (-0.8, 0.6),
	 * and with width 5 corner 1 is (x - 4, y + 3).
	 */
	public void setupFrontParticleOpenglData(float elapsed)
	{	
		for (int i = 0; i < m_numParticles; i++)
		{
			m_particlesPos[getXIndex(i, 0, 0)] = m_particles[i].m_x;
			m_particlesPos[getYIndex(i, 0, 0)] = m_particles[i].m_y;			

			double len = (m_particles[i].m_dx*m_particles[i].m_dx + m_particles[i].m_dy*m_particles[i].m_dy);

			// A zero velocity has no direction, so the offset is zeroed and corner 1 falls on the
			// particle.
			if (len == 0)
			{
				m_particlesPos[getXIndex(i, 0, 1)] = m_particles[i].m_x - m_particles[i].m_dy; //x component of normal - y velocity of particle
				m_particlesPos[getYIndex(i, 0, 1)] = m_particles[i].m_y + m_particles[i].m_dx; //y component of normal + x component of particle velocity
				
				m_particleOffset[getOffsetXIndex(i, 0)] = 0;
				m_particleOffset[getOffsetYIndex(i, 0)] = 0;				
			}					
			else
			{
				len = Math.sqrt(len);
				m_particleOffset[getOffsetXIndex(i, 0)] = -m_particles[i].m_dy/(float)len; //x component of normal - y velocity of particle
				m_particleOffset[getOffsetYIndex(i, 0)] = m_particles[i].m_dx/(float)len; //y component of normal + x component of particle velocity				

				m_particlesPos[getXIndex(i, 0, 1)] = m_particles[i].m_x - m_particles[i].m_dy * m_currentWidth/(float)len; //x component of normal - y velocity of particle
				m_particlesPos[getYIndex(i, 0, 1)] = m_particles[i].m_y + m_particles[i].m_dx * m_currentWidth/(float)len; //y component of normal + x component of particle velocity			
			}
		}		
	}
	
	/**
	 * Moves each trail element to the next slot so element k takes what k-1 held. The loop runs
	 * downward so each value is copied before it is overwritten. Only corner 0 and the offset
	 * move, because setupOffsetParticleOpenglData rebuilds corner 1 afterwards.
	 */
	void setupTrailingParticleOpenglData(float elapsed)
	{		
		if (m_stage == 0) //still going up 
		{
			for (int k = m_trailToDraw-1; k >= 1; k--)
			{
				for (int i = 0; i < m_numParticles; i++)
				{
					m_particleOffset[getOffsetXIndex(i, k)] = m_particleOffset[getOffsetXIndex(i, k-1)];
					m_particleOffset[getOffsetYIndex(i, k)] = m_particleOffset[getOffsetYIndex(i, k-1)];
					
					m_particlesPos[getXIndex(i, k, 0)] = m_particlesPos[getXIndex(i, k-1, 0)];
					m_particlesPos[getYIndex(i, k, 0)] = m_particlesPos[getYIndex(i, k-1, 0)];
				}
			}
		}
		else //stage 2 
		{
			// Testing zero first avoids an ArithmeticException from % 0. Skipping frames spaces
			// stage-one trail elements further apart.
			if (m_trailDelay == 0 || (m_frame % m_trailDelay) == 0)
			{
				for (int k = m_trailToDraw-1; k >= 1; k--)
				{
					for (int i = 0; i < m_numParticles; i++)
					{
						m_particleOffset[(i * TRAIL_LENGTH*2) + k*2] = m_particleOffset[(i * TRAIL_LENGTH*2) + (k - 1)*2];
						m_particleOffset[(i * TRAIL_LENGTH*2) + k*2 + 1] = m_particleOffset[(i * TRAIL_LENGTH*2) + (k - 1)*2 + 1];

						m_particlesPos[(i * TRAIL_LENGTH*4) + k*4] = m_particlesPos[(i * TRAIL_LENGTH*4) + (k - 1)*4];
						m_particlesPos[(i * TRAIL_LENGTH*4) + k*4 + 1] = m_particlesPos[(i * TRAIL_LENGTH*4) + (k - 1)*4 + 1];			
					}
				}
			}
		}
	}


	/**
	 * Rebuilds corner 1 of every element as corner 0 plus offset times width. index1 steps 4 and
	 * index2 steps 2 per element, in the same particle-major order as getXIndex and
	 * getOffsetXIndex.
	 */
	public void setupOffsetParticleOpenglData(float elapsed) 
	{	
		if (m_stage == 0)
		{
			int index1 = 0;
			int index2 = 0;

			for (int i = 0; i < m_numParticles; i++)
			{
				float currentWidth = m_currentWidth;

				for (int k = 0; k < TRAIL_LENGTH; k++)
				{
					m_particlesPos[index1+2] = m_particlesPos[index1];
					m_particlesPos[index1+3] = m_particlesPos[index1+1];

					m_particlesPos[index1+2] += m_particleOffset[index2] * (currentWidth);
					m_particlesPos[index1+3] += m_particleOffset[index2+1] * (currentWidth);

					index1 += 4;
					index2 += 2;
				}
			}
		}
		else
		{
			int index1 = 0;
			int index2 = 0;

			for (int i = 0; i < m_numParticles; i++)
			{
				float currentWidth = m_currentWidth;

				for (int k = 0; k < TRAIL_LENGTH; k++)
				{
					// When m_italic is set, the x offset is added to both coordinates.
					if (m_italic)
					{
						m_particlesPos[index1+2] = m_particlesPos[index1];
						m_particlesPos[index1+3] = m_particlesPos[index1+1];

						m_particlesPos[index1+2] += m_particleOffset[index2] * (currentWidth);
						m_particlesPos[index1+3] += m_particleOffset[index2] * (currentWidth);
					}
					else
					{
						m_particlesPos[index1+2] = m_particlesPos[index1];
						m_particlesPos[index1+3] = m_particlesPos[index1+1];

						m_particlesPos[index1+2] += m_particleOffset[index2] * (currentWidth);
						m_particlesPos[index1+3] += m_particleOffset[index2+1] * (currentWidth);
					}

					// Tapers the ribbon, for example 5, 4.25, 3.61 along the trail.
					currentWidth *= m_taperFactor;

					index1 += 4;
					index2 += 2;
				}
			}
		}
	}
	
	
	/**
	 * Order matters: move, shift trails, write heads, then rebuild corner 1 from the shifted
	 * corner 0.
	 */
	public void update(float elapsed, boolean checkCollision)
	{	
		if (!m_active) return; 

		// The call that takes the delay past zero still returns, so movement starts on the next
		// call.
		if (m_delay > 0)
		{
			m_delay -= elapsed;
			return;
		}
				
		// setup zeroes m_t, so the burst happens on the first update after the delay; m_t then
		// grows by elapsed each call.
		if (m_t == 0)
		{
			setupStageTwo();
		}
			

		// Each step adds a fixed 10 units along an angle that spaces the particles evenly round a
		// circle and turns 1.5 radians per second of m_t. Velocity does not move them here, but it
		// still sets the ribbon normals.
		if (m_swirl)
		{
			for (int i = 0; i < m_numParticles; i++)
			{
				float angle = ((i * 3.1415f * 2)/m_numParticles) + (m_t * 1.5f);

				m_particles[i].m_x += 10 * Math.sin(angle);
				m_particles[i].m_y += 10 * Math.cos(angle);
			}

		}
		else
		{
			for (int i = 0; i < m_numParticles; i++)
			{
				m_particles[i].m_x += m_particles[i].m_dx * elapsed;
				m_particles[i].m_y += m_particles[i].m_dy * elapsed;
			}
		}

		// If the heads were written before the shift, element 1 would get this frame's head and
		// last frame's would be lost.
		setupTrailingParticleOpenglData(elapsed);
		setupFrontParticleOpenglData(elapsed);
		setupOffsetParticleOpenglData(elapsed);
		
		for (int i = 0; i < m_numParticles; i++)
		{
			// Gravity of 25 units per second squared is applied after the geometry is built, so it
			// shows next frame; a dy of 120 drops to 95 after one second.
			m_particles[i].m_dy -= 25 * elapsed;
		}		
		
		if (m_stage == 1)
		{	
			if (m_t > 3) //seconds 
			{
				m_active = false;
			}
		}
		
		// Advanced last, so the 3-second check sees the previous value and the firework stops one
		// frame after passing 3.
		m_t += elapsed;		
	}

	public Firework()
	{
		// Fixed at 50; every array and buffer below is sized from it.
		m_numParticles = 50;
		m_particles = new FireworkParticle[m_numParticles];
		
		for (int i = 0; i < m_numParticles; i++)
		{
			m_particles[i] = new FireworkParticle();

		}
		
		//vertices for the trail strips: 2 corners of 2 floats (x, y) for every trail element of every particle
		m_particlesPos = new float[m_numParticles * TRAIL_LENGTH * 4];
		
		//this is a list of all the trail particles current offsets from their 'master' particles. 
		m_particleOffset = new float[m_numParticles * TRAIL_LENGTH * 2];
		
		//set up colour buffer
		m_colours = new float[TRAIL_LENGTH * 8];
		
		m_texCoords = new float[TRAIL_LENGTH * 4];
		   
	    //create byte buffers for use with vertex buffer objects (VBOs)
	    vertByteBuffer = ByteBuffer.allocateDirect((m_numParticles * TRAIL_LENGTH * 4 * Float.SIZE) / 8);
	    // OpenGL reads direct buffers in native byte order.
	    vertByteBuffer.order(ByteOrder.nativeOrder());
	    
	    // Holds colours for a single particle's strip (2 vertices times RGBA per element), which
	    // every particle reuses.
	    colourByteBuffer = ByteBuffer.allocateDirect(((TRAIL_LENGTH * 8) * Float.SIZE) / 8);
	    colourByteBuffer.order(ByteOrder.nativeOrder());  
		
		m_italic = false; 		
	}
	
	void setup(float w, float h)
	{
		m_width = w; 
		m_height = h; 
		m_frame = 0;
		// Start delay in [0, 5) seconds.
		m_delay = (float)(Math.random() * 5);
		m_active = true;
		
		m_stage = 0;
		m_t = 0;		
		m_particlesToDraw = 1;
		m_trailToDraw = 3;
		m_currentWidth = 5;		
		m_swirl = (Math.random() < 0.5);
		

		// This simplifies to (x % (int)h), a value in [0, h). A width or height below 1 makes the
		// divisor 0, and the float remainder is then NaN.
		float startY = h/2 + ((float)(Math.random() * 10000)%(int)h) - h/2;
		float startX = w/2 + ((float)(Math.random() * 10000)%(int)w) - w/2;
		
		m_explosionParticleMinSpeed = 70;
		m_explosionParticleMaxSpeed = 50;		
		
		// Rising speed in [105, 135).
		float dy = (float)(Math.random() * 30) + 120 - 15;
		
		for (int i = 0; i < m_numParticles; i++)
		{				
			m_particles[i].m_x = startX;
			m_particles[i].m_y = startY;
			m_particles[i].m_dx = 0;
			m_particles[i].m_dy = dy;
		}		
			
		// Every trail element collapses onto the start point, so the first strips have zero area.
		for (int k = 0; k <TRAIL_LENGTH; k++)
		{
			for (int i = 0; i < m_numParticles; i++)
			{
				m_particlesPos[getXIndex(i, k, 0)] = m_particles[i].m_x;
				m_particlesPos[getYIndex(i, k, 0)] = m_particles[i].m_y;

				m_particlesPos[getXIndex(i, k, 1)] = m_particles[i].m_x;
				m_particlesPos[getYIndex(i, k, 1)] = m_particles[i].m_y;
			}
		}		
		
		m_colPattern = (int)(Math.random() * 2);

		for (int i = 0; i < TRAIL_LENGTH; i++)
		{
			float t = i/(float)(TRAIL_LENGTH-1);
			m_texCoords[i*4 + 0] =  t;
			m_texCoords[i*4 + 1] =  0;
		
			m_texCoords[i*4 + 2] =  t;
			m_texCoords[i*4 + 3] =  1;			
		}		
	}
	
	
	public void draw(GL10 gl) 
	{
		if(!m_active) return; 
		
		m_frame++;	
		float alpha;
		float red;
		float green;
		float blue; 

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_CULL_FACE);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		if (m_delay > 0) return;

		//calculate crazy fade out gradient. 
		if (m_stage == 0)
		{
			red = 0;
			green = 0;
			blue = 0;	
			alpha = 1;
		}
		else
		{

			// Reaches 1 at 0.75 seconds and is used only by pattern 4 to blend from blue to red.
			float t2 = 4*(m_t/3);
			if (t2 > 1)
			{
				t2 = 1;
			}

			// Fades linearly over 3 seconds; at m_t = 1.5 alpha is 0.5.
			alpha = 1 - (m_t/3);

			if (m_colPattern == 0)
			{
				red = (255);
				green = 0;
				blue = 0;				
			}
			else if (m_colPattern == 1)
			{
				red = (255);
				green = (255);
				blue = 0;
			}
			else if (m_colPattern == 2)
			{
				red = 0;
				green = 0;
				blue = 255;
			}
			else if (m_colPattern == 3)
			{
				red = 0;
				green = 255;
				blue = 0;
			}
			else if (m_colPattern == 4)
			{
				red = 255 * t2;
				green = 0;
				blue = 255 * (1 - t2);
			}
			else if (m_colPattern == 5)
			{
				red = 128;
				green = 255;
				blue = 128;
			}
			else
			{
				red = 0;
				green = 0;
				blue = 0;
			}
		}

		// Each element gets one colour for both corners. Its alpha falls from 1 at the head to
		// 0.125 at element 7, times the overall fade.
		for (int i = 0; i <TRAIL_LENGTH; i++)
		{	
			for (int k = 0; k < 2; k++)
			{
				float alphaVal = 1 - ((float)(i)/TRAIL_LENGTH);
				alphaVal *= alpha;

				if (m_stage == 0)
				{
					red = 0;
					green = 0;
					blue = 0;
				}
				else
				{
					if (m_colPattern == 0)
					{
						// Elements 0 to 2 are yellow; after that green drops by a third per
						// element (0.67, 0.33, then 0), fading to red.
						if (i > 2)
						{								
							green = 1 - ((i-2)/3f);
							if (green < 0) green = 0;
						}
						else
						{
							red = 1;
							green = 1;
						}

						red = 1;
						blue = 0;
					}
					else if (m_colPattern == 1)
					{
						// Elements 0 to 2 are yellow; after that red and green fall together over
						// blue, reaching pure blue at element 5.
						if (i > 2)
						{
							
							green = 1 - ((i-2)/3f);
							if (green < 0) 
							{
								green = 0;
								red = 0;
							}
							else
							{
								red = green;
							}
							blue = 1;

						}
						else
						{
							
							red = 1;
							green = 1;
							blue = 0;
						}
					}
				}

				m_colours[i*8 + k*4 + 0] = red;
				m_colours[i*8 + k*4 + 1] = green;
				m_colours[i*8 +k*4 + 2] = blue;
				m_colours[i*8 + k*4 + 3] = alphaVal;        					
			}
		}			

		// A fresh view starts at 0, so put overwrites from the start; it is rewound so OpenGL
		// reads from the first colour.
		FloatBuffer cBuffer = colourByteBuffer.asFloatBuffer();
	    cBuffer.put(m_colours);
	    cBuffer.position(0);
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);		
		gl.glEnable(GL10.GL_COLOR_ARRAY);		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); //state that we ARE using vertices	
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY); //state that we ARE using colors	
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, cBuffer); //setup the pointer
		
		FloatBuffer fb = vertByteBuffer.asFloatBuffer();
	    fb.put(m_particlesPos);		
	    //-----------------------------------------------------------------------then draw
	    
		for (int i = 0; i < m_particlesToDraw; i++)
		{	
			// Points at particle i's block of TRAIL_LENGTH * 4 floats. Corner pairs form a ribbon
			// of 2 * m_trailToDraw vertices, and the colour pointer stays at 0, so colours follow
			// element order.
			fb.position(i * TRAIL_LENGTH * 4);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);		
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 2*m_trailToDraw);	
		}
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);			
	}
	
	public boolean isActive() {
		return m_active;
	}
	
	public void setActive(boolean mActive) {
		m_active = mActive;
	}

	//particle data 
	float m_t;
	/**
	 * 0 while rising, 1 after the burst.
	 */
	int m_stage; 
	
	boolean m_swirl;
	
	int m_explosionParticleMaxSpeed;
	int m_explosionParticleMinSpeed;
	
	/**
	 * Sizes every per-particle block; m_trailToDraw must not exceed it.
	 */
	final int TRAIL_LENGTH = 8;
	int m_particlesToDraw;
	int m_trailToDraw;
	int m_numParticles;
	FireworkParticle[] m_particles;
	
	/**
	 * Per particle, per element: corner 0 (x, y), then corner 1 (x, y).
	 */
	float[] m_particlesPos; 
	/**
	 * Per particle, per element: the unit normal (x, y) used to place corner 1.
	 */
	float[] m_particleOffset; 
	float[] m_colours;
	float[] m_texCoords;

	ByteBuffer vertByteBuffer;
	ByteBuffer colourByteBuffer;
		
	float m_particleSize;
	
	boolean m_italic; 
	
	/**
	 * Index of the x offset. Particle 2, element 3 gives 2 * 16 + 6 = 38.
	 */
	int getOffsetXIndex(int particle, int element)
	{
		return particle * TRAIL_LENGTH * 2 + element * 2; 
	}
	
	int getOffsetYIndex(int particle, int element)
	{
		return particle * TRAIL_LENGTH * 2 + element * 2 + 1; 
	}

	/**
	 * Particle 1, element 2, corner 1 gives 32 + 8 + 2 = 42, and getYIndex gives 43.
	 */
	int getXIndex(int particle, int element, int corner)
	{
		return (particle * TRAIL_LENGTH * 4) + element*4 + (corner * 2); 
	}
	
	int getYIndex(int particle, int element, int corner)
	{
		return particle * TRAIL_LENGTH * 4 + element*4 + (corner * 2) + 1; 
	}
	
}
