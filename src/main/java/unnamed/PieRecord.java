package unnamed;

import java.io.IOException;

/** Pie record helper
 */
public class PieRecord extends RecordEntry {

    private int left, top, right, bottom, xStart, yStart, xEnd, yEnd;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public PieRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // Parameters are stored last-first, so yEnd comes first and left last. Each word is cast
        // to short to keep it signed.
        yEnd = (short)input.readLittleEndian(2);
        xEnd = (short)input.readLittleEndian(2);
        yStart = (short)input.readLittleEndian(2);
        xStart = (short)input.readLittleEndian(2);
        bottom = (short)input.readLittleEndian(2);
        right = (short)input.readLittleEndian(2);
        top = (short)input.readLittleEndian(2);
        left = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        // Arguments go bounding box first, then start and end points, which is the reverse of the
        // read order.
        player.drawBitmap(left, top, right, bottom, xStart, yStart, xEnd, yEnd);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : Pie()" +
            "\r\n    left   = " + left +
            "\r\n    top    = " + top +
            "\r\n    right  = " + right +
            "\r\n    bottom = " + bottom +
            "\r\n    xStart = " + xStart +
            "\r\n    yStart = " + yStart +
            "\r\n    xEnd   = " + xEnd +
            "\r\n    yEnd   = " + yEnd;
    }

}
