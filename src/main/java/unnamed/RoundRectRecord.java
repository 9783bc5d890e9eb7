package unnamed;

import java.io.IOException;

/** RoundRectRecord helper
 */
public class RoundRectRecord extends RecordEntry {

    private int left, top, right, bottom, ellipseWidth, ellipseHeight;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public RoundRectRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // The corner ellipse size is stored before the rectangle, height first. All six words are
        // signed 16-bit values.
        ellipseHeight = (short)input.readLittleEndian(2);
        ellipseWidth = (short)input.readLittleEndian(2);
        bottom = (short)input.readLittleEndian(2);
        right = (short)input.readLittleEndian(2);
        top = (short)input.readLittleEndian(2);
        left = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        // Arguments go rectangle first and ellipse size last, which is the reverse of the read
        // order.
        player.fillPath(left, top, right, bottom, ellipseWidth, ellipseHeight);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : RoundRect()" +
            "\r\n    left          = " + left +
            "\r\n    top           = " + top +
            "\r\n    right         = " + right +
            "\r\n    bottom        = " + bottom +
            "\r\n    ellipseWidth  = " + ellipseWidth +
            "\r\n    ellipseHeight = " + ellipseHeight;
    }

}
