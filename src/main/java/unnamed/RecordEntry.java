package unnamed;

import java.io.IOException;

/**
 * A metafile record: its size in 16-bit words (the 3-word header included) and its function.
 * read dispatches each function to its record class; records of other functions are skipped.
 */
public class RecordEntry {
    private int size;
    private int function;

    public RecordEntry(int size, int function) {
        this.size = size;
        this.function = function;
    }

    public int getSize() {
        return size;
    }

    public int getFunction() {
        return function;
    }

    /** The EOF record. */
    public boolean isEnd() {
        return function == 0;
    }

    /**
     * Reads the next record. Afterwards the reader stands at the record's end, whatever its
     * class has read of it.
     */
    public static RecordEntry read(LittleEndianReader input) throws IOException {
        // The header is 4 bytes of size and 2 bytes of function, little-endian: the 3 words that
        // size counts.
        int size = input.readLittleEndian(4);
        int function = input.readLittleEndian(2);
        // A size below 3 words cannot hold its own header and would put end before the current
        // position.
        if (size < 3)
            throw new IOException("WMF record size error " + size);
        RecordEntry record = new RecordEntry(size, function);
        // The end lies after the header: size 5 leaves 2 words, or 4 bytes. Multiplying by 2L
        // keeps a large size from overflowing int.
        long end = input.getPosition() + (size - 3) * 2L;
        switch (function) {
            // The EOF record returns at once, with no skip.
            case 0x0000: return record;
            case 0x0213: record = new LineToRecord(record, input); break;
            case 0x0214: record = new MoveToRecord(record, input); break;
            case 0x0220: record = new OffsetClipRgnRecord(record, input); break;
            case 0x0412: record = new ScaleViewportExtRecord(record, input); break;
            case 0x0415: record = new ExcludeClipRectRecord(record, input); break;
            case 0x0416: record = new IntersectClipRectRecord(record, input); break;
            case 0x0418: record = new EllipseRecord(record, input); break;
            case 0x0419: record = new FloodFillRecord(record, input); break;
            case 0x041B: record = new RectangleRecord(record, input); break;
            case 0x041F: record = new SetPixelRecord(record, input); break;
            case 0x0521: record = new TextOutRecord(record, input); break;
            case 0x0538: record = new PolyPolygonRecord(record, input); break;
            case 0x061C: record = new RoundRectRecord(record, input); break;
            case 0x061D: record = new PatBltRecord(record, input); break;
            case 0x0817: record = new ArcRecord(record, input); break;
            case 0x081A: record = new PieRecord(record, input); break;
            case 0x0940: record = new DIBBitBltRecord(record, input); break;
            case 0x0A32: record = new ExtTextOutRecord(record, input); break;
            case 0x0B41: record = new DIBStretchBltRecord(record, input); break;
            case 0x0D33: record = new SetDIBToDeviceRecord(record, input); break;
            // Functions without a record class of their own are read as a ParamRecord.
            default: record = new ParamRecord(record, input); break;
        }
        // When a record class reads less than its size, the reader is moved on to the end; one
        // that reads past the end is not moved back. skipBits counts bits, hence the factor 8.
        if (input.getPosition() < end)
            input.skipBits((int) (end - input.getPosition()) * 8);
        return record;
    }

    public void play(WmfPlayer player) {
        // Subclasses override render; play only forwards to it.
        render(player);
    }

    /** Asks the WmfPlayer to render the record; a skipped record renders nothing. */
    public void render(WmfPlayer player) {
    }

    public String toString() {
        return "Record size = " + size + " function = 0x" + Integer.toHexString(function);
    }
}
