package unnamed;

import java.io.IOException;

/** Set Pixel record helper
 */
public class SetPixelRecord extends RecordEntry {

    private int x, y, color;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public SetPixelRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // color is a full 32-bit value, printed as unsigned hex. The point follows, y first and
        // signed.
        color = input.readLittleEndian(4);
        y = (short)input.readLittleEndian(2);
        x = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.setPixel(x, y, color);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : SetPixel()" +
            "\r\n    x     = " + x +
            "\r\n    y     = " + y +
            "\r\n    color = 0x" + Integer.toHexString(color);
    }

}
