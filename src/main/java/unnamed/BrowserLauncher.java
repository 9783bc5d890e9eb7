package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Shows a file or web page in the browser the settings name, or else in the system's browser.
 */
public class BrowserLauncher {
    public static void open(String browserPath, String target) throws IOException {
        if (browserPath != null && browserPath.length() > 0) {
            // The array form keeps a target with spaces as one argument. exec returns without
            // waiting for the browser.
            Runtime.getRuntime().exec(new String[] { browserPath, target });
            return;
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("no browser");
        }
        // A target with "://" after its first character is a URL; anything else is a file path.
        URI uri = target.indexOf("://") > 0 ? URI.create(target) : new File(target).toURI();
        Desktop.getDesktop().browse(uri);
    }
}
