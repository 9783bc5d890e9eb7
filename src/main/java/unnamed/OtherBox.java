package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A box of a type the model does not interpret: its body is kept as read and written back as is.
 */
public class OtherBox extends Box {
    private byte[] body = new byte[0];

    public OtherBox(String type) throws BoxException {
        init(null, type, null);
    }

    public OtherBox(String type, byte[] body) throws BoxException {
        this(type);
        // The array is kept as given, so later changes to it are written out.
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public long getSize() {
        return super.getSize() + body.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        // The body is held in one byte array, so its length must fit in an int.
        if (length > Integer.MAX_VALUE) {
            throw new BoxException();
        }
        // read in pieces, so that a wrong size in a file that is no MP4 file fails at its end
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        byte[] piece = new byte[65536];
        // A length of 70000 is read as 65536 and 4464 bytes. A stream that ends early makes
        // readFully throw EOFException instead of allocating the whole claimed size.
        for (long left = length; left > 0; left -= piece.length) {
            int n = (int) Math.min(left, piece.length);
            in.readFully(piece, 0, n);
            data.write(piece, 0, n);
        }
        body = data.toByteArray();
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write(body);
    }
}
