/*
 * Defines the common life cycle of a media item: callers first call open with a file name, which
 * stores it and records the subclass's validity check. Duration is computed once through the
 * subclass's determineDuration and then cached. Dimension, format code and media type are left to
 * subclasses.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public abstract class MediaFile {
    private String fileName = "";
    private static final ImageIcon placeholderIcon = null;
    private static final Dimension defaultDimension = new Dimension(0, 0);
    private long duration;
    private boolean durationKnown = false;
    private boolean valid = false;

    public abstract long determineDuration();

    public abstract boolean determineIsValidFile();

    public static Dimension getDefaultDimension() {
        return defaultDimension;
    }

    public static long getDefaultDuration() {
        return 0l;
    }

    public abstract Dimension getDimension();

    /**
     * The first call stores whatever determineDuration returns, even a default, and later calls
     * never recompute it. In the subclasses shown, an invalid item yields 0, so calling this
     * before open caches 0 for good.
     */
    public long getDuration() {
        if (!durationKnown) {
            duration = determineDuration();
            durationKnown = true;
        }
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract int getFormatCode();

    public abstract int getMediaType();

    /**
     * The name must be stored before determineIsValidFile runs, because the subclass checks read
     * it back through getFileName.
     */
    public boolean open(String fileName) {
        this.fileName = fileName;
        valid = determineIsValidFile();
        return valid;
    }

    public boolean isValid() {
        return valid;
    }
}
