package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * File chooser accessory. For media choosers it shows the kind, size and duration of the file
 * shown (from DecoderConfig) and, for an MP4 file, lets the user pick one of its tracks of the
 * chooser's category; getActualFile then names that track.
 */
public class ChooserAccessory extends JComponent implements PropertyChangeListener {
    private static final String[] kinds = { "unknown", "video", "audio", "image" };
    private JFileChooser chooser;
    private String category;
    private File shownFile = null;
    private JLabel info = new JLabel();
    private JComboBox tracks = new JComboBox();

    public ChooserAccessory(JFileChooser chooser, boolean multimedia, String category, Settings settings) {
        this.chooser = chooser;
        this.category = category;
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(200, 120));
        add(info, BorderLayout.CENTER);
        add(tracks, BorderLayout.SOUTH);
        tracks.setVisible(false);
        if (multimedia) {
            // Only media choosers listen. Otherwise show is only called directly, and the
            // accessory stays empty.
            chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
        }
    }

    public ChooserAccessory(JFileChooser chooser, Settings settings) {
        this(chooser, false, null, settings);
    }

    public static boolean supportsFragments(String path) {
        return BaseMp4File.isMp4Path(path);
    }

    public void propertyChange(PropertyChangeEvent e) {
        show((File) e.getNewValue());
    }

    /** Shows the media information of a file, and the tracks of an MP4 file. */
    public void show(File file) {
        shownFile = file;
        // Clears the previous file's tracks first, so a stale track is never appended to the new
        // file's path.
        tracks.removeAllItems();
        tracks.setVisible(false);
        info.setText("");
        // A null selection or a directory leaves the accessory blank.
        if (file == null || !file.isFile()) {
            return;
        }
        String path = file.getPath();
        if (supportsFragments(path)) {
            // Probes tracks category(1), category(2), ... and stops at the first one DecoderConfig
            // reports as category 0. A gap therefore hides every later track of that category.
            for (int n = 1; new DecoderConfig(path + "#" + category + "(" + n + ")").getMediaCategory() != 0; n++) {
                tracks.addItem(category + "(" + n + ")");
            }
            tracks.setVisible(tracks.getItemCount() > 0);
            if (tracks.getItemCount() > 0) {
                // The info describes the first track, which is what the combo selects by default.
                path = path + "#" + tracks.getItemAt(0);
            }
        }
        DecoderConfig config = new DecoderConfig(path);
        Dimension size = config.getDimension();
        // The media category indexes kinds, so it must be 0 to 3.
        info.setText("<html>" + kinds[config.getMediaCategory()]
                     + (size.width > 0 ? "<br>" + size.width + " x " + size.height : "")
                     + "<br>" + config.getDuration() + " ms</html>");
    }

    public File getShownFile() {
        return shownFile;
    }

    /** The file shown, with the track chosen if it is an MP4 file. */
    public File getActualFile() {
        // The selected item is null when the combo is empty (not MP4, or no track found), so the
        // plain file is returned.
        if (shownFile != null && tracks.getSelectedItem() != null) {
            return new File(shownFile.getPath() + "#" + tracks.getSelectedItem());
        }
        return shownFile;
    }

    public void release() {
        shownFile = null;
        tracks.removeAllItems();
        info.setText("");
    }
}
