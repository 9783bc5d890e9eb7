package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when its window is closed.
 */
public class WindowCloser extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        // Ends the whole JVM, not only this window, with status 0.
        System.exit(0);
    }
}
