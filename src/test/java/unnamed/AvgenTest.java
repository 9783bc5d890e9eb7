/*
 * Drives the AV window from the test thread. Each test starts AVgen.main on the event thread and
 * keeps the MainFrame it opens in frame. It finds buttons and menu items by their texts from the
 * same resource bundle, answers file choosers and message boxes by polling the open windows, and
 * checks the written MP4 through BaseMp4File and DecoderConfig. A settings file written once
 * before all tests points the browser at a missing program, so the Help items fail with a message.
 * Every test is skipped without a display, and every window is disposed after each test so the
 * next start finds a fresh frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AV window (AVgen, MainFrame) and its Converter, under an X server (skipped when headless).
 */
public class AvgenTest {
    /**
     * Buttons, menu items, file filters and expected messages are all matched against strings from
     * this bundle, so a changed label text in the bundle does not break the lookups.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle("avgen.resources.AVgenMainFrameRes");
    /**
     * Set by start; a test that calls start again after close() gets the new window here.
     */
    private MainFrame frame;

    /**
     * JUnit makes a new empty folder for each test; outputs go there.
     */
    @TempDir
    File dir;

    /**
     * Runs once for the class and overwrites any AVgen.ini already in the program's directory.
     */
    @BeforeAll
    public static void browserThatCannotStart() throws Exception {
        // the program's settings file: a browser that does not exist, so Help reports it
        FileWriter ini = new FileWriter(AppDirectory.getPath() + "AVgen.ini");
        // Backslashes become slashes, so a Windows path is written with forward slashes only.
        ini.write("browserPath=" + new File(AppDirectory.getPath(), "no-browser").getPath().replace("\\", "/") + "\n");
        ini.close();
    }

    @BeforeEach
    public void needsDisplay() {
        // A failed assumption skips the test rather than failing it when no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @AfterEach
    public void close() throws Exception {
        // invokeAndWait makes every dispose finish before the next test starts; it also closes
        // dialogs left open by a test that failed midway.
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    private void start(String... args) throws Exception {
        // main runs on the event thread, and invokeAndWait returns only after main has returned,
        // so the frame exists by the next line.
        SwingUtilities.invokeAndWait(() -> AVgen.main(args));
        // Frames of earlier tests stay in Frame.getFrames() after dispose but are no longer
        // displayable. The check skips them, and if several match, the last one found is kept.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MainFrame && f.isDisplayable()) {
                frame = (MainFrame) f;
            }
        }
        assertNotNull(frame);
    }

    /**
     * Depth-first over the component tree, parents before their children. A match that is itself a
     * container is still searched, and field(index) relies on the order this returns.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private JButton button(String key) {
        for (JButton b : find(frame.getContentPane(), JButton.class)) {
            // The first button whose text equals the bundle string is returned, so two buttons
            // with the same label would hide the second.
            if (b.getText().equals(messages.getString(key))) {
                return b;
            }
        }
        throw new AssertionError("no button " + key);
    }

    private JMenuItem menuItem(String key) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                // getItem gives null for separators, which this check skips. Only the direct items
                // of each top-level menu are searched, not submenus.
                if (menu.getItem(j) != null && menu.getItem(j).getText().equals(messages.getString(key))) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + key);
    }

    private JTextField field(int index) {
        // The index follows the tree order from find: the tests read 0 as the video input, 1 as
        // the audio input and 2 as the output.
        return find(frame.getContentPane(), JTextField.class).get(index);
    }

    /** Clicks later on the event thread, for buttons that open a modal dialog. */
    static void clickLater(AbstractButton b) {
        // doClick on a button that opens a modal dialog does not return until the dialog closes.
        // Queuing it with invokeLater keeps the test thread free to find and answer that dialog.
        SwingUtilities.invokeLater(b::doClick);
    }

    static JDialog waitForDialog(Predicate<JDialog> match) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 seconds, before the test fails with "no dialog".
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && match.test((JDialog) w)) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /** The text of the message box that shows next; the box is then closed. */
    static String message() throws Exception {
        // A message box is recognised as a showing dialog that contains a JOptionPane.
        JDialog d = waitForDialog(w -> !find(w.getContentPane(), JOptionPane.class).isEmpty());
        Object text = find(d.getContentPane(), JOptionPane.class).get(0).getMessage();
        // Disposing the box closes it without pressing any of its buttons; this lets the doClick
        // that opened it return.
        SwingUtilities.invokeAndWait(d::dispose);
        return text.toString();
    }

    private static String media(String name) throws Exception {
        // Paths of the shared test media come from the same helper MediaInfoTest uses.
        return MediaInfoTest.media(name);
    }

    /** Chooses the output through File, Save As, in the format of the given bundle key. */
    private void chooseOutput(File output, String formatKey) throws Exception {
        clickLater(menuItem("U"));
        JDialog d = waitForDialog(w -> !find(w.getContentPane(), JFileChooser.class).isEmpty());
        JFileChooser chooser = find(d.getContentPane(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // If no filter's description matches the bundle string, the chooser keeps its current
            // filter.
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (f.getDescription().equals(messages.getString(formatKey))) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(output);
            chooser.approveSelection();
        });
        // Waits up to 5 seconds (100 × 50 ms) for the output field to fill. It does not fail on
        // timeout; the caller's assertions report that instead.
        for (int i = 0; i < 100 && field(2).getText().isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    /** Presses Start and waits until the run has ended (Start enabled again). */
    private void run() throws Exception {
        JButton startButton = button("O");
        // invokeAndWait is used here because run() is meant for fields that pass the checks. A
        // refused input would open a message box and hold this call, as the later test with a '#'
        // folder notes.
        SwingUtilities.invokeAndWait(startButton::doClick);
        // the converter's thread resets the buttons at the end
        for (int i = 0; i < 400 && !(startButton.isEnabled() && !button("P").isEnabled()); i++) {
            Thread.sleep(50);
        }
        // Asserted after the loop, so a run that never ends fails here and not in the loop.
        assertTrue(startButton.isEnabled());
        assertFalse(button("P").isEnabled());
    }

    private static int countTracks(File file, String handler) throws Exception {
        // Track ids are walked from nextTrackId(0) until it gives 0; only tracks whose handler
        // four-character code equals the argument are counted.
        BaseMp4File mp4 = new BaseMp4File(file.getPath());
        int count = 0;
        for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
            if (BaseMp4File.intToFourCc(mp4.getTrackType(t)).equals(handler)) {
                count++;
            }
        }
        mp4.close();
        return count;
    }

    @Test
    public void startShowsTheWindowWithTheInputs() throws Exception {
        // The first two arguments fill the video and audio fields.
        start(media("video.m4v"), media("audio.aac"));
        assertTrue(frame.isShowing());
        assertEquals(messages.getString("h"), frame.getTitle());
        assertEquals(media("video.m4v"), field(0).getText());
        assertEquals(media("audio.aac"), field(1).getText());
        assertEquals("", field(2).getText());
        assertFalse(button("P").isEnabled());
        assertFalse(button("Q").isEnabled());
        // the program's output goes to its log
        assertTrue(new File(AppDirectory.getPath() + "AVgen.log").isFile());
    }

    /** Picks a file in the chooser that the menu item opens. */
    private void chooseInput(String menuKey, String path, int fieldIndex) throws Exception {
        clickLater(menuItem(menuKey));
        JDialog d = waitForDialog(w -> !find(w.getContentPane(), JFileChooser.class).isEmpty());
        JFileChooser chooser = find(d.getContentPane(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(path));
            chooser.approveSelection();
        });
        for (int i = 0; i < 100 && field(fieldIndex).getText().isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void openVideoAndAudioThroughTheChoosers() throws Exception {
        start();
        // an MP4 file gives the track the chooser's accessory shows
        chooseInput("S", media("movie.mp4"), 0);
        // The chooser's accessory adds the selected track, so the field holds more than the chosen
        // path.
        assertEquals(media("movie.mp4") + "#video(1)", field(0).getText());
        chooseInput("T", media("audio.aac"), 1);
        assertEquals(media("audio.aac"), field(1).getText());
    }

    @Test
    public void startWritesAnMp4WithBothTracks() throws Exception {
        start(media("video.m4v"), media("audio.aac"));
        File output = new File(dir, "out");
        chooseOutput(output, "B");
        // the extension of the format is added
        assertEquals(output.getPath() + ".mp4", field(2).getText());
        run();
        File written = new File(field(2).getText());
        assertEquals(1, countTracks(written, "vide"));
        assertEquals(1, countTracks(written, "soun"));
        assertEquals(2000, new DecoderConfig(written.getPath() + "#video").getDuration());
        // Parameters is enabled last, once the output exists
        for (int i = 0; i < 100 && !button("Q").isEnabled(); i++) {
            Thread.sleep(50);
        }
        // When the run ends, the progress bar must be full and must have a positive maximum.
        JProgressBar bar = find(frame.getContentPane(), JProgressBar.class).get(0);
        assertEquals(bar.getMaximum(), bar.getValue());
        assertTrue(bar.getMaximum() > 0);
        assertTrue(button("Q").isEnabled());
    }

    @Test
    public void paramsEditTheOutputNameAndTheRunParameters() throws Exception {
        File old = new File(dir, "old.mp4");
        old.createNewFile();
        // A third argument fills the output field. Because the file already exists, the button
        // under key Q is usable at once.
        start(media("video.m4v"), media("audio.aac"), old.getPath());
        Settings settings = Settings.getInstance();
        // Settings is one shared instance, so changed values would carry into later tests; the
        // finally block puts these three back even when an assertion fails.
        int[] kept = { settings.getOutputRate(), settings.getBufferSize(), settings.getMaxPacketSize() };
        File output = new File(dir, "renamed.mp4");
        try {
            // an existing output given at the start opens at once
            clickLater(button("Q"));
            JDialog params = waitForDialog(d -> d instanceof ParamsDialog);
            List<JSpinner> values = find(params.getContentPane(), JSpinner.class);
            SwingUtilities.invokeAndWait(() -> {
                JTextField name = find(params.getContentPane(), JTextField.class).get(0);
                assertEquals(old.getPath(), name.getText());
                // The first spinner shows the current output rate when the dialog opens.
                assertEquals(kept[0], values.get(0).getValue());
                name.setText(output.getPath());
                for (int i = 0; i < 3; i++) {
                    // Spinners 0, 1 and 2 get 1000, 1001 and 1002; the checks below pair them with
                    // output rate, buffer size and maximum packet size in that order.
                    values.get(i).setValue(Integer.valueOf(1000 + i));
                }
                for (JButton b : find(params.getContentPane(), JButton.class)) {
                    // The OK button is found by its literal text, not through the bundle.
                    if (b.getText().equals("OK")) {
                        b.doClick();
                    }
                }
            });
            assertEquals(output.getPath(), field(2).getText());
            assertEquals(1000, settings.getOutputRate());
            assertEquals(1001, settings.getBufferSize());
            assertEquals(1002, settings.getMaxPacketSize());
            run();
        } finally {
            settings.setOutputRate(kept[0]);
            settings.setBufferSize(kept[1]);
            settings.setMaxPacketSize(kept[2]);
        }
        assertEquals(1, countTracks(output, "vide"));
        assertEquals(1, countTracks(output, "soun"));
        // The run wrote to the renamed file, so the empty file given at the start stays at length
        // 0.
        assertEquals(0, old.length());
    }

    @Test
    public void hintedAndMultiplexFormatsTakeAnMp4VideoTrack() throws Exception {
        // The first format (key C) must add an object descriptor track; the second (key D) must
        // not.
        String[] formats = { "C", "D" };
        for (int i = 0; i < formats.length; i++) {
            start(media("movie.mp4"), media("audio.mp3"));
            File output = new File(dir, "hinted" + i + ".mp4");
            chooseOutput(output, formats[i]);
            run();
            // Two media tracks in, so two hint tracks out.
            assertEquals(2, countTracks(output, "hint"), formats[i]);
            assertEquals(1, countTracks(output, "vide"));
            assertEquals(1, countTracks(output, "soun"));
            // the ISMA format adds the object descriptor and scene tracks
            assertEquals(i == 0 ? 1 : 0, countTracks(output, "odsm"));
            assertEquals(64, new DecoderConfig(output.getPath() + "#video").getDimension().width);
            // Disposes this round's windows so the next start() picks up the new frame.
            close();
        }
        // The "#video" suffix selects the video track of the MP4 input.
        start(media("movie.mp4") + "#video", media("audio.aac"));
        chooseOutput(new File(dir, "muxed"), "F");
        File muxed = new File(dir, "muxed.m4x");
        assertEquals(muxed.getPath(), field(2).getText());
        run();
        assertTrue(muxed.length() > 0);
        JList<?> list = find(frame.getContentPane(), JList.class).get(0);
        // The last line of the window's list must report the written M4Mux file.
        assertEquals("Generated " + muxed.getPath(), list.getModel().getElementAt(list.getModel().getSize() - 1));
        // The temporary MP4 made on the way to the M4Mux file must be gone after the run.
        assertFalse(new File(muxed.getPath() + ".tmp.mp4").exists());
    }

    @Test
    public void anMp4VideoInAFolderNamedWithASharpIsJoined() throws Exception {
        // '#' also marks a track in an input name, as in "movie.mp4#video". A folder with '#' in
        // its name checks that such a path is still read as one file.
        File folder = new File(dir, "C#");
        folder.mkdir();
        File movie = new File(folder, "movie.mp4");
        java.nio.file.Files.copy(new File(media("movie.mp4")).toPath(), movie.toPath());
        File output = new File(dir, "joined.mp4");
        start(movie.getPath(), media("audio.aac"), output.getPath());
        // started later: a refused input would hold the click in its message dialog
        clickLater(button("O"));
        // Waits up to 20 seconds for a non-empty output with Start enabled again, and does not
        // assert inside the loop.
        for (int i = 0; i < 400 && !(output.length() > 0 && button("O").isEnabled()); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, countTracks(output, "vide"));
    }

    @Test
    public void startChecksTheFieldsFirst() throws Exception {
        start(media("video.m4v"), media("audio.aac"));
        clickLater(button("O"));
        // With both inputs set but no output, Start shows the bundle message under key "as" and
        // converts nothing.
        assertEquals(messages.getString("as"), message());
        SwingUtilities.invokeAndWait(() -> {
            field(0).setText("");
            field(1).setText("");
            field(2).setText(new File(dir, "x.mp4").getPath());
        });
        clickLater(button("O"));
        // With an output but no inputs, the message under key "at" is shown.
        assertEquals(messages.getString("at"), message());
        // an MP4 without a video track as the video input
        SwingUtilities.invokeAndWait(() -> field(0).setText(new File(dir, "x.mp4").getPath()));
        clickLater(button("O"));
        assertEquals(messages.getString("bb"), message());
        String audio = media("audio.aac");
        SwingUtilities.invokeAndWait(() -> field(0).setText(audio));
        clickLater(button("O"));
        // An audio file in the video field gives the message under key "au".
        assertEquals(messages.getString("au"), message());
    }

    @Test
    public void stopEndsARun() throws Exception {
        // Runs a Converter directly on the test thread, without the window; its listener records
        // every "code status" pair it reports.
        Converter converter = new Converter();
        List<String> messagesSeen = new ArrayList<String>();
        converter.setListener((source, code, status) -> messagesSeen.add(code + " " + status));
        File output = new File(dir, "stopped.mp4");
        converter.prepare(new String[] { media("audio.aac"), media("video.m4v") }, output.getPath(), 0, "",
                          0, new BufferSize(), 0, new BufferSize(), null);
        // Stopping before run: the last report must be "100 Stopped.", no output file may exist,
        // and progress must stay below its maximum.
        converter.stop();
        converter.run();
        assertEquals("100 Stopped.", messagesSeen.get(messagesSeen.size() - 1));
        assertFalse(output.exists());
        assertTrue(converter.getProgress() < converter.getProgressMaximum());
    }

    @Test
    public void helpAboutAndLicenseOpen() throws Exception {
        start();
        clickLater(menuItem("6"));
        // The browser path from AVgen.ini does not exist, so both Help items show a message naming
        // it.
        assertTrue(message().contains("no-browser"));
        clickLater(menuItem("7"));
        assertTrue(message().contains("no-browser"));
        // invokeAndWait returns only after the click's handler returns, so the About and License
        // items must not hold the event thread in a modal dialog.
        SwingUtilities.invokeAndWait(menuItem("5")::doClick);
        assertNotNull(waitForDialog(d -> d instanceof AboutDialog));
        SwingUtilities.invokeAndWait(menuItem("3")::doClick);
        JDialog license = waitForDialog(d -> d instanceof LicenseDialog);
        assertTrue(find(license.getContentPane(), JTextArea.class).get(0).getText().startsWith("License information"));
    }
}
