package unnamed;

import java.io.IOException;

/** Offset Clip Region Record helper
 */
public class OffsetClipRgnRecord extends RecordEntry {

    private int xOffset, yOffset;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public OffsetClipRgnRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // The offsets are stored y first and are signed, so 0xFFFE reads as -2.
        yOffset = (short)input.readLittleEndian(2);
        xOffset = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.setTextColor(xOffset, yOffset);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : OffsetClipRgn()" +
            "\r\n    xOffset = " + xOffset +
            "\r\n    yOffset = " + yOffset;
    }

}
