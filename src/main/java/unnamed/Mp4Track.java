/*
 * Describes one track inside a container file opened through TrackFile. open runs
 * determineIsValidFile, which checks the name, resolves it to a real file, opens that file and
 * looks up the track index. The opened TrackFile and the track index are then shared by the
 * duration, dimension, format-code and media-type queries. Duration and dimension return the
 * MediaFile defaults when the track is not valid or a query throws. The debug switch is
 * class-wide, so it affects every instance.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;

/**
 * Determines media information about a particular track in an mp4 file.
 */
public class Mp4Track extends MediaFile {
    private static boolean debug = false;
    /**
     * Assigned only inside determineIsValidFile, so it stays null until open has reached that
     * step.
     */
    private TrackFile mp4File;
    /**
     * Index returned by getTrackIndex for the file name; it is passed to every TrackFile query.
     */
    private int trackId;
    private boolean dimensionKnown = false;
    private Dimension dimension;
    private boolean validated = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Returns the icon size reported for the track, or the default 0x0 Dimension when the track is
     * invalid, the size is null or the query throws. dimensionKnown is never set here, so
     * getDimension recomputes the value on each call.
     */
    public Dimension determineDimension() {
        if (dimensionKnown)
            return dimension;
        if (!isValid()) {
            if (debug)
                System.out
                        .println("Mp4Track.determineDimension() - exiting not a valid file using default dimension="
                                + MediaFile.getDefaultDimension());
            return MediaFile.getDefaultDimension();
        }
        try {
            // Any exception from the TrackFile query is caught below and turned into the default
            // dimension rather than passed to the caller.
            dimension = mp4File.getIconSize(trackId);
            if (dimension == null)
                dimension = MediaFile.getDefaultDimension();
            if (debug)
                System.out
                        .println("Mp4Track.determineDimension() - exiting file dimension ="
                                + dimension);
            return dimension;
        } catch (Exception e) {
            if (debug) {
                System.out.println("Mp4Track.determineDimension() - Exception="
                        + e);
                e.printStackTrace();
                System.out
                        .println("Mp4Track.determineDimension() - exiting using default dimension="
                                + MediaFile.getDefaultDimension());
            }
            return MediaFile.getDefaultDimension();
        }
    }

    /**
     * Called through MediaFile.getDuration, which caches the result. Any exception, including an
     * ArithmeticException from a zero divisor, gives the default of 0.
     */
    public long determineDuration() {
        if (!isValid()) {
            if (debug)
                System.out
                        .println("Mp4Track.determineDuration() - exiting not a valid file using default duration="
                                + MediaFile.getDefaultDuration());
            return MediaFile.getDefaultDuration();
        }
        try {
            // The track length is multiplied by 1000 and divided by the getTrackOffset value using
            // integer division. For example, a length of 90000 with a divisor of 90000 gives 1000,
            // and a length of 45000 with 90000 gives 500.
            long duration = (mp4File.getTrackLength(trackId) * 1000L)
                    / mp4File.getTrackOffset(trackId);
            if (debug)
                System.out
                        .println("Mp4Track.determineDuration() - exiting file duration ="
                                + duration);
            return duration;
        } catch (Exception e) {
            if (debug) {
                System.out.println("Mp4Track.determineDuration() - Exception="
                        + e);
                e.printStackTrace();
                System.out
                        .println("Mp4Track.determineDuration() - exiting using default duration="
                                + MediaFile.getDefaultDuration());
            }
            return MediaFile.getDefaultDuration();
        }
    }

    /**
     * The checks run in order, and each one returns false at the first failure: a non-null name, a
     * name format TrackFile accepts, an existing resolved file, and a valid track index inside the
     * opened file.
     */
    public boolean determineIsValidFile() {

        if (debug)
            System.out.println("Mp4Track.determineIsValidFile() - entered");

        try {
            String fileName = getFileName();
            if (fileName == null) {
                if (debug)
                    System.out
                            .println("Mp4Track.determineIsValidFile() - exiting fileName=null isValidFile=false");
                return false;
            }
            // Validate the naming
            if (!TrackFile.isSupportedName(fileName)) {
                if (debug)
                    System.out
                            .println("Mp4Track.determineIsValidFile() - exiting fileName isValidFile=false");
                return false;
            }
            // validate the existance of the file itself
            String realFileName = TrackFile.resolveName(fileName);
            // Existence is tested on the resolved name, but the track index is later looked up
            // with the original name.
            File realFile = new File(realFileName);
            if (!realFile.exists()) {
                if (debug)
                    System.out
                            .println("Mp4Track.determineIsValidFile() - exiting fileName doesn't exist isValidFile=false");
                return false;
            }
            // validate that the file itself is a valid mp4 with an existing
            // track
            mp4File = TrackFile.open(realFile);
            // mp4File is assigned before the track is checked, so it may be set even when this
            // method returns false.
            trackId = mp4File.getTrackIndex(fileName);
            if (!mp4File.isValidTrack(trackId)) {
                if (debug)
                    System.out
                            .println("Mp4Track.determineIsValidFile() - exiting invalid track isValidFile=false");
                return false;
            }
        } catch (Exception e) {
            if (debug) {
                System.out
                        .println("Mp4Track.determineIsValidFromAU() - Exception="
                                + e);
                e.printStackTrace();
                System.out
                        .println("Mp4Track.determineIsValidFromAU() - exiting isValidFile=false");
            }
            // Any exception from resolving, opening or indexing counts as an invalid file rather
            // than reaching the caller of open.
            return false;
        }

        if (debug)
            System.out
                    .println("Mp4Track.determineIsValidFile() - exiting isValidFile=true");

        return true;
    }

    /**
     * dimensionKnown stays false in the code shown, so this method delegates to determineDimension
     * on every call.
     */
    public Dimension getDimension() {
        if (!dimensionKnown)
            dimension = determineDimension();
        return dimension;
    }

    /**
     * The format code comes from getMinorType, and 0 is returned on any failure, including an unopened file.
     */
    public int getFormatCode() {
        try {
            return mp4File.getMinorType(trackId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The media type comes from getMajorType, and 0 is returned on any failure.
     */
    public int getMediaType() {
        try {
            return mp4File.getMajorType(trackId);
        } catch (Exception e) {
            return 0;
        }
    }

}
