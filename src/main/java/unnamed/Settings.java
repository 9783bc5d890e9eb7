/*
 * Keeps the saved values in one Properties table, loaded once from the ini file when the single
 * instance is first requested. Each setter writes the whole table back to the file. Getters fall
 * back to defaults when a key is missing, and the number getters also fall back when the stored
 * text is not an integer. File errors on load or save are ignored, so the values then live only in
 * memory.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The AV window's saved values (folders, output format, rates, help and browser), kept in
 * AVgen.ini in the program's folder and written at each change.
 */
public class Settings {
    private static Settings instance = null;
    private Properties values = new Properties();
    /**
     * Joined to the AppDirectory path with no separator added.
     */
    private String path = AppDirectory.getPath() + "AVgen.ini";

    /**
     * A missing file leaves the table empty, so every getter returns its default.
     */
    private Settings() {
        try {
            FileInputStream in = new FileInputStream(path);
            values.load(in);
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Synchronized so that concurrent first calls build and load only one instance.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private String get(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    /**
     * Returns the default both when the key is absent and when its text is not a whole number,
     * e.g. "fast" stored under outputRate gives 100000000.
     */
    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the value's text, then rewrites the whole file with all current values; a failed
     * write keeps the change in memory only.
     */
    private void set(String key, Object value) {
        values.setProperty(key, String.valueOf(value));
        try {
            FileOutputStream out = new FileOutputStream(path);
            values.store(out, "AVgen settings");
            out.close();
        } catch (IOException e) {
        }
    }

    public String getVideoDirectory() {
        return get("videoDirectory", "");
    }

    public void setVideoDirectory(String dir) {
        set("videoDirectory", dir);
    }

    public String getAudioDirectory() {
        return get("audioDirectory", "");
    }

    public void setAudioDirectory(String dir) {
        set("audioDirectory", dir);
    }

    public String getOutputDirectory() {
        return get("outputDirectory", "");
    }

    public void setOutputDirectory(String dir) {
        set("outputDirectory", dir);
    }

    public String getSaveFormat() {
        return get("saveFormat", "");
    }

    public void setSaveFormat(String format) {
        set("saveFormat", format);
    }

    public String getHelpDirectory() {
        return get("helpDirectory", AppDirectory.getPath() + "help");
    }

    public String getHelpFileName() {
        return get("helpFileName", "AVgen.html");
    }

    public String getHelpWebPage() {
        // The default is a file URI built from the help folder and the help file name, so it
        // follows those two settings when no page is stored.
        return get("helpWebPage", new File(getHelpDirectory(), getHelpFileName()).toURI().toString());
    }

    public String getBrowserPath() {
        return get("browserPath", "");
    }

    /** The maximum bit rate of the output, in bits per second. */
    public int getOutputRate() {
        return getInt("outputRate", 100000000);
    }

    public void setOutputRate(int rate) {
        set("outputRate", rate);
    }

    /** The buffer size limit of the output, in bytes. */
    public int getBufferSize() {
        // The default of 1048576 bytes is 1 MiB.
        return getInt("bufferSize", 1048576);
    }

    public void setBufferSize(int size) {
        set("bufferSize", size);
    }

    public int getMaxPacketSize() {
        return getInt("maxPacketSize", 1024);
    }

    public void setMaxPacketSize(int size) {
        set("maxPacketSize", size);
    }

    public void setExtraOptionEnabled(boolean enabled) {
        set("extraOptionEnabled", Boolean.valueOf(enabled));
    }

    public void setExtraOption(String option) {
        set("extraOption", option);
    }

    public String getEncodingOptions() {
        return get("encodingOptions", "");
    }

    public boolean isSavedStateEnabled() {
        // Any stored text other than "true", in any letter case, reads as false.
        return Boolean.valueOf(get("savedStateEnabled", "false")).booleanValue();
    }

    public String getSavedStatePath() {
        return get("savedStatePath", AppDirectory.getPath() + "AVgen.state");
    }
}
