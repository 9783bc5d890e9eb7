package unnamed;

import java.io.File;

/**
 * Kind of a raw media file, from the extension of its name.
 */
public class FileNameUtil {
    public static final int UNKNOWN = -1;
    public static final int MPEG4_VIDEO = 1;
    public static final int H263 = 2;
    public static final int JPEG = 3;
    public static final int PNG = 4;
    public static final int ADTS = 5;
    public static final int ADIF = 6;
    public static final int MP3 = 7;
    public static final int G723 = 8;

    /**
     * Parallel to types: entry i of each belongs together, so keep both in step.
     */
    private static final String[] extensions =
        { "M4V", "CMP", "263", "JPG", "JPEG", "PNG", "AAC", "ADTS", "ADIF", "MP3", "723" };
    private static final int[] types =
        { MPEG4_VIDEO, MPEG4_VIDEO, H263, JPEG, JPEG, PNG, ADTS, ADTS, ADIF, MP3, G723 };

    public static int getFileType(String name) {
        // Case-insensitive: clip.aac and CLIP.AAC both give ADTS.
        String upper = name.toUpperCase();
        for (int i = 0; i < extensions.length; i++) {
            if (upper.endsWith("." + extensions[i])) {
                return types[i];
            }
        }
        return UNKNOWN;
    }

    /** The last part of a path or URL file, without its folders. */
    public static String getBaseName(String name) {
        // Either separator counts; with none, slash is -1 and the whole name is returned.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
        return name.substring(slash + 1);
    }
}
