/*
 * A media sample whose bytes live either in memory or in a file at a stored offset, loaded on the
 * first getData. On read it can strip a per-sample header: a flag byte when hasStartCode, then
 * prefixSize bytes of size field and suffixSize bytes of pts, all big-endian. On write it puts the
 * same layout back and records the new file position as offset. When isNal is set, reading instead
 * turns length-prefixed units into start-code form, and writing turns a start-code buffer back
 * into one length-prefixed unit.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class NalSample implements SampleSource {
    /**
     * Copied from header at construction, then set by readHeader from the top bit of the flag
     * byte. isSync returns it, while isKeyFrame returns sync.
     */
    private boolean hasSyncFlag;
    private int sizeField;
    private boolean isNal;
    private long pts;
    private RandomAccessFile file;
    private byte[] data;
    private int size;
    private double startTime;
    private double endTime;
    private boolean sync;
    private int index;
    private long offset;
    private boolean hasHeader;
    private boolean hasStartCode;
    private int prefixSize;
    private int suffixSize;
    /**
     * The 4-byte start code 00 00 00 01, built in the static block.
     */
    private static final byte[] startCode;
    private static final int startCodeLength;
    /**
     * Width in bytes of each unit's big-endian length field; every constructor sets it to 0.
     */
    private int nalLengthSize;
    /**
     * Scratch space for one length field, which limits nalLengthSize to at most 4.
     */
    private byte[] lengthBuf = new byte[4];

    static {
        byte[] code = new byte[4];
        code[3] = (byte) 1;
        startCode = code;
        startCodeLength = startCode.length;
    }

    /**
     * File-backed sample: data stays null until getData or readData loads it from offset.
     */
    public NalSample(RandomAccessFile file, int size, double startTime, double endTime, boolean sync, int index, long offset, boolean header, boolean startCode, int prefixSize, int suffixSize) {
        this.file = file;
        this.data = null;
        this.size = size;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sync = sync;
        this.index = index;
        this.offset = offset;
        this.hasHeader = header;
        this.hasStartCode = startCode;
        this.prefixSize = prefixSize;
        this.suffixSize = suffixSize;
        this.hasSyncFlag = this.hasHeader;
        this.sizeField = 0;
        this.pts = 0;
        this.isNal = false;
        this.nalLengthSize = 0;
    }

    public NalSample(byte[] data, int size, double startTime, double endTime, boolean sync, int index, long offset) {
        this(data, size, startTime, endTime, sync, index, offset, false, 0, 0);
    }

    /**
     * In-memory sample: data is used as given, with no flag byte and no size-field prefix.
     */
    public NalSample(byte[] data, int size, double startTime, double endTime, boolean sync, int index, long offset, boolean header, int suffixSize, long pts) {
        this.file = null;
        this.data = data;
        this.size = size;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sync = sync;
        this.index = index;
        this.offset = offset;
        this.hasHeader = header;
        this.hasStartCode = false;
        this.prefixSize = 0;
        this.suffixSize = suffixSize;
        this.hasSyncFlag = this.hasHeader;
        this.sizeField = 0;
        this.pts = pts;
        this.isNal = false;
        this.nalLengthSize = 0;
    }

    private void readNalUnits(RandomAccessFile file) throws IOException, BoxException {
        // Each unit's length field is replaced by a 4-byte start code, adding 4 - nalLengthSize
        // bytes per unit. The slack covers 32 units that each grow by 3 bytes.
        this.data = new byte[(this.size + ((startCodeLength - 1) * 32))];
        int bytesRead = 0;
        int bytesProcessed = 0;
        // bytesRead counts input bytes (length fields plus payloads) against size, and
        // bytesProcessed is the output position. E.g. with nalLengthSize 4, size 10 and length
        // bytes 00 00 00 06, six payload bytes land after the start code and both counters reach
        // 10.
        while (bytesRead < this.size) {
            System.arraycopy(startCode, 0, this.data, bytesProcessed, startCodeLength);
            int index = bytesProcessed + startCodeLength;
            if (file.read(this.lengthBuf, 0, this.nalLengthSize) != this.nalLengthSize) {
                throw new BoxException("Error reading nalLengthBytes");
            }
            int len = 0;
            for (int i = 0; i < this.nalLengthSize; i++) {
                // Big-endian: the first byte read is the most significant.
                len += (this.lengthBuf[i] & 255) << (8 * ((this.nalLengthSize - 1) - i));
            }
            bytesRead += this.nalLengthSize;
            // A short read from RandomAccessFile.read counts as an error and is not retried.
            if (file.read(this.data, index, len) != len) {
                throw new BoxException("Error reading nalLengthBytes");
            }
            bytesProcessed = index + len;
            bytesRead += len;
        }
        // size now counts the converted bytes, start codes included.
        this.size = bytesProcessed;
    }

    private int writeNalUnits(RandomAccessFile file) throws IOException {
        // w is true when data begins with the start code, which is then left out of the output.
        boolean w = true;
        for (int i = 0; i < startCodeLength; i++) {
            if (this.data[i] != startCode[i]) {
                w = false;
                break;
            }
        }
        int skip = 0;
        if (w) {
            skip = 0 + startCodeLength;
        }
        // Everything after the start code is written as one unit; e.g. size 10 with a leading
        // start code writes a length of 6 and returns nalLengthSize + 6.
        int len = this.size - skip;
        for (int i2 = 0; i2 < this.nalLengthSize; i2++) {
            this.lengthBuf[i2] = (byte) ((len >> (8 * ((this.nalLengthSize - 1) - i2))) & 255);
        }
        file.write(this.lengthBuf, 0, this.nalLengthSize);
        file.write(this.data, skip, len);
        return this.nalLengthSize + len;
    }

    /**
     * Loads lazily from the file given at construction. For in-memory samples data is already set.
     */
    public byte[] getData() throws IOException {
        if (this.data == null) {
            readData(this.file);
        }
        return this.data;
    }

    public final double getEndTime() {
        return this.endTime;
    }

    public int getSize() {
        return this.size;
    }

    public final double getStartTime() {
        return this.startTime;
    }

    public int getHeaderSize() {
        if (this.hasHeader) {
            return getPrefixLength();
        }
        return 0;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Adds one byte for the flag byte when hasStartCode; e.g. prefixSize 2 and suffixSize 4 give
     * 7.
     */
    private int getPrefixLength() {
        if (this.hasStartCode) {
            return 1 + this.prefixSize + this.suffixSize;
        }
        return this.prefixSize + this.suffixSize;
    }

    public final long getOffset() {
        return this.offset;
    }

    /**
     * Header bytes plus payload, which matches what writeData emits when hasHeader is set.
     */
    public int getTotalSize() {
        return getHeaderSize() + this.size;
    }

    public long getPts() {
        return this.pts;
    }

    public boolean isSync() {
        return this.hasSyncFlag;
    }

    public final boolean isKeyFrame() {
        return this.sync;
    }

    public final void readData(RandomAccessFile file) throws IOException {
        // Seeking first makes the read start at this sample's offset wherever the file pointer
        // was.
        file.seek(this.offset);
        if (this.isNal) {
            readNalUnits(file);
            return;
        }
        if (this.hasHeader) {
            // The stored size includes the header, so the header bytes are subtracted before data
            // is sized.
            this.size -= readHeader(file);
        }
        this.data = new byte[this.size];
        file.readFully(this.data);
    }

    private int readHeader(RandomAccessFile file) throws IOException {
        int len = 0;
        this.hasSyncFlag = true;
        // The top bit of the flag byte decides whether the size field and pts follow. When it is
        // clear, only 1 byte is consumed, and sizeField and pts keep their old values.
        if (this.hasStartCode) {
            this.hasSyncFlag = (file.read() & 128) == 128;
            len = 0 + 1;
        }
        if (this.hasSyncFlag) {
            this.sizeField = 0;
            // Big-endian assembly; e.g. prefixSize 2 with bytes 01 02 gives 258.
            for (int i = this.prefixSize - 1; i >= 0; i--) {
                this.sizeField |= file.read() << (8 * i);
            }
            len += this.prefixSize;
            this.pts = 0;
            for (int i2 = this.suffixSize - 1; i2 >= 0; i2--) {
                this.pts |= ((long) file.read()) << (8 * i2);
            }
            return len + this.suffixSize;
        }
        return len;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int writeData(RandomAccessFile file) throws IOException {
        int total = 0;
        // Records where this sample starts so that a later readData can find it. data must already
        // be loaded.
        this.offset = file.getFilePointer();
        if (this.isNal) {
            return writeNalUnits(file);
        }
        if (this.hasHeader) {
            total = 0 + writeHeader(file);
        }
        file.write(this.data, 0, this.size);
        return total + this.size;
    }

    private int writeHeader(RandomAccessFile file) throws IOException {
        int total = 0;
        if (this.hasStartCode) {
            // The flag byte is always written with its top bit set, so a later read expects the
            // size field and pts to follow.
            file.write(128);
            total = 0 + 1;
        }
        for (int i = this.prefixSize - 1; i >= 0; i--) {
            file.write((this.sizeField >> (8 * i)) & 255);
        }
        total += this.prefixSize;
        for (int i2 = this.suffixSize - 1; i2 >= 0; i2--) {
            file.write((int) ((this.pts >> (8 * i2)) & 255));
        }
        return total + this.suffixSize;
    }
}
