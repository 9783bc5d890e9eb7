/*
 * Reads a fixed-size little-endian header and fails with IOException unless its type is 1 and its
 * size is 9. Both constructors set those two fields and then delegate to readHeader, which
 * consumes 14 more bytes. Only the object count is exposed; toString prints every field.
 */
package unnamed;

import java.io.IOException;

public class WindowsMetaHeader {
    private int fileType;
    private int headerSize;
    private int version;
    private long fileSize;
    private int numOfObjects;
    private long maxRecordSize;
    private int numOfParams;
    /**
     * Used when the type and size have not been read yet, so it reads them from the stream first.
     */
    public WindowsMetaHeader(LittleEndianReader in) throws IOException {
        fileType = in.readLittleEndian(2);
        headerSize = in.readLittleEndian(2);
        readHeader(in);
    }

    /**
     * Used when the caller has already read the first two 16-bit values, so they are passed in and
     * nothing is re-read.
     */
    public WindowsMetaHeader(LittleEndianReader reader, int i, int j) throws IOException {
        fileType = i;
        headerSize = j;
        readHeader(reader);
    }
    public int getNumOfObjects(){
        return numOfObjects;
    }
    private void readHeader(LittleEndianReader reader) throws IOException {
        // The checks run before any read, so a rejected header consumes no further bytes.
        if(fileType != 1) throw new IOException("WMF metaheader type error " + fileType);
        if(headerSize != 9) throw new IOException("WMF metaheader size error. 9 expected got " + headerSize);
        version = reader.readLittleEndian(2);
        fileSize = reader.readLittleEndian(4);
        numOfObjects = reader.readLittleEndian(2);
        maxRecordSize = reader.readLittleEndian(4);
        numOfParams = reader.readLittleEndian(2);
    }
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("WindowsMetaHeader\r\n");
        buf.append("  fileType       = ").append(fileType).append("\r\n");
        buf.append("  headerSize     = ").append(headerSize).append("\r\n");
        buf.append("  version        = 0x").append(Integer.toHexString(version)).append("\r\n");
        buf.append("  fileSize       = ").append(fileSize).append("\r\n");
        buf.append("  numOfObjects   = ").append(numOfObjects).append("\r\n");
        buf.append("  maxRecordSize  = ").append(maxRecordSize).append("\r\n");
        buf.append("  numOfParams    = ").append(numOfParams);
        return buf.toString();
    }
}
