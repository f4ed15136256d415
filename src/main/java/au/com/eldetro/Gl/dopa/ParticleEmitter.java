/*
 * Keeps a fixed-size pool of Particle objects and a ContentValues map of default settings keyed by
 * the k* string constants. spawnParticle takes the first inactive slot and fills it, either from
 * explicit values or from settings looked up first in the caller's map and then in the defaults.
 * update ages every active particle and retires it when its lifetime runs out. draw picks a
 * drawing routine from the kDrawType setting.
 */
package au.com.eldetro.Gl.dopa;

import android.content.ContentValues;

public class ParticleEmitter {

	/**
	 * These string constants serve both as ContentValues keys and, for the draw and blend types,
	 * as the stored values compared against.
	 */
	final String kLineWidth = "kLineWidth";
	
	final String kDrawType = "kDrawType";
	final String kDrawLine = "kDrawLine";
	final String kDrawTexture = "kDrawTexture";
	final String kDrawTextureID = "kDrawTextureID";
	final String kDrawTextureFilename = "kDrawTextureFilename";
	final String kDrawMultiPass = "kDrawMultiPass";
	
	final String kParticleLifetime = "kParticleLifetime";
	final String kParticleInitialSize = "kParticleInitialSize";
	final String kParticleInitialAlpha = "kParticleInitialAlpha";
	
	final String kParticleFinalSize = "kParticleFinalSize";
	final String kParticleFinalAlpha = "kParticleFinalAlpha";
	
	final String kParticleAngleRad = "kParticleAngleRad";
	final String kParticleTravelDistance = "kParticleTravelDistance";
	
	final String kParticleRGB = "kParticleRGB";	
	final String kParticleAspectRatio = "kParticleAspectRatio";

	final String kParticleBlendType = "kParticleBlendType";
	final String kParticleAdditiveBlend = "kParticleAdditiveBlend";
	final String kParticleNormalBlend = "kParticleNormalBlend";
	
	int m_particleCount;
	Particle[] m_particles;
	
	ContentValues m_settings;
	
	/**
	 * The pool size is fixed here; spawning never grows the array, so partCount caps how many
	 * particles can be live at once.
	 */
	public ParticleEmitter(int partCount, ContentValues settings){
		
		m_particleCount = partCount;
		m_particles = new Particle[m_particleCount];		
		for (int i=0; i< m_particleCount; i++)
			m_particles[i] = new Particle();
		
		m_settings = new ContentValues();
		m_settings.put(kParticleInitialSize,1);
		m_settings.put(kParticleInitialAlpha, 1.0f);
		m_settings.put(kParticleFinalAlpha, 0.0f);
		m_settings.put(kParticleFinalSize,1);
		m_settings.put(kParticleLifetime,1);
		m_settings.put(kParticleAspectRatio,1);
		m_settings.put(kParticleBlendType, kParticleNormalBlend);        
		m_settings.put(kParticleTravelDistance, 200);
		m_settings.put(kParticleRGB, 0xffffff);
		
		// Defaults are written first and the caller's map is merged last, so any key the caller
		// supplies overrides the default of the same name.
		m_settings.putAll(settings);
	}
	
	public void setup(ContentValues settings){
		// Merges into the existing defaults, so keys that are not in the new map keep their
		// earlier values.
		m_settings.putAll(settings);
	}
	
	public void update(float elapsed){

		for (int i=0; i< m_particleCount; i++){
			Particle p = m_particles[i];

			if (p.m_active){
				p.m_time += elapsed;
                // Strict greater-than: with m_totalTime 1.0, m_time 0.9 and elapsed 0.2, the time
                // becomes 1.1, is clamped to 1.0, and the particle goes inactive. A time exactly
                // equal to the total stays active for one more update.
                if (p.m_time > p.m_totalTime){
                    p.m_time = p.m_totalTime;
                    p.m_active = false;
                }
			}
		}
	}
	
	public void draw(float elapsed){
        
	}
	
	public boolean spawnParticle(float x, float y, float initialSize, float initialAlpha, float initialAngle,
			float finalX, float finalY, float finalSize, float finalAlpha, float finalAngle, float lifetime, 
            float red, float green, float blue){
		// Linear scan for the first free slot; returns false when every slot is active, and no
		// live particle is overwritten. The aspect ratio is fixed at 1.0 on this path.
		for (int i = 0; i < m_particleCount; i++){
			if (!m_particles[i].isActive()){
				m_particles[i].init(x, y, initialSize, initialAlpha, initialAngle, finalX, finalY, finalSize, finalAlpha, finalAngle, lifetime, red, green, blue, 1.0f);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lookup order is the per-call map, then the emitter defaults; a key absent from both yields
	 * null.
	 */
	public Object getSettingObject(ContentValues settings, String key){
		Object res = settings.get(key);
		if (res != null)
			return res;
		res = m_settings.get(key);
		if (res != null)
			return res;
		return null;
	}
	
	/**
	 * ContentValues.getAsFloat converts the Integer defaults stored by the constructor, such as
	 * the size of 1, to a Float.
	 */
	public Float getSettingFloat(ContentValues settings, String key){
		if (settings.containsKey(key))
			return settings.getAsFloat(key);
		return m_settings.getAsFloat(key);
	}
	
	public Integer getSettingInteger(ContentValues settings, String key){
		if (settings.containsKey(key))
			return settings.getAsInteger(key);
		return m_settings.getAsInteger(key);
	}	
	
	public boolean spawnParticle(float x, float y, ContentValues settings){
		
		float initialSize = getSettingFloat(settings, kParticleInitialSize);
		float initialAlpha = getSettingFloat(settings, kParticleInitialAlpha);
		
		float finalSize = getSettingFloat(settings, kParticleFinalSize);
		float finalAlpha = getSettingFloat(settings, kParticleFinalAlpha);
		
		float lifetime = getSettingFloat(settings, kParticleLifetime);
		
		float travelDistance = getSettingFloat(settings, kParticleTravelDistance);
		float aspectRatio = getSettingFloat(settings, kParticleAspectRatio);
		
		// Packed 0xRRGGBB value; 0x336699 splits into 0x33, 0x66 and 0x99, which gives r 0.2, g
		// 0.4 and b 0.6.
		int rgb = getSettingInteger(settings, kParticleRGB);
		
		Object angleSettingObject = getSettingObject(settings, kParticleAngleRad);
		// No default is stored for kParticleAngleRad, so the angle is random unless the caller's
		// map, or an earlier setup call, supplies one.
		boolean random_angle = (angleSettingObject == null);
		
		// Get individual RGB
		float r = ((rgb >> 16) & 0x000000ff)/255.0f;
		float g = ((rgb >> 8) & 0x000000ff)/255.0f;
		float b = (rgb & 0x000000ff)/255.0f;
		
		float initialAngle, finalAngle;
		if (!random_angle){
			initialAngle = getSettingFloat(settings, kParticleAngleRad);
			finalAngle = getSettingFloat(settings, kParticleAngleRad);		
		} else {
			// Picks a direction in the 0 to 360 range; the scaled value is then used as radians by
			// Math.sin and Math.cos below.
			float angle_dir = (float)Math.random() * 360.0f % 360.0f;
			initialAngle = angle_dir * 0.0174527777778f;
			finalAngle = initialAngle;
		}
        
		// Sine drives X and cosine drives Y, so angle 0 points along +Y. Starting at (10, 20) with
		// travel distance 200, the final position is (10, 220).
		float momX = ((float) Math.sin(initialAngle) * travelDistance);
		float momY = ((float) Math.cos(initialAngle) * travelDistance);
		
		float finalX = x + momX;
		float finalY = y + momY;
		
		// Same first-free-slot search as the other overload; returns false when the pool is full.
		for (int i = 0; i < m_particleCount; i++){
			if (!m_particles[i].isActive()){
				m_particles[i].init(x, y, initialSize, initialAlpha, initialAngle, finalX, finalY, finalSize, finalAlpha, finalAngle, lifetime, r, g, b, aspectRatio);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Dispatches on the kDrawType value; any value other than kDrawLine or kDrawTexture draws
	 * nothing.
	 */
	public void draw(ContentValues settings, float elapsed){
		String renderType = settings.getAsString(kDrawType);
		if (renderType.equals(kDrawLine))
			drawParticleArrayAsLines(settings);
		else if (renderType.equals(kDrawTexture))
			drawParticleArrayAsTexture(settings);
	}
		
	public void drawParticleArrayAsLines(ContentValues settings){
		
	}
	
	/**
	 * Packs four floats per entry, so entry i occupies indices i*4 to i*4+3; for example, i = 2
	 * writes indices 8 to 11.
	 */
	void setRGBf(float[] array, int i, float r, float g, float b, float a)
	{
		array[i*4+0] = r;
		array[i*4+1] = g;
		array[i*4+2] = b;
		array[i*4+3] = a;
	}
	
	public void drawParticleArrayAsTexture(ContentValues settings){
		
	}
	
	public void loadTextures(ContentValues settings){

	}
	
	public void createOpenglTexture(String resourceName, int resource){
		
	}
	
	/**
	 * Linear interpolation: p = 0 gives a and p = 1 gives b; with a = 10, b = 20 and p = 0.5 the
	 * result is 15.
	 */
	float getLinear(float a, float b, float p){
		return a + ((b-a)*p);
	}
}
