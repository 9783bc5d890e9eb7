package unnamed;

/**
 * GDI constants of the text alignment (TA_*) and the raster mix modes (R2_*).
 */
public interface MetaEnum {
    /**
     * The horizontal flags sit in the bits masked by 6; 0 means left.
     */
    int TA_LEFT = 0;
    int TA_RIGHT = 2;
    int TA_CENTER = 6;
    /**
     * The vertical flags sit in the bits masked by 24; 0 means top.
     */
    int TA_TOP = 0;
    int TA_BOTTOM = 8;
    int TA_BASELINE = 24;

    int R2_BLACK = 1;
    int R2_NOTCOPYPEN = 4;
    int R2_COPYPEN = 13;
}
