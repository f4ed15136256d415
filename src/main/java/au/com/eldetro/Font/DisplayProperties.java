/*
 * Holds text placement, height and RGBA colour; anchored bottom-left by default.
 */
package au.com.eldetro.Font;

public class DisplayProperties {
    public ORIGIN origin;
    public float xPos, yPos, height;
    public float r, g, b, a;

    public DisplayProperties() {
        origin = ORIGIN.ORIGIN_BOTTOM_LEFT;
    }

};
