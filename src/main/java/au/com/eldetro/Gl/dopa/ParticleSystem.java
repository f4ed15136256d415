/*
 * Keeps a list of particle emitters and forwards each update and draw call to all of them, in the
 * order they were added.
 */
package au.com.eldetro.Gl.dopa;

import java.util.Vector;

public class ParticleSystem {

	Vector<ParticleEmitter> m_emitters = new Vector<ParticleEmitter>();
	
	public void setup(){
		
	}	

	public void update(float elapsed){
		
		for (int i=0; i<m_emitters.size(); i++)
			m_emitters.elementAt(i).update(elapsed);
	}
	
	public void addEmitter(ParticleEmitter emitter){
		m_emitters.add(emitter);
	}
	
	void draw(float elapsed){
		for (int i=0; i<m_emitters.size(); i++)
			m_emitters.elementAt(i).draw(elapsed);
	}
}
