/*
 * Builds a byte record from a 12-byte prefix and up to three 12-byte length/tag/value entries. The
 * prefix holds two 16-bit version fields and the 32-bit timescale. The "tims" entry is always
 * written, while the other two are written only when their value is nonzero. toBytes sizes its
 * BitStream from getSize, so getSize and writeFields must count the same entries.
 */
package unnamed;

import java.io.IOException;

public class HintTrackInfo {

  private int formatVersion    = 1;
  private int revisionLevel    = 1;
  private int trackTimescale;
  private int trackDuration;
  private int sdpAtomValue;
  private int rtpMapValue;

  public HintTrackInfo(int timescale, int duration) throws BoxException {
    trackTimescale  = timescale;
    trackDuration   = duration;
  }

  public byte[] toBytes() throws IOException {
    BitStream out = new BitStream(getSize());
    writeFields(out);
    return out.getBuffer();
  }

  private void writeFields(BitStream output) throws IOException {
    output.writeBits(formatVersion, 16);
    output.writeBits(revisionLevel, 16);
    output.writeBits(trackTimescale, 32);
    // tims
    output.writeBits(12,        32);
    output.writeBits(0x74696D73,32);
    output.writeBits(trackDuration, 32);
    // tsro
    if (sdpAtomValue != 0) {
      output.writeBits(12,        32);
      output.writeBits(0x7473726F,32);
      output.writeBits(sdpAtomValue, 32);
    }
    // snro
    if (rtpMapValue  != 0) {
      output.writeBits(12,        32);
      output.writeBits(0x736E726F,32);
      output.writeBits(rtpMapValue,  32);
    }
  }

  public int getSize() {
    // 20 is the 8-byte prefix plus the mandatory 12-byte entry, so with both optional values
    // nonzero the size is 20 + 12 + 12 = 44.
    int size = 20;
    if (sdpAtomValue != 0)
      size += 12;
    if (rtpMapValue  != 0)
      size += 12;
    return size;
  }
}
