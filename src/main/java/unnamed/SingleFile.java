/*
 * Describes a media file that is read through an AccessUnitReader. The name given to open is used
 * as a local path when that file exists, and is otherwise parsed as a URL and streamed. The
 * validity check reads the format code, media type and dimension once and caches them in fields
 * for the plain getters. The duration is found separately by reading every access unit and
 * estimating one more frame interval after the last composition time.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Describes the properties of a media file read through an access unit reader.
 */
public abstract class SingleFile extends MediaFile {
    private static boolean debug = false;
    /**
     * Filled only by a successful determineIsValidFile; the value stays 0 until then.
     */
    private int formatCode;
    private int mediaType;
    /**
     * Starts at 0x0 and is replaced by the reader's dimension during validation.
     */
    private Dimension dimension = new Dimension(0, 0);

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /* Determines the duration by reading all access units of the file.
     */
    public long determineDuration() {

        // An invalid file skips all reading and returns the default of 0, which getDuration then
        // caches.
        if (!isValid()) {
            if (debug)
                System.out
                        .println("MediaFile.determineDuration() - exiting not a valid file using default duration="
                                + MediaFile.getDefaultDuration());
            return MediaFile.getDefaultDuration();
        }

        AccessUnitReader ain = null;
        try {
            // A name that is not an existing local file is parsed as a URL. A plain missing path
            // throws MalformedURLException, which is an IOException, so it ends in the default
            // duration.
            if (new File(getFileName()).exists())
                ain = AccessUnitReader.open(getFileName());
            else {
                URL url = new URL(getFileName());
                ain = AccessUnitReader.openStream(FileNameUtil.getFileType(url
                        .getFile()), url.openStream());
            }

            long compositionTime = 0;
            int auCount = 0;
            AccessUnit au = ain.nextAccessUnit();
            // Only the last access unit's composition time is kept, on the assumption that
            // composition times are read in increasing order.
            while (au != null) {
                compositionTime = au.compositionTime;
                auCount++;
                au = ain.nextAccessUnit();
            }
            ain.close();
            // A stream with no access units has nothing to measure, so the default is returned.
            if (auCount == 0) {
                if (debug)
                    System.out
                            .println("MediaFile.determineDuration() - exiting no access units using default duration="
                                    + MediaFile.getDefaultDuration());
                return MediaFile.getDefaultDuration();
            }

            // compute duration as sum of last composition time
            // and average time between samples.
            if (debug)
                System.out.println("MediaFile.determineDuration() - AccessUnit "
                        + "count=" + auCount + " compositionTime="
                        + compositionTime);
            double avgTimeBetween = 0;
            // The average interval is the last composition time over the number of gaps. For
            // example, 5 units ending at 400 give 400/4 = 100.
            if (auCount > 1)
                avgTimeBetween = compositionTime / (double) (auCount - 1);
            // One more interval is added to account for the last unit's own span: 400 + 100 = 500.
            // With a single unit the average stays 0, and the duration equals that unit's
            // composition time.
            long duration = compositionTime + (long) avgTimeBetween;
            if (debug)
                System.out.println("MediaFile.determineDuration() - exiting "
                        + "file duration =" + duration);
            return duration;
        } catch (IOException e) {
            if (debug) {
                System.out.println("MediaFile.determineDuration() - IOException="
                        + e);
                e.printStackTrace();
                System.out
                        .println("MediaFile.determineDuration() - exiting "
                                + "using default duration="
                                + MediaFile.getDefaultDuration());
            }
            // Only IOException is caught here, and the reader is closed before returning the
            // default. Other exceptions reach the caller of getDuration.
            if (ain != null) {
                try {
                    ain.close();
                } catch (Exception ex) {
                }
            }
            return MediaFile.getDefaultDuration();
        }

    }

    /* Determines if the file is valid by successfully opening a reader
       over it and reading its size.
     */
    public boolean determineIsValidFile() {

        if (debug)
            System.out.println("SingleFile.determineIsValidFile() - entered");

        AccessUnitReader ain = null;
        try {
            String fileName = getFileName();
            if (fileName == null) {
                if (debug)
                    System.out
                            .println("SingleFile.determineIsValidFile() - exiting fileName=null isValidFile=false");
                return false;
            }
            // Uses the same local-file-or-URL rule as determineDuration, so both methods open the
            // same source.
            File f = new File(fileName);
            ain = null;
            if (f.exists())
                ain = AccessUnitReader.open(fileName);
            else {
                URL url = new URL(fileName);
                ain = AccessUnitReader.openStream(FileNameUtil.getFileType(url
                        .getFile()), url.openStream());
            }
            // All three properties are read before close, and they are the only state this check
            // leaves behind for the getters.
            formatCode = ain.getFormatCode();
            mediaType = ain.getMediaType();
            dimension = ain.getDimension();
            ain.close();
        } catch (Exception e) {
            if (debug) {
                System.out
                        .println("SingleFile.determineIsValidFromAU() - Exception="
                                + e);
                e.printStackTrace();
                System.out
                        .println("SingleFile.determineIsValidFromAU() - exiting isValidFile=false");
            }
            // Any exception, such as a bad URL, an unreadable stream or an unsupported type, makes
            // the file invalid. The cached fields may then be partly updated.
            return false;
        }

        if (debug)
            System.out
                    .println("SingleFile.determineIsValidFile() - exiting isValidFile=true");

        return true;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public int getFormatCode() {
        return formatCode;
    }

    public int getMediaType() {
        return mediaType;
    }
}
