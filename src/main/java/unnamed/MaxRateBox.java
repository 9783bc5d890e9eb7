/*
 * Reads and writes a "maxr" box holding a 32-bit averaging window in milliseconds and a 32-bit
 * maximum bitrate. The one-argument constructor fixes the window at 1000 ms.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MaxRateBox extends Box {

  private int windowMillis;
  private int maxBitrate;

  public MaxRateBox() throws BoxException {
    super.init(null, "maxr", null);
  }

  public MaxRateBox(int bitrate) throws BoxException {
    this(1000, bitrate);
  }

  public MaxRateBox(int millis, int bitrate) throws BoxException {
    super.init(null, "maxr", null);
    windowMillis = millis;
    maxBitrate = bitrate;
  }

  public long getSize() {
    return super.getSize() + 8L;
  }

  public long parse(DataInput dis, long start, long end)
      throws IOException, BoxException {
    // Both ints are read with no bounds check. The method returns end rather than the position
    // after the eight bytes, so any extra bytes in the box are skipped.
    windowMillis = dis.readInt();
    maxBitrate   = dis.readInt();
    return end;
  }

  public void write(RandomAccessFile raf) throws IOException, BoxException {
    // Only the plain box header is written, with no version or flags, to match the 8 bytes getSize
    // adds.
    writeHeader(raf);
    raf.writeInt(windowMillis);
    raf.writeInt(maxBitrate);
  }
}
