/*
 * Reads a DIB BitBlt record body in little-endian order after its header, keeping the
 * raster-operation code, source and destination coordinates and any trailing bitmap bytes. render
 * hands all of them to WmfPlayer.drawDib, and toString formats them, naming listed
 * raster-operation codes through ropName.
 */
package unnamed;

import java.io.IOException;

/** DIB BitBlt Record helper
 */
public class DIBBitBltRecord extends RecordEntry {

    /**
     * Every field except rop holds a 16-bit value sign-extended by a short cast, so 0xFFFF reads
     * as -1.
     */
    private int rop, xDst, yDst, wDst, hDst, xSrc, ySrc;
    /**
     * Stays null when the record carries no DIB data, and render passes that null on to drawDib.
     */
    private byte[] dibBits;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public DIBBitBltRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // Assumed true until a zero height marks the short form.
        boolean hasDibBits = true;
        rop = input.readLittleEndian(4);
        ySrc = (short)input.readLittleEndian(2);
        xSrc = (short)input.readLittleEndian(2);
        hDst = (short)input.readLittleEndian(2);
        if (hDst == 0) {
            // a zero here means no DIB data follows; the real height comes next
            hasDibBits = false;
            hDst = (short)input.readLittleEndian(2);
        }
        wDst = (short)input.readLittleEndian(2);
        yDst = (short)input.readLittleEndian(2);
        xDst = (short)input.readLittleEndian(2);
        if (hasDibBits) {
            // Size counts 16-bit words: 3 header words, 2 for rop and 6 coordinates make 11, and
            // the rest is bitmap. A size of 51 gives (51 - 11) * 2 = 80 bytes. The long cast keeps
            // the arithmetic from overflowing int.
            long dibBytes = ((long) record.getSize() - 11) * 2;
            // Rejects sizes below 11 and results too large for an array length before allocating.
            if (dibBytes < 0 || dibBytes > Integer.MAX_VALUE)
                throw new IOException("Invalid record size " + record.getSize());
            int dibBufferSize = (int) dibBytes;
            dibBits = new byte[dibBufferSize];
            input.readBytes(dibBits, 0, dibBufferSize);
        }
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.drawDib(xDst, yDst, wDst, hDst, xSrc, ySrc, rop, dibBits);
    }

    /**
     * Returns the name of a listed code, otherwise 0x followed by its hex digits, so 0x10 gives
     * "0x10".
     */
    private String ropName(int rop) {
        String name;
        switch (rop) {
            case 0x000000000042:    name = "BLACKNESS"; break;
            case 0x0000001100A6:    name = "NOTSRCERASE"; break;
            case 0x000000330008:    name = "NOTSRCCOPY"; break;
            case 0x000000440328:    name = "SRCERASE"; break;
            case 0x000000550009:    name = "DSTINVERT"; break;
            case 0x0000005A0049:    name = "PATINVERT"; break;
            case 0x000000660046:    name = "SRCINVERT"; break;
            case 0x0000008800C6:    name = "SRCAND"; break;
            case 0x000000BB0226:    name = "MERGEPAINT"; break;
            case 0x000000C000CA:    name = "MERGECOPY"; break;
            case 0x000000cc0020:    name = "SRCCOPY"; break;
            case 0x000000EE0086:    name = "SRCPAINT"; break;
            case 0x000000F00021:    name = "PATCOPY"; break;
            case 0x000000FB0A09:    name = "PATPAINT"; break;
            case 0x000000ff0062:    name = "WHITENESS"; break;
            default:                 name = "0x" + Integer.toHexString(rop);
                                    break;
        }
        return name;
    }

    /** Describe what we have. */
    public String toString() {
        // DIB size reads 0 for the short form, where dibBits stayed null.
        return
            super.toString() +
            " : DIBBitBlt()" +
            "\r\n    rop      = " + ropName(rop) +
            "\r\n    ySrc     = " + ySrc +
            "\r\n    xSrc     = " + xSrc +
            "\r\n    hDst     = " + hDst +
            "\r\n    wDst     = " + wDst +
            "\r\n    yDst     = " + yDst +
            "\r\n    xDst     = " + xDst +
            "\r\n    DIB size = " + ((dibBits==null)? 0 : dibBits.length);
    }

}
