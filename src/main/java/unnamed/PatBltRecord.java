package unnamed;

import java.io.IOException;

/** Pattern BitBlt Record helper
 */
public class PatBltRecord extends RecordEntry {

    private int rop, left, top, width, height;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public PatBltRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // rop is a 32-bit value. The four signed words after it run height, width, top, left.
        rop = input.readLittleEndian(4);
        height = (short)input.readLittleEndian(2);
        width = (short)input.readLittleEndian(2);
        top = (short)input.readLittleEndian(2);
        left = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawRoundRect(left, top, width, height, rop);
    }

    /**
     * Only raster operations that use no source bitmap are named here. Any other code, including
     * source ones, prints as hex.
     */
    private String ropName(int rop) {
        String name;
        switch (rop) {
            case 0x000000000042:        name = "BLACKNESS"; break;
            case 0x000000550009:        name = "DSTINVERT"; break;
            case 0x0000005A0049:        name = "PATINVERT"; break;
            case 0x000000F00021:        name = "PATCOPY"; break;
            case 0x000000FB0A09:        name = "PATPAINT"; break;
            case 0x000000ff0062:        name = "WHITENESS"; break;
            default:                     name = "0x" + Integer.toHexString(rop);
                                        break;
        }
        return name;
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : PatBlt()" +
            "\r\n    rop      = " + ropName(rop) +
            "\r\n    height   = " + height +
            "\r\n    width    = " + width +
            "\r\n    top      = " + top +
            "\r\n    left     = " + left;
    }

}
