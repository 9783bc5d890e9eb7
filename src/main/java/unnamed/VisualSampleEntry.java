package unnamed;

/**
 * A visual sample entry (mp4v, and for reading s263, h263, jpeg, png): width and height are in
 * its fixed fields.
 */
public class VisualSampleEntry extends MpegSampleEntry {
    public VisualSampleEntry(String type) throws BoxException {
        super(type);
        byte[] f = getFields();
        // horizontal and vertical resolution 72 dpi, one frame per sample, depth 24, predefined -1
        f[20] = f[24] = 0x48;
        f[33] = 1;
        f[67] = 24;
        f[68] = f[69] = -1;
    }

    public VisualSampleEntry(short dataReferenceIndex, byte[] es, int length, int version) throws BoxException {
        // Always an mp4v entry with the default fixed fields before the ES data is set.
        this("mp4v");
        init(dataReferenceIndex, es, length);
    }

    public int getWidth() {
        byte[] f = getFields();
        // Big-endian unsigned 16 bits, e.g. bytes 0x01 0x40 give 320.
        return (f[16] & 0xFF) << 8 | f[17] & 0xFF;
    }

    public int getHeight() {
        byte[] f = getFields();
        return (f[18] & 0xFF) << 8 | f[19] & 0xFF;
    }

    public void setSize(int width, int height) {
        byte[] f = getFields();
        // Only the low 16 bits of width and height are kept.
        f[16] = (byte) (width >> 8);
        f[17] = (byte) width;
        f[18] = (byte) (height >> 8);
        f[19] = (byte) height;
    }
}
