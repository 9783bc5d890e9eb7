package unnamed;

import java.io.IOException;

/** Flood Fill Record helper
 */
public class FloodFillRecord extends RecordEntry {

    private int xStart, yStart, color;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public FloodFillRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // color is a full 32-bit value read before the point, and toString prints it as unsigned
        // hex. The coordinates follow, y first.
        color = input.readLittleEndian(4);
        yStart = (short)input.readLittleEndian(2);
        xStart = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawChord(xStart, yStart, color);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : FloodFill()" +
            "\r\n    xStart = " + xStart +
            "\r\n    yStart = " + yStart +
            "\r\n    color  = 0x" + Integer.toHexString(color);
    }

}
