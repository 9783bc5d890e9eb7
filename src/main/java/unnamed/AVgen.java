package unnamed;

/**
 * Start of the AV window: AVgen [video [audio [output]]]. The paths fill the window's fields;
 * the other MainFrame parameters keep their defaults.
 */
public class AVgen {
    public static void main(String[] args) {
        // Each path is read only when that many arguments are given. Arguments after the third are
        // ignored.
        String video = args.length > 0 ? args[0] : null;
        String audio = args.length > 1 ? args[1] : null;
        String output = args.length > 2 ? args[2] : null;
        new MainFrame(new Converter(), video, audio, output, 0, null, null, null, null, null, null);
    }
}
