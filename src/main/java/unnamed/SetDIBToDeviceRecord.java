package unnamed;

import java.io.IOException;

/** Set DIB to Device record helper
 */
public class SetDIBToDeviceRecord extends RecordEntry {

    private int xDst, yDst, wSrc, hSrc, xSrc, ySrc, startLine, lines, colorUse;

    private byte[] dibBits;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public SetDIBToDeviceRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // colorUse skips the short cast. Only 0 and 1 get names in describeColorUse.
        colorUse = input.readLittleEndian(2);
        lines = (short)input.readLittleEndian(2);
        startLine = (short)input.readLittleEndian(2);
        ySrc = (short)input.readLittleEndian(2);
        xSrc = (short)input.readLittleEndian(2);
        hSrc = (short)input.readLittleEndian(2);
        wSrc = (short)input.readLittleEndian(2);
        yDst = (short)input.readLittleEndian(2);
        xDst = (short)input.readLittleEndian(2);

        // The 12 words are 3 header words and 9 parameters, so a size of 30 gives (30 - 12) * 2 =
        // 36 bytes. Long math keeps it from wrapping, and a size under 12 is rejected.
        long dibBytes = ((long) record.getSize() - 12) * 2;  // size for remaining data in buffer
        if (dibBytes < 0 || dibBytes > Integer.MAX_VALUE)
            throw new IOException("Invalid record size " + record.getSize());
        int dibBufferSize = (int) dibBytes;
        dibBits = new byte[dibBufferSize];
        input.readBytes(dibBits, 0, dibBufferSize);
    }

    private String describeColorUse(int colorUse) {
        switch(colorUse) {
            case 0:
                return "DIB_RGB_COLORS";
            case 1:
                return "DIB_PAL_COLORS";
            default:
                // Unknown values print as hex followed by " ?".
                return Integer.toHexString(colorUse) + " ?";
        }
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.ignoreBitmap(xDst, yDst, wSrc, hSrc, xSrc, ySrc, startLine, lines, colorUse, dibBits);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : SetDIBToDevice()" +
            "\r\n    colorUse  = " + describeColorUse(colorUse) +
            "\r\n    lines     = " + lines +
            "\r\n    startLine = " + startLine +
            "\r\n    ySrc      = " + ySrc +
            "\r\n    xSrc      = " + xSrc +
            "\r\n    hSrc      = " + hSrc +
            "\r\n    wSrc      = " + wSrc +
            "\r\n    yDst      = " + yDst +
            "\r\n    xDst      = " + xDst +
            "\r\n    DIB size  = " + dibBits.length;
    }

}
