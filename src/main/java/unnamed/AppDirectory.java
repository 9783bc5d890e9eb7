package unnamed;

import java.io.File;

/**
 * The program's folder (where its classes or jar are), ending with a separator; the settings
 * and the log are kept there.
 */
public class AppDirectory {
    public static String getPath() {
        try {
            // If the code source cannot be turned into a file, the current working directory is
            // used instead.
            File location = new File(AppDirectory.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // A jar resolves to its folder; a classes folder is used as it is.
            if (location.isFile()) {
                location = location.getParentFile();
            }
            return location.getAbsolutePath() + File.separator;
        } catch (Exception e) {
            return new File("").getAbsolutePath() + File.separator;
        }
    }
}
