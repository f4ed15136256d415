/*
 * Checks that AndroidFontRenderer turns text into two triangles per glyph, scaled from the font's
 * glyph height to the height asked for, with letter padding and kerning applied. The test hands it
 * a proxy GL10 that keeps the vertex and texture-coordinate buffers passed in and, on
 * glDrawArrays, copies each vertex's x, y and u into arrays. Each test then compares those arrays
 * and the returned width with numbers worked out by hand. One test also checks that texture
 * coordinates are worked out for a font given fewer glyphs than entries.
 */
package au.com.eldetro.Font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class AndroidFontRendererTest {

    FloatBuffer m_vertices, m_texCoords;
    /**
     * Each glyph's quad fills six entries in a row, and each array is replaced on every
     * glDrawArrays.
     */
    float[] m_x, m_y, m_u;      // each vertex drawn by the last glDrawArrays

    /** A GL10 that keeps the vertex array and copies out what glDrawArrays draws. */
    GL10 recordingGl() {
        // The proxy returns null for every call and records only the three methods below.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glVertexPointer"))
                m_vertices = (FloatBuffer) args[3];
            if (method.getName().equals("glTexCoordPointer"))
                m_texCoords = (FloatBuffer) args[3];
            if (method.getName().equals("glDrawArrays")) {
                // glDrawArrays takes (mode, first, count), and count is the number of vertices to
                // copy.
                int count = (Integer) args[2];
                m_x = new float[count];
                m_y = new float[count];
                m_u = new float[count];
                for (int i = 0; i < count; i++) {
                    // The vertex buffer holds three floats per vertex and the texture buffer two,
                    // so vertex i starts at i × 3 and i × 2.
                    m_x[i] = m_vertices.get(i * 3);
                    m_y[i] = m_vertices.get(i * 3 + 1);
                    m_u[i] = m_texCoords.get(i * 2);
                }
            }
            return null;
        });
    }

    /** Glyphs 32 pixels tall on a 64x64 texture: A 20 wide padded by 2, V 24 wide kerned -4 after A, t 8, l 4. */
    static Font2 font() {
        Font2 font = new Font2("font");
        font.setNumCharEntries(4);
        font.addCharEntry('A', new CharacterInfo(0, 31, 20, 32));
        font.addCharEntry('V', new CharacterInfo(20, 31, 24, 32));
        font.addCharEntry('t', new CharacterInfo(44, 31, 8, 32));
        font.addCharEntry('l', new CharacterInfo(52, 31, 4, 32));
        // A texture coordinate is the pixel divided by width − 1. A spans pixels 0 to 19, so it
        // runs from 0 to 19/63; V spans 20 to 43, so it runs from 20/63 to 43/63.
        font.realiseTextureCoordinates(64, 64);
        font.setLetterPaddingForCharIndex('A', 2);
        font.setKerning("AV", -4);
        return font;
    }

    float draw(String text, ORIGIN origin, float x) {
        AndroidFontRenderer renderer = new AndroidFontRenderer();
        renderer.beginRenderContext(recordingGl(), 7);
        DisplayProperties properties = new DisplayProperties();
        properties.origin = origin;
        properties.xPos = x;
        properties.yPos = 5;
        // A height of 16 against glyphs 32 tall draws everything at half scale.
        properties.height = 16;
        properties.a = 1;
        return renderer.drawString(text, properties, font(), false);
    }

    @Test
    public void drawsAQuadPerGlyphScaledToTheHeightWithPaddingAndKerning() {
        // Half scale: A is padded by 1 on each side, V starts 2 left of A's padding.
        assertEquals(22f, draw("AV", ORIGIN.ORIGIN_BOTTOM_LEFT, 10), 0.001f);
        // A is 10 wide from 11 to 21 after 1 of padding, and its advance ends at 22. Kerning of −4
        // halves to −2, so V's 12 units start at 20 and end at 32. The returned width is 32 − 10 =
        // 22.
        assertArrayEquals(new float[] {11, 11, 21, 21, 11, 21, 20, 20, 32, 32, 20, 32}, m_x, 0.001f);
        // Every quad spans y 5 to 21, which is the 16 units of height.
        assertArrayEquals(new float[] {5, 21, 5, 5, 21, 21, 5, 21, 5, 5, 21, 21}, m_y, 0.001f);
        float a = 0, aEnd = 19 / 63f, v = 20 / 63f, vEnd = 43 / 63f;
        assertArrayEquals(new float[] {a, a, aEnd, aEnd, a, aEnd, v, v, vEnd, vEnd, v, vEnd}, m_u, 0.001f);
    }

    @Test
    public void aCharacterTheFontLacksDrawsNothing() {
        // Only A is measured, 1 + 10 + 1 = 12. The unknown "?" gets a quad with all six x values
        // at 22, so it draws nothing.
        assertEquals(12f, draw("A?", ORIGIN.ORIGIN_BOTTOM_LEFT, 10), 0.001f);
        assertArrayEquals(new float[] {22, 22, 22, 22, 22, 22}, Arrays.copyOfRange(m_x, 6, 12), 0.001f);
    }

    @Test
    public void aSpaceIsMeasuredAsWideAsItIsDrawn() {
        draw("t t", ORIGIN.ORIGIN_BOTTOM_RIGHT, 100);
        assertEquals(100f, m_x[11], 0.001f);          // the right edge of the last t
    }

    @Test
    public void aFontWithFewerGlyphsThanEntriesRealisesTheGlyphsAdded() {
        Font2 font = new Font2("font");
        font.setNumCharEntries(3);
        font.addCharEntry('t', new CharacterInfo(44, 31, 8, 32));
        font.realiseTextureCoordinates(64, 64);
        // t spans pixels 44 to 51, so its right coordinate is 51/63.
        assertEquals(51 / 63f, font.getCharInfo('t').tx2, 0.001f);
    }
}
