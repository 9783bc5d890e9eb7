package unnamed;

import java.io.IOException;

/** Move To Record helper
 */
public class MoveToRecord extends RecordEntry {

    private int x, y;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public MoveToRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // y is stored before x. Both are signed 16-bit values, so 0xFFFF reads as -1.
        y = (short)input.readLittleEndian(2);
        x = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.moveTo(x, y);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : MoveTo()" +
            "\r\n    x = " + x +
            "\r\n    y = " + y;
    }

}
