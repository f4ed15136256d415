package au.com.eldetro.Font;

/**
 * Glyph rectangle in texture pixels plus texture coordinates in 0..1. y is the glyph's last row,
 * so it spans rows y - h + 1 to y.
 */
public class CharacterInfo {
    public int h, w, x, y; // Stores character width, height and position
    public float tx1, tx2, ty1, ty2; // Stores texture (UV) values

    public CharacterInfo () {
        h = 0;
        w = 0;
        x = 0;
        y = 0;
        tx1 = 0;
        tx2 = 0;
        ty1 = 0;
        ty2 = 0;

    }
    /**
     * Texture coordinates stay 0 until Font2.realiseTextureCoordinates sets them.
     */
    public CharacterInfo(int xx, int yy, int width, int height) {
        h = height;
        w = width;
        x = xx;
        y = yy;
        tx1 = 0;
        tx2 = 0;
        ty1 = 0;
        ty2 = 0;
    }
    public void copyFrom(CharacterInfo in)
    {
        h = in.h;
        w = in.w;
        x = in.x;
        y = in.y;
        // texture variables not copied, must be realised via realiseTextureCoordinates in Font2
    }
};
