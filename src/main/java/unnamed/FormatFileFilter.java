/*
 * Decides which files a Swing file chooser lists. Directories always pass so the user can move
 * through folders. A file passes when its name ends with a dot plus one of the extensions. The
 * format name doubles as the chooser's description.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for a set of extensions (given without the dot), named by its format.
 */
public class FormatFileFilter extends FileFilter {
    private String[] extensions;
    private String formatName;

    public FormatFileFilter(String[] extensions, String formatName) {
        this.extensions = extensions;
        this.formatName = formatName;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // Case is ignored on both sides, so a file "CLIP.MP4" matches the extension "mp4" or
            // "MP4".
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return formatName;
    }

    public String getFormatName() {
        return formatName;
    }
}
