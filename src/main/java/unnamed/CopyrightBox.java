/*
 * Reads and writes a box whose body is a 16-bit language field followed by text bytes that fill
 * the rest of the box. text is set by parse or by setData, and getSize, toString and write all
 * read its length, so one of those two must run first.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CopyrightBox extends FullBox {
    private short language;
    private byte[] text;

    public CopyrightBox() throws BoxException {
        init(null, "cprt", null);
    }

    public long getSize() {
        return ((super.getSize() + 1) + 1) + ((long) this.text.length);
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        if (parentLength - len < 2) {
            throw new IOException();
        } else if (parentLength - 2 > 2147483647L) {
            throw new BoxException();
        } else {
            this.language = in.readShort();
            // The text takes every byte left after the header and the language field; e.g.
            // parentLength 30 with len 12 gives 16 bytes, and 30 is returned.
            this.text = new byte[((int) ((parentLength - len) - 2))];
            in.readFully(this.text);
            return (2 + len) + ((long) this.text.length);
        }
    }

    /**
     * Copies the first length bytes of t, so later changes to t do not affect the box. t must hold
     * at least length bytes.
     */
    public void setData(short l, byte[] t, int length) {
        this.language = l;
        this.text = new byte[length];
        System.arraycopy(t, 0, this.text, 0, length);
    }

    public String toString() {
        return new StringBuffer(" Copyright language: ").append(this.language).append(" length: ").append(this.text.length).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeShort(this.language);
        out.write(this.text, 0, this.text.length);
    }
}
