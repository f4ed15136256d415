/*
 * Holds a bitmap font's per-character rectangles in a texture atlas, plus per-character padding
 * and pair kerning, looked up by character code. Setup runs in order: setNumCharEntries allocates
 * the entry array, and addCharEntry fills slots while tracking total size and the widest
 * width-to-height ratio. realiseTextureCoordinates then converts the pixel rectangles once the
 * atlas size is known.
 */
package au.com.eldetro.Font;

import java.util.HashMap;
import java.util.Map;

public class Font2 {
    protected String m_name;
    protected int m_textureId;
    protected CharacterInfo m_charInfo[];
    protected int m_numEntries, m_counter;
    final int CHAR_SIZE = 256;
    /**
     * Maps character codes 0 to 255 to entry slots, with 255 marking no entry; codes of 256 or
     * more fall outside these arrays and throw.
     */
    protected char m_charIndex[] = new char [CHAR_SIZE];
    protected int m_padding[] = new int [CHAR_SIZE];
    protected Map<String, Integer> m_kernTable = new HashMap<String, Integer>();
    protected float m_widestRatio, m_totalW, m_totalH;

    // Used to represent 'null' for the char information: no width, and one pixel tall so that
    // scaling by its height stays finite.
    protected static CharacterInfo sm_nullCharInfo = new CharacterInfo(0, 0, 0, 1);

    public Font2 (String name)
    {
        m_name = name;
        m_numEntries = 0;
        m_charInfo = null;
        m_counter = 0;

        for (int k=0; k<CHAR_SIZE; k++)
        {
            m_charIndex[k] = 255;
            m_padding[k] = 0;
        }

        m_widestRatio = -1;
        m_totalW = 0;
        m_totalH = 0;
    }


    public String getTextureName () {
        return m_name;
    }

    // Used during the setup of the Font Generator
    public void setNumCharEntries (int num) {
        m_numEntries = num;
        // Must come before addCharEntry, which writes into this array; adding more than num
        // entries overruns it and throws.
        m_charInfo = new CharacterInfo [m_numEntries];
    }

    public void addCharEntry (char c, CharacterInfo info) {
        m_charIndex [c] = (char)m_counter;
        // The caller's object itself is stored, and its texture coordinates stay 0 until
        // realiseTextureCoordinates runs.
        m_charInfo[m_counter] = info;

        m_charInfo[m_counter].copyFrom (info);
        m_charInfo[m_counter].tx1 = 0;
        m_charInfo[m_counter].tx2 = 0;
        m_charInfo[m_counter].ty1 = 0;
        m_charInfo[m_counter].ty2 = 0;

        m_counter++;

        m_totalW += info.w;
        m_totalH += info.h;

        // Zero-height entries still add to the totals but are left out of the widest ratio, so no
        // division by zero occurs.
        if (info.h != 0)
        {
            float ratio = info.w / (float)info.h;
            if (ratio > m_widestRatio)
                m_widestRatio = ratio;
        }
    }

    public void realiseTextureCoordinates (int textureWidth, int textureHeight) {
        float w = textureWidth, h = textureHeight;

        for (int k=0; k<m_counter; k++)
        {
            // Dividing by size minus one maps the last pixel to 1.0, e.g. in a 256-wide texture a
            // glyph at x 10 that is 20 wide spans 10/255 to 29/255; y is the glyph's last row.
            m_charInfo[k].tx1 = m_charInfo[k].x / (w - 1);
            m_charInfo[k].tx2 = (m_charInfo[k].x + m_charInfo[k].w - 1) / (w - 1);
            m_charInfo[k].ty1 = (m_charInfo[k].y - m_charInfo[k].h + 1) / (h - 1);
            m_charInfo[k].ty2 = m_charInfo[k].y / (h - 1);
        }
    }

    public CharacterInfo getCharInfo (char  c) {
        int index = m_charIndex [c];
        if (index == 255)
            return sm_nullCharInfo;
        else
            return m_charInfo[m_charIndex [c]];
    }
    public void setTextureId (int textureId) {
        m_textureId = textureId;
    }
    public int getTextureId () {
        return m_textureId;
    }
    public void setLetterPadding (int pixels) {

        for (int k=0; k<CHAR_SIZE; k++)
        {
            m_padding[k] = pixels;
        }
    }
    public void setLetterPaddingForCharIndex (int charIndex, int pixels) {
        m_padding[charIndex] = pixels;
    }
    public int getLetterPaddingForCharIndex (int charIndex) {
        return m_padding[charIndex];
    }
    public void setKerning (String chars, int kerningPixels) {
        m_kernTable.put(chars, kerningPixels);
    }
    /**
     * Only two-character keys are looked up; any other length, or a pair never set, gives 0.
     */
    public int getKerning (String chars)
    {
        if (chars.length() != 2)
            return 0;

        Integer val = m_kernTable.get(chars);
        if (val != null)
        {
            return val;
        }

        return 0;
    }
    public float getWidestRatio ()
    {
        return m_widestRatio;
    }
    /**
     * Summed widths over summed heights; with no entries this is 0/0, which gives NaN.
     */
    public float getAverageRatio ()
    {
        return m_totalW/m_totalH;
    }
};
