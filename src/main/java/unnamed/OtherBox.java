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
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public long getSize() {
        return super.getSize() + body.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        if (length > Integer.MAX_VALUE) {
            throw new BoxException();
        }
        body = new byte[(int) length];
        in.readFully(body);
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write(body);
    }
}
