/*
 * Reads and writes the fixed part of an "hmhd" full box, which is two 16-bit PDU sizes and three
 * 32-bit bitrates following the full-box header. parse and write both handle these fields in
 * declaration order, and getSize adds their 16 bytes to the header size. Any added field must go
 * into parse, write and getSize together.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HintMediaHeaderBox extends FullBox {

  private short maxPduSize = 0;
  private short avgPduSize = 0;
  private int maxBitrate = 0;
  private int avgBitrate = 0;
  private int slidingAvgBitrate = 0;

  public HintMediaHeaderBox() throws BoxException {
    super.init(null, "hmhd", null);
  }

  public long getSize() {
    return super.getSize() + 16L;
  }

  public long parse(DataInput in, long startPos, long endPos)
      throws IOException, BoxException {
    long pos = super.parse(in, startPos, endPos);
    // Throws if fewer than 16 bytes lie between the end of the full-box header and endPos. On
    // success it returns the position just past the five fields.
    if (endPos - pos < 16) throw new IOException();
    maxPduSize = in.readShort();
    avgPduSize = in.readShort();
    maxBitrate = in.readInt();
    avgBitrate = in.readInt();
    slidingAvgBitrate = in.readInt();
    return pos + 16L;
  }

  public void initialize(int ver, short maxPdu, short avgPdu,
      int maxRate, int avgRate, int slidingRate) {
    // The flags are always set to 0 here, and only the version comes from the caller.
    super.setVersionFlags(ver, 0);
    maxPduSize = maxPdu;
    avgPduSize = avgPdu;
    maxBitrate = maxRate;
    avgBitrate = avgRate;
    slidingAvgBitrate = slidingRate;
  }

  public String toString() {
    return new StringBuffer()
        .append("HintMedaiHeader")
        .append(super.toString())
        .append(" maxPDUsize: ").append(maxPduSize)
        .append(" avgPDUsize: ").append(avgPduSize)
        .append(" maxbitrate: ").append(maxBitrate)
        .append(" avgbitrate: ").append(avgBitrate)
        .append(" slidingavgbitrate: ").append(slidingAvgBitrate)
        .append(" ").append(super.toString()).toString();

  }

  public void write(RandomAccessFile raf) throws IOException, BoxException {
    super.write(raf);
    raf.writeShort(maxPduSize);
    raf.writeShort(avgPduSize);
    raf.writeInt(maxBitrate);
    raf.writeInt(avgBitrate);
    raf.writeInt(slidingAvgBitrate);
  }
}
