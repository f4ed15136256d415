/*
 * Position and velocity of one particle, updated by Firework.
 */
package au.com.eldetro.CardEngine;

class FireworkParticle 
{	
	float m_x;
	float m_y; 
	float m_dx;
	float m_dy;
	
}
