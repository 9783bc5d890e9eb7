package unnamed;

import java.io.IOException;

/** Extended Text Output record helper
 */
public class ExtTextOutRecord extends RecordEntry {

    private int xStart, yStart, count, options, left, top, right, bottom;
    private String text;
    private int[] spacing;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public ExtTextOutRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        yStart = (short)input.readLittleEndian(2);
        xStart = (short)input.readLittleEndian(2);
        // count is the string length in bytes. Zero or a negative value after the short cast means
        // no string, pad or spacing is read.
        count = (short)input.readLittleEndian(2);
        options = (short)input.readLittleEndian(2);
        // the rectangle is there for ETO_CLIPPED (4) and for ETO_OPAQUE (2)
        if ((options & 6)!=0) {
            bottom = (short)input.readLittleEndian(2);
            right = (short)input.readLittleEndian(2);
            top = (short)input.readLittleEndian(2);
            left = (short)input.readLittleEndian(2);
        }
        if (count > 0) {
            byte[] bytes = new byte[count];
            for (int i=0; i < count; i++)
                bytes[i] = (byte)input.readLittleEndian(1);
            // new String(byte[]) decodes with the platform default charset.
            text = new String(bytes);
            if ((count & 1) != 0)
                input.readLittleEndian(1);      // pad to word boundary
            // Whatever remains of the record, in words, is the spacing array. For example, size 20
            // with no rectangle and count 5 gives 20 - 3 - 4 - 3 = 10 entries.
            int spacingElems = record.getSize();
            spacingElems -= 3;      // header words
            spacingElems -= 4;      // xStart, yStart, count and options

            // clipping rectangle, when present
            spacingElems -= ((options & 6)!=0)?(4): 0;

            // (count + 1) / 2 also covers the pad byte of the string
            spacingElems -= (count + 1) / 2;

            // A result of zero or less leaves spacing null, which toString reports as 0 elements.
            if (spacingElems > 0) {
                spacing = new int[spacingElems];
                for (int i=0; i < spacingElems; i++)
                    spacing[i] = (short)input.readLittleEndian(2);
            }
        }
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawPolyText(xStart, yStart, options,
                            left, top, right, bottom, text, count, spacing);
    }

    /**
     * Each set flag adds its name followed by " + ". Bits not listed here are not shown.
     */
    private String formatOptions(int options) {
        return (options==0)? "Default":
                (((options & 0x1000) != 0)? "ETO_IGNORELANGUAGE + " : "") +
                (((options & 0x0080) != 0)? "ETO_RTLREADING + " : "") +
                (((options & 0x0010) != 0)? "ETO_GLYPH_INDEX + " : "") +
                (((options & 0x0004) != 0)? "ETO_CLIPPED + " : "") +
                (((options & 0x0002) != 0)? "ETO_OPAQUE + " : "");
    }

    /** Describe what we have. */
    public String toString() {
        // The rectangle is printed only when bit 2 or bit 4 is set, which is the same test that
        // decided whether it was read.
        return ((options & 6)!=0)?
            super.toString() +
            " : ExtTextOut()" +
            "\r\n    xStart  = " + xStart +
            "\r\n    yStart  = " + yStart +
            "\r\n    options = " + formatOptions(options) +
            "\r\n    left    = " + left +
            "\r\n    top     = " + top +
            "\r\n    right   = " + right +
            "\r\n    bottom  = " + bottom +
            "\r\n    text    = " + text +
            "\r\n    count   = " + count +
            "\r\n    spacing = " + "# spacing elems is " +
                ((spacing == null)? 0 : spacing.length)
        :

            super.toString() +
            " : ExtTextOut()" +
            "\r\n    xStart  = " + xStart +
            "\r\n    yStart  = " + yStart +
            "\r\n    options = " + formatOptions(options) +
            "\r\n    text    = '" + text + "'" +
            "\r\n    count   = " + count +
            "\r\n    spacing = " + "# spacing elems is " +
            ((spacing == null)? 0 : spacing.length);
    }

}
