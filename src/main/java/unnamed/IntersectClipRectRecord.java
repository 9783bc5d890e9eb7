package unnamed;

import java.io.IOException;

/** Intersect Clip Rectangle Record helper
 */
public class IntersectClipRectRecord extends RecordEntry {

    private int left, top, right, bottom;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public IntersectClipRectRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // The rectangle is stored bottom first and left last. Each word is cast to short so
        // negative coordinates survive.
        bottom = (short)input.readLittleEndian(2);
        right = (short)input.readLittleEndian(2);
        top = (short)input.readLittleEndian(2);
        left = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.setViewport(left, top, right, bottom);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : IntersectClipRect()" +
            "\r\n    left   = " + left +
            "\r\n    top    = " + top +
            "\r\n    right  = " + right +
            "\r\n    bottom = " + bottom;
    }

}
