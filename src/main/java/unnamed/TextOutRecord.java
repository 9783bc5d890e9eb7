package unnamed;

import java.io.IOException;

/** Text Output record helper
 */
public class TextOutRecord extends RecordEntry {

    private int xStart, yStart, count;
    private String text;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public TextOutRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // Here the string comes before the point, so the coordinates are read only after the text
        // and its pad byte.
        count = (short)input.readLittleEndian(2);
        // A count of zero or less reads no bytes and leaves text null.
        if (count > 0) {
            byte[] bytes = new byte[count];
            for (int i=0; i < count; i++)
                bytes[i] = (byte)input.readLittleEndian(1);
            text = new String(bytes);
            if ((count & 1) != 0)
                input.readLittleEndian(1);      // pad to word boundary
        }
        yStart = (short)input.readLittleEndian(2);
        xStart = (short)input.readLittleEndian(2);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawTextAt(xStart, yStart, text, count);
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : TextOut()" +
            "\r\n    xStart  = " + xStart +
            "\r\n    yStart  = " + yStart +
            "\r\n    text    = '" + text + "'" +
            "\r\n    count   = " + count;
    }

}
