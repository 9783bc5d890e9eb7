/*
 * Holds window, playback and recent-file settings as one serializable object and stores it with
 * Java object serialization. load first tries a settings file in the working directory, then the
 * same file name under the application directory, and otherwise returns a fresh default instance.
 * Reading the working-directory copy sets the static loaded flag, which turns save into a no-op,
 * so only settings that did not come from that file are written back to the application directory.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
*   Application settings
*/
public class AppSettings implements Serializable {

    /**
     * Ten slots; setDefaults clears every slot to null rather than replacing the array.
     */
    public String[] recentFiles = new String[10];
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public String profileName;
    public int posX;
    public int posY;
    public int windowWidth;
    public int volume;
    public int quality;
    public int extraOption;
    public int selectedIndex;
    public int speed;
    public int mode;
    public String lastFile;

    public AppSettings() {
        setDefaults();
    }

    public void setDefaults() {
        posX = 50;
        posY = 50;
        selectedIndex = -1; //no selection
        windowWidth = 295;
        flagF = true;
        flagG = false;
        flagH = false;
        flagI = false;
        flagJ = true;
        profileName = "Default";
        mode = 0;
        quality = 2;
        volume = 2;
        speed = 0;
        extraOption = 0;
        for (int i = 0; i < recentFiles.length; i++)
            recentFiles[i] = null;
        // loaded is static, so resetting any instance turns save back on for all of them.
        loaded = false;
    }

    public static AppSettings load()
    {
        try {
            try {
                ObjectInputStream distS = new ObjectInputStream(new FileInputStream("M4Play.ini"));
                AppSettings settings = (AppSettings) distS.readObject();
                distS.close();
                // Only this branch marks loaded; a copy found under settingsPath leaves it false,
                // so that copy can be saved again.
                loaded = true;
                return settings;
            } catch (ClassNotFoundException ex) {
            } catch (IOException ex) {}
            ObjectInputStream distS = new ObjectInputStream(new FileInputStream(settingsPath));
            AppSettings settings = (AppSettings) distS.readObject();
            distS.close();
            return settings;
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {}
        // Reached when neither file can be opened, read or cast; the new instance carries the
        // setDefaults values.
        return new AppSettings();
    }

    public void save() {
        if (!loaded) {
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsPath));
                out.writeObject(this);
                out.flush();
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Being static, it is shared by every instance and is not part of the serialized state.
     */
    public static transient boolean loaded = false;

    // Paths
    public static final String settingsPath = AppDirectory.getPath() + "M4Play.ini";

}
