package unnamed;

/**
 * STAND-IN for the player's audio output device ("gv" in AltDecoderFactory): it keeps the codec it
 * is given and plays nothing. The player's devices are not part of this project.
 */
public class gv extends Controller2 {
    private Codec codec;

    public static void register(gv device) {
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public void start() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void update2(Object key, Object value) {
    }
}
