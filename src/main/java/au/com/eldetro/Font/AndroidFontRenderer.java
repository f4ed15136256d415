/*
 * Draws a string as textured, coloured triangles with OpenGL ES 1.x fixed-function calls, one pair
 * per glyph taken from a Font2 atlas. beginRenderContext must run first, because it stores the GL
 * handle that every later call uses, binds the font texture and turns on blending;
 * endRenderContext turns blending and texturing off again. drawString aligns the string using the
 * width from getStringWidth and fills arrays of positions, texture coordinates and colours. It
 * then copies them into three direct buffers, allocated once for up to maxChars glyphs, and issues
 * a single glDrawArrays.
 */
package au.com.eldetro.Font;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AndroidFontRenderer {
    GL10 m_gl;

    /**
     * Upper bound on glyphs per draw; the direct buffers are sized from it and drawString cuts
     * longer strings to it.
     */
    int maxChars = 200;

    FloatBuffer vertexBuffer;
    ByteBuffer vbb;
    FloatBuffer colourBuffer;
    ByteBuffer cbb;
    FloatBuffer texBuffer;
    ByteBuffer tbb;

    public AndroidFontRenderer() {
        // Each glyph is six vertices of three floats at four bytes, so 200 chars need 14,400
        // bytes; native byte order lets GL read the floats directly.
        vbb = ByteBuffer.allocateDirect(maxChars * 3 * 4 * 6); // Max chars
        vbb.order(ByteOrder.nativeOrder()); // Use native byte order
        vertexBuffer = vbb.asFloatBuffer(); // Convert the byte buffer to a float buffer

        cbb = ByteBuffer.allocateDirect(maxChars * 4 * 4 * 6);
        // (4 floats * 4 bytes * no of vertices) per char
        cbb.order(ByteOrder.nativeOrder());
        colourBuffer = cbb.asFloatBuffer();

        tbb = ByteBuffer.allocateDirect(maxChars * 4 * 2 * 6);

        tbb.order(ByteOrder.nativeOrder());
        texBuffer = tbb.asFloatBuffer();
    }

    public void beginRenderContext(GL10 _gl, int textureId) {
        m_gl = _gl;

        // GL_MODULATE multiplies texels by the vertex colour, so the glyph texture's alpha shapes
        // the text while the colour tints it.
        m_gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_MODULATE);

        // With depth testing off, text draws over whatever is already on screen; endRenderContext
        // switches it back on unconditionally.
        m_gl.glDisable(GL10.GL_DEPTH_TEST);

        m_gl.glEnable(GL10.GL_TEXTURE_2D);

        // Turn Blending On
        m_gl.glEnable(GL10.GL_BLEND);
        m_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        m_gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }

    public void endRenderContext() {
        m_gl.glDisable(GL10.GL_BLEND);

        m_gl.glDisable(GL10.GL_TEXTURE_2D);

        m_gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Returns the horizontal advance from the aligned start to past the last glyph's trailing
     * padding; with kerning this can differ from getStringWidth, which the alignment uses.
     */
    public float drawString(String str, DisplayProperties displayProperties,
                           Font2 font, boolean invertV) {
        float x1, x2, y1, y2, tx1, tx2, ty1, ty2, xp, yp;

        float w = getStringWidth(str, displayProperties, font);

        // Horizontal alignment uses the unkerned width, e.g. ORIGIN_CENTRE with xPos 100 and width
        // 40 starts at 80, and a right origin starts at 60.
        switch (displayProperties.origin) {
            case ORIGIN_BOTTOM_LEFT:
            case ORIGIN_MIDDLE_LEFT:
            case ORIGIN_UPPER_LEFT:
                xp = displayProperties.xPos;
                break;
            case ORIGIN_BOTTOM_CENTRE:
            case ORIGIN_CENTRE:
            case ORIGIN_UPPER_CENTRE:
                xp = displayProperties.xPos - w * 0.5f;
                break;
            case ORIGIN_BOTTOM_RIGHT:
            case ORIGIN_MIDDLE_RIGHT:
            case ORIGIN_UPPER_RIGHT:
                xp = displayProperties.xPos - w;
                break;
            default:
                xp = displayProperties.xPos;
                break;
        }

        // Vertical alignment moves the bottom edge down by half or all of the display height, e.g.
        // yPos 50 with height 20 gives 40 for a middle origin and 30 for an upper one.
        switch (displayProperties.origin) {
            case ORIGIN_BOTTOM_LEFT:
            case ORIGIN_BOTTOM_CENTRE:
            case ORIGIN_BOTTOM_RIGHT:
                yp = displayProperties.yPos;
                break;
            case ORIGIN_MIDDLE_LEFT:
            case ORIGIN_CENTRE:
            case ORIGIN_MIDDLE_RIGHT:
                yp = displayProperties.yPos - displayProperties.height * 0.5f;
                break;
            case ORIGIN_UPPER_LEFT:
            case ORIGIN_UPPER_CENTRE:
            case ORIGIN_UPPER_RIGHT:
                yp = displayProperties.yPos - displayProperties.height;
                break;
            default:
                yp = displayProperties.yPos;
                break;
        }

        // Set the desired colour for the text
        m_gl.glColor4f(displayProperties.r, displayProperties.g, displayProperties.b, displayProperties.a);

        // Enable the vertex, texture and colour coord array
        m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        m_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        m_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        int len = str.length();

        // Characters past maxChars are neither drawn nor counted in the returned advance, so the
        // arrays below fit the preallocated buffers.
        if (len >= maxChars)
            len = maxChars;

        String chars = new String();
        float[] vertices = new float[6 * 3 * len];
        float[] texVertices = new float[6 * 2 * len];
        float[] colourVertices = new float[6 * 4 * len];

        // Load the vbb with the coordinates and texture coordinates for
        // each char in the string.
        // Each char is drawn as two triangles and might be a different width/height

        m_gl.glColorPointer(4, GL10.GL_FLOAT, 0, colourBuffer);

        int ck = 0, tk = 0, vk = 0;
        // Here xp starts at the position 1st char
        float startX = xp;
        for (int k = 0; k < len; k++) {
            // Each character writes the same RGBA to all six of its vertices.
            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            colourVertices[ck++] = displayProperties.r;
            colourVertices[ck++] = displayProperties.g;
            colourVertices[ck++] = displayProperties.b;
            colourVertices[ck++] = displayProperties.a;

            // Get the kerning info
            char c1 = str.charAt(k);
            // chars keeps a window of the previous and current character, e.g. for "AV" the second
            // step looks up "AV"; on the first character the window is one long and getKerning
            // returns 0.
            chars = chars + c1;

            // Only get pairs of characters (not fore/aft spaces)
            int cl = chars.length();
            if (cl > 2) {
                cl = cl - 2;
                chars = chars.substring(cl);
            }
            float kerning = font.getKerning(chars);

            // A space draws nothing and advances by the width of 't' scaled to the display height,
            // plus kerning; e.g. height 32 with 't' 16 wide and 32 tall moves 16 units.
            if (c1==' ') {
                // Special case for space
                CharacterInfo temp = font.getCharInfo('t');
                xp += displayProperties.height/temp.h *(temp.w+kerning);
            } else {
                CharacterInfo c = font.getCharInfo(c1);
                // Each glyph is scaled so its pixel height matches the display height; e.g. height
                // 32 on a 64-pixel glyph gives 0.5, which halves padding, kerning and width.
                float scaler = displayProperties.height / c.h;

                x1 = xp + (font.getLetterPaddingForCharIndex(c1) + kerning) * scaler;
                x2 = x1 + c.w * scaler;
                        y1 = yp;
                        y2 = y1 + displayProperties.height;

                tx1 = c.tx1;
                tx2 = c.tx2;
                ty1 = c.ty1;
                ty2 = c.ty2;

                // Two triangles: (x1,y1),(x1,y2),(x2,y1) and (x2,y1),(x1,y2),(x2,y2), with z fixed
                // at 0.
                float[][] coords = {{x1, y1, 0.0f, x1, y2, 0.0f,
                        x2, y1, 0.0f, x2, y1, 0.0f,
                        x1, y2, 0.0f, x2, y2, 0.0f}};

                for (int face = 0; face < coords.length; face++) {
                    for (int vertex = 0; vertex < 6; vertex++) {
                        for (int coordIndex = 0; coordIndex < 3; coordIndex++) {
                            vertices[vk++] = coords[face][vertex * 3 + coordIndex];
                        }
                    }
                }

                // Even slots hold U in the same vertex order as the positions, so left corners get
                // tx1 and right corners get tx2.
                texVertices[tk + 0] = tx1;
                texVertices[tk + 2] = tx1;
                texVertices[tk + 4] = tx2;
                texVertices[tk + 6] = tx2;
                texVertices[tk + 8] = tx1;
                texVertices[tk + 10] = tx2;

                // Odd slots hold V; invertV mirrors it as 1 - v, flipping the glyph vertically.
                if (invertV) {
                    texVertices[tk + 1] = 1.0f - ty1;
                    texVertices[tk + 3] = 1.0f - ty2;
                    texVertices[tk + 5] = 1.0f - ty1;
                    texVertices[tk + 7] = 1.0f - ty1;
                    texVertices[tk + 9] = 1.0f - ty2;
                    texVertices[tk + 11] = 1.0f - ty2;
                } else {
                    texVertices[tk + 1] = ty1;
                    texVertices[tk + 3] = ty2;
                    texVertices[tk + 5] = ty1;
                    texVertices[tk + 7] = ty1;
                    texVertices[tk + 9] = ty2;
                    texVertices[tk + 11] = ty2;
                }

                tk += 12;

                // The pen moves past the glyph and then by its trailing padding, so each glyph has
                // padding on both sides.
                xp = x2;
                xp += scaler * font.getLetterPaddingForCharIndex(c1);
            }
        }

        // put writes from the current position; resetting it to 0 lets GL read from the start and
        // lets the next call overwrite from the start.
        colourBuffer.put(colourVertices);
        colourBuffer.position(0);

        vertexBuffer.put(vertices);
        texBuffer.put(texVertices);
        texBuffer.position(0);
        vertexBuffer.position(0);

        // Specify the vertex and texture coordinate arrays to use when rendering.
        m_gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        m_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        // Render all the triangles in the batch
        m_gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6 * len);

        // Disable the client capabilities specified by array
        m_gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        m_gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        m_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        return xp - startX;
    }

    void drawChar(char c, DisplayProperties displayProperties, Font2 font) {

    }

    /**
     * Measures like drawString but with no kerning and no maxChars cap.
     */
    float getStringWidth(String str, DisplayProperties displayProperties, Font2 font) {
        // Steps a pen from xPos with the same scale, padding on both sides and 't'-width spaces as
        // drawString, then subtracts xPos; e.g. two glyphs 10 wide at scale 1 with padding 2
        // measure (2+10+2)*2 = 28.
        float x1, x2;

        x1 = displayProperties.xPos;

        // Now step through the string char by char
        for (int k = 0; k < str.length(); k++) {

            char c1 = str.charAt(k);

            if (c1==' ') {
                // Special case for space
                CharacterInfo temp = font.getCharInfo('t');
                x1 += displayProperties.height/temp.h * temp.w;
            } else {
                CharacterInfo c = font.getCharInfo(c1);
                float scaler = displayProperties.height / c.h;

                // Increase this x values at the end of every char
                x2 = x1 + (font.getLetterPaddingForCharIndex(c1) + c.w) * scaler;
                        // Increase the 1st x value with total calculated
                        // screen char width so far
                x1 = x2;

                x1 += scaler * font.getLetterPaddingForCharIndex(str.charAt(k));

            }
        }
        return x1 - displayProperties.xPos;
    }
}
