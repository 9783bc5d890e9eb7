/*
 * Abstract base for codec handlers, with a factory that picks an implementation class by numeric
 * type and loads it by reflection. create builds an instance and calls init with the type and
 * content, while fromHeader builds one from the header's type and calls load. Both return null
 * when the type has no class or the class cannot be loaded or instantiated, so callers must check
 * for null. Subclasses supply the accessors, decode and encode, and copyFrom and setHeader do
 * nothing unless overridden.
 */
package unnamed;

public abstract class MediaCodec {
    private static MediaCodec createCodec(int type) {
        Class clazz = null;
        MediaCodec ret = null;
        // Types 0, 3 and 12–14 map to RtpHintSample; 1, 2, 8–10 and 15–17 map to Mpeg4HintSample;
        // 18 maps to AvcHintSample. Any other value, including 4–7 and 11, leaves clazz null.
        switch (type) {
        case 0:
        case 3:
        case 12:
        case 13:
        case 14:
            try {
                // Catching Throwable means that a missing class or a linkage error during loading
                // also yields null instead of propagating.
                clazz = Class.forName("unnamed.RtpHintSample");
            } catch (Throwable t) {
            }
            break;
        case 1:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 2:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 8:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 9:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 10:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 15:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 16:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 17:
            try {
                clazz = Class.forName("unnamed.Mpeg4HintSample");
            } catch (Throwable t) {
            }
            break;
        case 18:
            try {
                clazz = Class.forName("unnamed.AvcHintSample");
            } catch (Throwable t) {
            }
            break;
        default:
            break;
        }
        if (clazz != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any exception it
                // throws, or a class that is not a MediaCodec, results in null.
                ret = (MediaCodec) clazz.newInstance();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static MediaCodec create(int type, Content content) {
        MediaCodec ret = createCodec(type);
        if (ret != null) {
            // init runs only on an instance that was created successfully.
            ret.init(type, content);
        }
        return ret;
    }

    public static MediaCodec fromHeader(CodecHeader header) {
        MediaCodec ret = createCodec(header.getType());
        if (ret != null) {
            ret.load(header);
        }
        return ret;
    }

    public abstract void init(int type, Content content);
    public abstract void load(CodecHeader header);
    public abstract int getType();
    public abstract int getFlags();
    public abstract byte[] getData();
    public abstract int decode(byte[] data, int offset, int length, int frameSize, long timecode);

    public void copyFrom(MediaCodec that, boolean copyData) {}

    public abstract ByteSlice getFrame(int index);
    public abstract int encode(byte[] data, int offset, int size);
    public abstract int getLength();
    public abstract int getDataSize();
    public abstract MediaCodec getNext();
    public void setHeader(CodecHeader header) {}
}
