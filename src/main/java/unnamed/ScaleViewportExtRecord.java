package unnamed;

import java.io.IOException;

/** Scale Viewport Extent Record helper
 */
public class ScaleViewportExtRecord extends RecordEntry {

    private int xNum, xDenom, yNum, yDenom;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public ScaleViewportExtRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // Stored last-first: y denominator, y numerator, x denominator, x numerator. Each is a
        // signed 16-bit value.
        yDenom = (short)input.readLittleEndian(2);
        yNum = (short)input.readLittleEndian(2);
        xDenom = (short)input.readLittleEndian(2);
        xNum = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.setWindowOrg(xNum, xDenom, yNum, yDenom);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : ScaleViewportExt()" +
            "\r\n    xNum    = " + xNum +
            "\r\n    xDenom  = " + xDenom +
            "\r\n    yNum    = " + yNum +
            "\r\n    yDenom  = " + yDenom;
    }

}
