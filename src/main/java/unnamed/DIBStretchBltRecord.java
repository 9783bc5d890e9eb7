/*
 * Reads a DIB StretchBlt record body in little-endian order after its header: the raster-operation
 * code, source height, width and origin, destination height, width and origin, then all remaining
 * words as bitmap bytes. render passes these to WmfPlayer.drawDibEx, and toString lists them with
 * listed raster-operation codes named by ropName.
 */
package unnamed;

import java.io.IOException;

/** DIB StretchBlt Record helper
 */
public class DIBStretchBltRecord extends RecordEntry {

    /**
     * Every field except rop is a 16-bit value sign-extended by a short cast.
     */
    private int rop, xDst, yDst, wDst, hDst, xSrc, ySrc, wSrc, hSrc;
    /**
     * Always allocated by the constructor, possibly with length 0, so toString reads its length
     * without a null check.
     */
    private byte[] dibBits;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public DIBStretchBltRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // The read order follows the record layout; swapping any two reads would shift values into
        // the wrong fields.
        rop = input.readLittleEndian(4);
        hSrc = (short)input.readLittleEndian(2);
        wSrc = (short)input.readLittleEndian(2);
        ySrc = (short)input.readLittleEndian(2);
        xSrc = (short)input.readLittleEndian(2);
        hDst = (short)input.readLittleEndian(2);
        wDst = (short)input.readLittleEndian(2);
        yDst = (short)input.readLittleEndian(2);
        xDst = (short)input.readLittleEndian(2);

        // 3 header words, 2 for rop and 8 coordinates make 13, so a size of 53 leaves (53 - 13) *
        // 2 = 80 bitmap bytes. Widening to long first keeps the arithmetic from overflowing int.
        long dibBytes = ((long) record.getSize() - 13) * 2;
        // A size under 13 or a result beyond the largest array length is rejected before
        // allocation.
        if (dibBytes < 0 || dibBytes > Integer.MAX_VALUE)
            throw new IOException("Invalid record size " + record.getSize());
        int dibBufferSize = (int) dibBytes;
        dibBits = new byte[dibBufferSize];
        input.readBytes(dibBits, 0, dibBufferSize);
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawDibEx(xDst, yDst, wDst, hDst, xSrc, ySrc, wSrc, hSrc, rop, dibBits);
    }

    /**
     * Returns the name of a listed code, otherwise 0x followed by its hex digits.
     */
    private String ropName(int rop) {
        switch(rop) {
            case 0x000000000042:    return "BLACKNESS";
            case 0x0000001100A6:    return "NOTSRCERASE";
            case 0x000000330008:    return "NOTSRCCOPY";
            case 0x000000440328:    return "SRCERASE";
            case 0x000000550009:    return "DSTINVERT";
            case 0x0000005A0049:    return "PATINVERT";
            case 0x000000660046:    return "SRCINVERT";
            case 0x0000008800C6:    return "SRCAND";
            case 0x000000BB0226:    return "MERGEPAINT";
            case 0x000000C000CA:    return "MERGECOPY";
            case 0x000000cc0020:    return "SRCCOPY";
            case 0x000000EE0086:    return "SRCPAINT";
            case 0x000000F00021:    return "PATCOPY";
            case 0x000000FB0A09:    return "PATPAINT";
            case 0x000000ff0062:    return "WHITENESS";
            default:                 return "0x" + Integer.toHexString(rop);
        }
    }

    /** Describe what we have. */
    public String toString() {
        return
            super.toString() +
            " : DIBStretchBlt()" +
            "\r\n    rop      = " + ropName(rop) +
            "\r\n    hSrc     = " + hSrc +
            "\r\n    wSrc     = " + wSrc +
            "\r\n    ySrc     = " + ySrc +
            "\r\n    xSrc     = " + xSrc +
            "\r\n    hDst     = " + hDst +
            "\r\n    wDst     = " + wDst +
            "\r\n    yDst     = " + yDst +
            "\r\n    xDst     = " + xDst +
            "\r\n    DIB size = " + dibBits.length;
    }

}
