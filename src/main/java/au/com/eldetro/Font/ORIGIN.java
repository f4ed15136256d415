package au.com.eldetro.Font;

/**
 * Nine anchors: bottom, middle or upper crossed with left, centre or right.
 */
public enum ORIGIN {
    ORIGIN_BOTTOM_LEFT,
    ORIGIN_BOTTOM_CENTRE,
    ORIGIN_BOTTOM_RIGHT,
    ORIGIN_MIDDLE_LEFT,
    ORIGIN_CENTRE,
    ORIGIN_MIDDLE_RIGHT,
    ORIGIN_UPPER_LEFT,
    ORIGIN_UPPER_CENTRE,
    ORIGIN_UPPER_RIGHT,
};
