/*
 * Checks an emitter whose pool has room for two particles. It spawns until the pool is full, and
 * it ages particles as the system updates. A particle is retired when its lifetime ends, and its
 * slot can then take a new spawn.
 */
package au.com.eldetro.Gl.dopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {

    @Test
    public void spawnsUntilThePoolIsFullAgesAndRetiresItsParticles() {
        ContentValues settings = new ContentValues();
        settings.put("kParticleLifetime", 1.0f);
        settings.put("kParticleAngleRad", 0.0f);
        ParticleEmitter emitter = new ParticleEmitter(2, settings);
        ParticleSystem system = new ParticleSystem();
        system.addEmitter(emitter);

        assertTrue(emitter.spawnParticle(10, 20, new ContentValues()));
        assertTrue(emitter.spawnParticle(0, 0, 1, 1, 0, 0, 0, 1, 0, 0, 2.0f, 1, 1, 1));
        // The pool of two is full, so the third spawn is refused.
        assertFalse(emitter.spawnParticle(10, 20, new ContentValues()));
        Particle first = emitter.m_particles[0];
        // With an angle of 0 the particle travels along +y, 20 + 200 = 220.
        assertEquals(220f, first.m_finalY, 0.001f);                 // travels 200 along +y

        system.update(0.5f);
        assertEquals(0.5f, first.m_time, 0.001f);
        // The total reaches 0.5 + 0.75 = 1.25, past the 1.0 lifetime. The time stops at 1.0 and
        // the particle is no longer active.
        system.update(0.75f);
        assertFalse(first.isActive());
        assertEquals(1.0f, first.m_time, 0.001f);
        // The second particle, spawned with its own arguments, is still active at 1.25.
        assertTrue(emitter.m_particles[1].isActive());
        // The retired particle's slot takes exactly one new spawn, and the next spawn is refused
        // again.
        assertTrue(emitter.spawnParticle(10, 20, new ContentValues()));
        assertFalse(emitter.spawnParticle(10, 20, new ContentValues()));
    }
}
