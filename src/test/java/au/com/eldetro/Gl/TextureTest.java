/*
 * Checks that a texture resized to 16 by 8 reports that width and draws through its
 * texture-coordinate array. It also checks that explicit coordinates reach GL in place of that
 * array. A proxy GL10 keeps only the last buffer passed to glTexCoordPointer, whose fourth
 * argument is the buffer.
 */
package au.com.eldetro.Gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import au.com.eldetro.Solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

    FloatBuffer m_texCoords;    // the last texture-coordinate array handed to GL

    @Test
    public void aTextureSetUpByResizeDrawsWithItsCoordinates() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glTexCoordPointer"))
                m_texCoords = (FloatBuffer) args[3];
            return null;
        });
        Texture texture = new Texture(R.drawable.modulate1);
        texture.resize(gl, RuntimeEnvironment.getApplication(), 16, 8);
        assertEquals(16, texture.getWidth());
        texture.drawResized(gl, 0, 0);
        assertNotNull(m_texCoords);
        texture.drawWithTexCoords(gl, 0, 0, 16, 8, 0.25f, 0, 0.75f, 1, 1, 1, 1, true);
        // The third float is the second vertex's u, here the right-hand coordinate 0.75 that was
        // passed in.
        assertEquals(0.75f, m_texCoords.get(2), 0f);
    }
}
