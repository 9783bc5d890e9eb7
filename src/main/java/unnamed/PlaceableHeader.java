/*
 * Checks a magic value the caller has already read, then reads the rest of a fixed-layout
 * little-endian header from the reader during construction. The values are kept for the getters
 * and for toString. The five coordinate values are sign-extended from 16 bits, while handle,
 * reserved and checksum are kept as read.
 */
package unnamed;

import java.io.IOException;

public class PlaceableHeader {
    private int magic;
    private int handle;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int inch;
    private int reserved;
    private int checksum;
    /**
     * The reader must sit just after the magic value. Construction consumes 18 more bytes: 2 for
     * handle, 10 for the five coordinates, 4 for reserved and 2 for checksum.
     */
    public PlaceableHeader(LittleEndianReader reader, int magic) throws IOException {
        this.magic = magic;
        readPlaceable(reader);
    }
    public int getBottom(){return bottom;}
    public int getInch(){return inch;}
    public int getLeft(){return left;}
    public int getRight(){return right;}
    public int getTop(){return top;}
    /**
     * The checks and reads below run in file order, so moving one read shifts every field after
     * it.
     */
    private void readPlaceable(LittleEndianReader reader) throws IOException {
        // placeable metafile key
        if(magic != 0x9AC6CDD7) throw new IOException("WMF placeable header magic error 0x" + Integer.toHexString(magic));
        handle = reader.readLittleEndian(2);
        // The short cast sign-extends, so a raw 0xFFFF becomes -1 rather than 65535. The same
        // applies to top, right, bottom and inch.
        left = (short)reader.readLittleEndian(2);
        top = (short)reader.readLittleEndian(2);
        right = (short)reader.readLittleEndian(2);
        bottom = (short)reader.readLittleEndian(2);
        inch = (short)reader.readLittleEndian(2);
        reserved = reader.readLittleEndian(4);
        checksum = reader.readLittleEndian(2);
    }
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PlaceableMetaHeader\r\n");
        buf.append("  magic    = 0x").append(Integer.toHexString(magic)).append("\r\n");
        buf.append("  handle   = ").append(handle).append("\r\n");
        buf.append("  left     = ").append(left).append("\r\n");
        buf.append("  top      = ").append(top).append("\r\n");
        buf.append("  right    = ").append(right).append("\r\n");
        buf.append("  bottom   = ").append(bottom).append("\r\n");
        buf.append("  inch     = ").append(inch).append("\r\n");
        buf.append("  reserved = ").append(reserved).append("\r\n");
        buf.append("  checksum = ").append(checksum);
        return buf.toString();
    }
}
