package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The records that have no class of their own: object creation and selection, save and
 * restore, the window, text and mode setters, polygon and polyline, and the rest of the
 * functions that WmfPlayer has an entry point for. The parameters are kept as read and each
 * function goes to the entry point that does its work; other functions render nothing.
 */
public class ParamRecord extends RecordEntry {
    private byte[] data;

    public ParamRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // The size counts 16-bit words, including the 3 words of size and function, so size 5
        // gives 4 parameter bytes. The long arithmetic keeps a large size from wrapping before the
        // check.
        long bytes = ((long) record.getSize() - 3) * 2;
        if (bytes > Integer.MAX_VALUE)
            throw new IOException("Invalid record size " + record.getSize());
        data = new byte[(int) bytes];
        input.readBytes(data, 0, data.length);
    }

    /** The signed 16-bit parameter at word index i, 0 past the record's end. */
    private int word(int i) {
        // Little-endian and sign-extended. A word past the end reads as 0, so a short record acts
        // as if padded with zeros.
        return 2 * i + 1 < data.length ? (short) ((data[2 * i] & 255) | data[2 * i + 1] << 8) : 0;
    }

    /** The 32-bit parameter that starts at word index i. */
    private int dword(int i) {
        // The low word comes first: words 0x5678 and 0x1234 give 0x12345678.
        return (word(i) & 0xFFFF) | word(i + 1) << 16;
    }

    /** The bytes from byte offset off to the record's end. */
    private byte[] bytesFrom(int off) {
        // An offset past the end gives an empty array.
        return java.util.Arrays.copyOfRange(data, Math.min(off, data.length), data.length);
    }

    /** The x, y pairs of a Polygon or Polyline, which follow their count. */
    private int[] points() {
        // A negative count gives no points. A count of n gives 2n values, taken from words 1 to
        // 2n.
        int[] points = new int[2 * Math.max(word(0), 0)];
        for (int i = 0; i < points.length; i++)
            points[i] = word(i + 1);
        return points;
    }

    public void render(WmfPlayer player) {
        // Parameters are stored in reverse order, so two-coordinate setters read y before x.
        switch (getFunction()) {
            case 0x001E: player.saveState(); break;                                   // SaveDC
            case 0x0035: player.reset(); break;                                       // RealizePalette
            case 0x00F7: {                                                            // CreatePalette
                // Word 1 is the entry count, and each entry is a 32-bit value starting at word 2.
                int[] entries = new int[Math.max(word(1), 0)];
                for (int i = 0; i < entries.length; i++)
                    entries[i] = dword(2 + 2 * i);
                player.addPolygon(word(0), entries);
                break;
            }
            case 0x0102: player.setDrawMode(word(0)); break;                          // SetBkMode
            case 0x0103: player.setMapMode(word(0)); break;                           // SetMapMode
            case 0x0104: player.setRop2(word(0)); break;                              // SetROP2
            case 0x0105: player.setRopValue(word(0)); break;                          // SetRelAbs
            case 0x0106: player.setPolyMode(word(0)); break;                          // SetPolyFillMode
            case 0x0107: player.setStretchMode(word(0)); break;                       // SetStretchBltMode
            case 0x0108: player.ignoreExtra(word(0)); break;                          // SetTextCharExtra
            case 0x0127: player.restoreState(word(0)); break;                         // RestoreDC
            case 0x012A: player.deletePen(word(0)); break;                            // InvertRegion
            case 0x012B: player.selectPen(word(0)); break;                            // PaintRegion
            // The object index is taken as unsigned 16 bits.
            case 0x012D: player.playObject(word(0) & 0xFFFF); break;                  // SelectObject
            case 0x012E: player.setTextAlign(word(0)); break;                         // SetTextAlign
            case 0x0142: player.addPatternBrush(word(0), word(1), bytesFrom(4)); break; // DIBCreatePatternBrush
            case 0x01F0: player.clearObject(word(0) & 0xFFFF); break;                 // DeleteObject
            case 0x01F9: player.addPatternBrush(3, 0, null); break;                   // CreatePatternBrush
            case 0x0201: player.setBkColor(word(0), word(1)); break;                  // SetBkColor
            case 0x0209: player.setPolyFillMode(word(0), word(1)); break;             // SetTextColor
            case 0x020B: player.setClipRegion(word(1), word(0)); break;               // SetWindowOrg
            case 0x020C: player.setWindowExt(word(1), word(0)); break;                // SetWindowExt
            case 0x020E: player.setViewportExt(word(1), word(0)); break;              // SetViewportExt
            case 0x020F: player.setWindowOffset(word(1), word(0)); break;             // OffsetWindowOrg
            case 0x0228: player.applyPenBrush(word(0), word(1)); break;               // FillRegion
            case 0x0231: player.ignoreRecord(dword(0)); break;                        // SetMapperFlags
            case 0x0234: player.playPolygon(word(0) & 0xFFFF); break;                 // SelectPalette
            case 0x02FA: player.addPen(word(0), word(1), word(2), dword(3)); break;   // CreatePenIndirect
            case 0x02FB: {                                                            // CreateFontIndirect
                // The face name starts at byte 18 and stops at a NUL, the record's end, or 32
                // bytes.
                int n = 18;
                while (n < data.length && n < 50 && data[n] != 0)
                    n++;
                // An empty face name is passed as null.
                String face = n > 18 ? new String(data, 18, n - 18, StandardCharsets.ISO_8859_1) : null;
                // Bytes 10 to 17 are single-byte fields, each 0 past the record's end.
                player.addFont(word(0), word(1), word(2), word(3), word(4), byteAt(10), byteAt(11),
                        byteAt(12), byteAt(13), byteAt(14), byteAt(15), byteAt(16), byteAt(17), face);
                break;
            }
            case 0x02FC: player.addBrush(word(0), dword(1), word(3)); break;          // CreateBrushIndirect
            case 0x0324: player.polyline(points()); break;                            // Polygon (filled)
            case 0x0325: player.polygon(points()); break;                             // Polyline
            // The four words are passed in reverse order.
            case 0x0410: player.setViewportOrg(word(3), word(2), word(1), word(0)); break; // ScaleWindowExt
            case 0x0429: player.drawPenBrushRect(word(0), word(1), word(2), word(3)); break; // FrameRegion
            case 0x06FF: player.addPoint(word(7), word(9), word(8)); break;           // CreateRegion
            case 0x0830: player.drawFillRecord8(word(7), word(6), word(5), word(4),   // Chord
                    word(3), word(2), word(1), word(0)); break;
            // Words 0 and 1 form one 32-bit value, words 2 to 10 follow, and the bytes after these
            // 11 words (22 bytes) are passed on whole.
            case 0x0F43: player.drawStretchDib(word(10), word(9), word(8), word(7),   // StretchDIBits
                    word(6), word(5), word(4), word(3), word(2), dword(0), bytesFrom(22)); break;
        }
    }

    private byte byteAt(int i) {
        // Returns 0 past the record's end.
        return i < data.length ? data[i] : 0;
    }

    public String toString() {
        return super.toString() + " : " + data.length + " parameter bytes";
    }
}
