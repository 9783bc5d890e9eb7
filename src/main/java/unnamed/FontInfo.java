package unnamed;

/**
 * A font (CreateFontIndirect), the fields of a LOGFONT.
 */
public class FontInfo extends MetaRecord {
    /**
     * Kept exactly as passed in; height keeps its sign here, and only height() folds it to
     * positive.
     */
    private int height, width, escapement, orientation, weight;
    /**
     * These are Java bytes, so LOGFONT values above 127 read back negative.
     */
    private byte italic, underline, strikeOut, charSet, outPrecision, clipPrecision, quality, pitchAndFamily;
    private String faceName;

    /**
     * No field is checked or clamped; faceName may be null.
     */
    public FontInfo(int height, int width, int escapement, int orientation, int weight, byte italic,
            byte underline, byte strikeOut, byte charSet, byte outPrecision, byte clipPrecision,
            byte quality, byte pitchAndFamily, String faceName) {
        this.height = height;
        this.width = width;
        this.escapement = escapement;
        this.orientation = orientation;
        this.weight = weight;
        this.italic = italic;
        this.underline = underline;
        this.strikeOut = strikeOut;
        this.charSet = charSet;
        this.outPrecision = outPrecision;
        this.clipPrecision = clipPrecision;
        this.quality = quality;
        this.pitchAndFamily = pitchAndFamily;
        this.faceName = faceName;
    }

    /** The height in logical units; a negative LOGFONT height (character height) counts the same. */
    public int height() {
        return Math.abs(height);
    }

    /** The angle of the text line in tenths of degrees, counterclockwise. */
    public int escapement() {
        return escapement;
    }

    /**
     * The weight as stored, with no range check.
     */
    public int weight() {
        return weight;
    }

    public byte italic() {
        return italic;
    }

    public byte charSet() {
        return charSet;
    }

    public byte pitchAndFamily() {
        return pitchAndFamily;
    }

    /** The face name, or null when the LOGFONT names none. */
    public String faceName() {
        return faceName;
    }
}
