/*
 * Drives the batch converter's Swing window end to end. Each test starts the program through
 * BatchRun's run and takes the displayable ReportWriter frame it opened. It then works that frame
 * through its buttons, menus, file choosers and message list, matching labels mostly against
 * resource-bundle texts. Helpers read and click Swing components inside invokeAndWait, so that
 * work happens on the event thread. After each test, close disposes every window so the next start
 * finds only its own frame; results are checked in the listed messages and in the files written to
 * the test directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The batch converter's window (BatchRunner run with no arguments), under an X server (skipped
 * when headless).
 */
public class WindowTest extends BatchRun {
    /**
     * Labels are looked up from the bundles by key, so the assertions follow whatever texts the
     * bundles hold instead of fixed strings.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle("norlevan.resources.gui.MainFrameRes");
    private static final ResourceBundle manager = ResourceBundle.getBundle("norlevan.resources.convert.ConversionManagerRes");
    /**
     * Set by start to the frame the current test opened; the helpers below search only inside it.
     */
    private ReportWriter frame;

    @BeforeEach
    public void needsDisplay() {
        // The assumption marks every test as skipped, not failed, when no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    /** Starts the program, which opens its window; no arguments unless given. */
    private void start(String... args) throws Exception {
        // The exit code must be 0. The frame is then found among all frames, because run does not
        // return it.
        assertEquals(0, run(args));
        for (Frame f : Frame.getFrames()) {
            // Frame.getFrames can still list frames disposed by earlier tests, so only displayable
            // ones are taken; if several match, the last one listed wins.
            if (f instanceof ReportWriter && f.isDisplayable()) {
                frame = (ReportWriter) f;
            }
        }
        assertNotNull(frame);
    }

    @AfterEach
    public void close() throws Exception {
        for (Window w : Window.getWindows()) {
            // Disposing on the event thread also closes dialogs a test left open, such as a
            // chooser or a message.
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /**
     * Several buttons can share one label, for example the two Browse buttons, so index picks
     * among them in content-pane order. An index past the matches throws rather than returning
     * null.
     */
    private JButton button(String key, int index) {
        List<JButton> found = new ArrayList<JButton>();
        for (JButton b : AvgenTest.find(frame.getContentPane(), JButton.class)) {
            if (b.getText().equals(messages.getString(key))) {
                found.add(b);
            }
        }
        return found.get(index);
    }

    /**
     * Searches depth first into submenus and returns the first item whose text matches the key, or
     * null. Null items are skipped, since getItem returns null for separators.
     */
    private static JMenuItem menuItem(JMenu menu, String key) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null && item.getText().equals(messages.getString(key))) {
                return item;
            }
            if (item instanceof JMenu && menuItem((JMenu) item, key) != null) {
                // The submenu is searched a second time here to return the item its first search
                // already found.
                return menuItem((JMenu) item, key);
            }
        }
        return null;
    }

    private List<String> messageList() throws Exception {
        List<String> lines = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // Only the first JList in the content pane is read, and it is copied on the event
            // thread so the snapshot is not taken mid-update.
            ListModel model = AvgenTest.find(frame.getContentPane(), JList.class).get(0).getModel();
            for (int i = 0; i < model.getSize(); i++) {
                lines.add(model.getElementAt(i).toString());
            }
        });
        return lines;
    }

    /** Chooses a file with the Browse button of the input (0) or the output (1), in a format. */
    private void choose(int browse, File file, String formatKey) throws Exception {
        // waitForDialog waits for a window whose content pane holds a JFileChooser. That chooser
        // is then driven directly instead of through its own buttons.
        AvgenTest.clickLater(button("aw", browse));
        JDialog d = AvgenTest.waitForDialog(w -> !AvgenTest.find(w.getContentPane(), JFileChooser.class).isEmpty());
        JFileChooser chooser = AvgenTest.find(d.getContentPane(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                // If no filter's description equals the bundle text, the chooser keeps its current
                // filter.
                if (f.getDescription().equals(messages.getString(formatKey))) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // the window takes the file (or asks about it) before this runs
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** An XMT-O document with an image and the given elements, with an XMT-A output beside it. */
    private File choose(String elements) throws Exception {
        // Input goes through Browse 0 with filter r and output through Browse 1 with filter w,
        // both in the test directory.
        File output = new File(dir, "out.xml");
        choose(0, xmto(elements), "r");
        choose(1, output, "w");
        return output;
    }

    private File xmto(String elements) throws Exception {
        // pic.jpg is copied beside in.xml because the img element refers to it by a relative src.
        // The given elements follow it inside the same par.
        copy("o2a/pic.jpg", "pic.jpg");
        return new File(file("in.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head><layout metrics=\"pixel\" type=\"xmt/xmt-basic-layout\">"
            + "<topLayout width=\"320\" height=\"240\"/></layout></head>\n"
            + "<body><par><img id=\"pic\" src=\"pic.jpg\" dur=\"5s\"/>" + elements + "</par></body></XMT-O>\n"));
    }

    /** Presses Start and waits until the run has ended (Start enabled again). */
    private List<String> run() throws Exception {
        SwingUtilities.invokeAndWait(button("at", 0)::doClick);
        // Polls for up to 600 × 50 ms, that is 30 seconds. If Start is still disabled after that,
        // the assertion below fails instead of the test hanging.
        for (int i = 0; i < 600 && !button("at", 0).isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(button("at", 0).isEnabled());
        // Once a run has ended, the button with key au must be disabled again.
        assertFalse(button("au", 0).isEnabled());
        return messageList();
    }

    @Test
    public void noArgumentsShowTheWindowWithTheBundleTexts() throws Exception {
        start();
        assertTrue(frame.isShowing());
        assertEquals(messages.getString("aB"), frame.getTitle());
        JMenuBar bar = frame.getJMenuBar();
        // Each pair holds a menu's text key and its mnemonic key. The mnemonic is stored in the
        // bundle as a Character object, hence getObject and the cast below.
        String[][] menus = { { "A", "N" }, { "z", "M" }, { "E", "R" }, { "H", "T" }, { "I", "V" } };
        for (int i = 0; i < menus.length; i++) {
            assertEquals(messages.getString(menus[i][0]), bar.getMenu(i).getText());
            assertEquals(((Character) messages.getObject(menus[i][1])).charValue(), bar.getMenu(i).getMnemonic());
        }
        // The item with key G in the third menu has mnemonic P and stays disabled while nothing
        // runs.
        JMenuItem stop = menuItem(bar.getMenu(2), "G");
        assertEquals('P', stop.getMnemonic());
        assertFalse(stop.isEnabled());
        assertTrue(menuItem(bar.getMenu(1), "ab").isEnabled());
        assertNotNull(menuItem(bar.getMenu(3), "ae"));
        assertNotNull(button("aD", 0));
        assertFalse(button("au", 0).isEnabled());
    }

    @Test
    public void aLoneInputOpensTheWindowWithTheOutputNameDerivedFromIt() throws Exception {
        // The upper-case extension still gives an output named Clip.xml in the same folder as the
        // input.
        File in = copy("media/movie.mp4", "Clip.MP4");
        start(in.getPath());
        List<JTextField> fields = AvgenTest.find(frame.getContentPane(), JTextField.class);
        assertEquals(in.getPath(), fields.get(0).getText());
        assertEquals(new File(dir, "Clip.xml").getPath(), fields.get(1).getText());
        // the MPEG-4 input is written out as XMT-A
        assertTrue(run().contains(manager.getString("t")));
        assertTrue(new File(dir, "Clip.xml").isFile());
    }

    @Test
    public void anInputOfAnotherTypeThanItsFilterIsTakenOnlyWhenAccepted() throws Exception {
        start();
        File input = xmto("");
        choose(0, input, "q");
        // Message aH is filled with the description of the chosen filter, the file path, and the
        // description of filter r, the one that takes the file.
        assertEquals(MessageFormat.format(messages.getString("aH"), messages.getString("q"), input.getPath(),
            messages.getString("r")), AvgenTest.message());
        SwingUtilities.invokeAndWait(() -> { });
        // After the message, the input field is still empty.
        assertEquals("", AvgenTest.find(frame.getContentPane(), JTextField.class).get(0).getText());
    }

    @Test
    public void startWithoutInputShowsTheBundleMessage() throws Exception {
        start();
        AvgenTest.clickLater(button("at", 0));
        // Message am appears and the message list stays empty, so no run was started.
        assertEquals(messages.getString("am"), AvgenTest.message());
        assertTrue(messageList().isEmpty());
    }

    @Test
    public void typedPathsTakeTheOutputTypeFromTheExtension() throws Exception {
        start();
        String input = xmto("").getPath();
        File output = new File(dir, "typed.xml");
        List<JTextField> fields = AvgenTest.find(frame.getContentPane(), JTextField.class);
        assertTrue(fields.get(1).isEditable());
        // no output filter takes the extension
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(input);
            // No output filter takes the .txt extension, so Start brings up message an and
            // converts nothing.
            fields.get(1).setText(new File(dir, "typed.txt").getPath());
        });
        AvgenTest.clickLater(button("at", 0));
        assertEquals(messages.getString("an"), AvgenTest.message());
        // .xml: the first filter that takes it, XMT-A
        SwingUtilities.invokeAndWait(() -> fields.get(1).setText(output.getPath()));
        assertTrue(run().contains(manager.getString("t")));
        assertTrue(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("<XMT-A"));
    }

    @Test
    public void aRetypedOutputNameIsWrittenAloneInItsOwnType() throws Exception {
        start(xmto("").getPath());
        File output = new File(dir, "retyped.xml");
        JTextField field = AvgenTest.find(frame.getContentPane(), JTextField.class).get(1);
        // For this XMT-O input the derived output name is in.mp4. Retyping it to .xml must write
        // XMT-A only and create no in.mp4.
        assertEquals(new File(dir, "in.mp4").getPath(), field.getText());
        SwingUtilities.invokeAndWait(() -> field.setText(output.getPath()));
        assertTrue(run().contains(manager.getString("t")));
        assertTrue(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("<XMT-A"));
        assertFalse(new File(dir, "in.mp4").exists());
    }

    @Test
    public void eachFailedRunShowsTheStageErrorOnce() throws Exception {
        // The input is not a metafile, so every run fails. Two runs check that each list holds the
        // error line exactly once.
        start(file("x.wmf", "not a metafile"));
        for (int i = 0; i < 2; i++) {
            List<String> lines = run();
            assertEquals(1, lines.stream().filter(l -> l.contains("could not be converted")).count(), lines.toString());
        }
    }

    @Test
    public void xmtoInputToXmtaOutputConverts() throws Exception {
        start();
        File output = choose("");
        List<String> lines = run();
        assertEquals(3, lines.size(), lines.toString());
        assertEquals("Converting " + new File(dir, "in.xml").getPath(), lines.get(0));
        // The second line is trimmed before comparing, so padding around it does not matter.
        assertEquals("Generated XMT-A file - " + output.getPath(), lines.get(1).trim());
        assertEquals(manager.getString("t"), lines.get(2));
        JProgressBar progress = AvgenTest.find(frame.getContentPane(), JProgressBar.class).get(0);
        // A finished run leaves the progress bar at its maximum.
        assertEquals(progress.getMaximum(), progress.getValue());
        assertTrue(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("<XMT-A"));
    }

    @Test
    public void stopEndsARunningConversion() throws Exception {
        start();
        StringBuilder images = new StringBuilder();
        // 400 copies of the image make the run long enough to be stopped while it is still
        // converting.
        for (int i = 0; i < 400; i++) {
            images.append("<img id=\"p" + i + "\" src=\"pic.jpg\" dur=\"5s\"/>");
        }
        File output = choose(images.toString());
        SwingUtilities.invokeAndWait(button("at", 0)::doClick);
        // the run has begun once its first message is listed
        for (int i = 0; i < 200 && messageList().isEmpty(); i++) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(button("au", 0)::doClick);
        List<String> lines = run();
        // The list must hold manager message s, and no output file may remain.
        assertTrue(lines.contains(manager.getString("s")), lines.toString());
        assertFalse(output.exists());
    }

    /** Sets the text of a converter preferences dialog (Edit, Converter preferences) and presses OK. */
    private void converterPreferences(String key, String text) throws Exception {
        AvgenTest.clickLater(menuItem(frame.getJMenuBar().getMenu(1), key));
        // The dialog is found by a title equal to the menu item's text. Its first text field is
        // filled, and the button labelled OK is pressed in the same event-thread task.
        JDialog d = AvgenTest.waitForDialog(w -> w.getTitle().equals(messages.getString(key)));
        SwingUtilities.invokeAndWait(() -> {
            AvgenTest.find(d.getContentPane(), JTextField.class).get(0).setText(text);
            for (JButton b : AvgenTest.find(d.getContentPane(), JButton.class)) {
                if (b.getText().equals("OK")) {
                    b.doClick();
                }
            }
        });
    }

    @Test
    public void aNewPreferenceTextReplacesTheOldOne() throws Exception {
        start();
        File output = new File(dir, "hinted.mp4");
        choose(0, new File(resource("mp4/video.mp4")), "n");
        choose(1, output, "s");
        // Setting key 9 twice leaves only the second text in force, so the -b 300 from the first
        // is no longer applied.
        converterPreferences("9", "-isma -b 300");
        converterPreferences("9", "-noIod");
        run();
        // the packet size is back at its default of 1K
        BaseMp4File hinted = new BaseMp4File(output.getPath());
        // The id after the first track id is the second track, which must be a hint track.
        int track = hinted.nextTrackId(hinted.nextTrackId(0));
        assertTrue(hinted.isHintTrack(track));
        assertTrue(Mp4Test.maxPacket(hinted, track) > 300);
    }

    @Test
    public void aConverterPreferenceReachesTheNextRun() throws Exception {
        start();
        // The same output file is rewritten by both runs. The rectangle appears only after the
        // preference -systemScreenDepth 256 is set.
        File output = choose("<rectangle id=\"deep\" size=\"5 5\" systemScreenDepth=\"256\" dur=\"2s\"/>");
        run();
        assertFalse(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("deep"));
        converterPreferences("ab", "-systemScreenDepth 256");
        run();
        assertTrue(new String(Files.readAllBytes(output.toPath()), "UTF-8").contains("deep"));
    }
}
