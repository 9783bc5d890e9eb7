/*
 * Parses a 12-byte big-endian frame header, skips channelCount 4-byte entries and an optional
 * length-prefixed extension, then hands the remaining bytes to the codec returned by the given
 * MediaCodec's getNext. Parsing happens only in the constructor; for short or truncated input the
 * fields keep their defaults and getDecoder returns null.
 */
package unnamed;

public class FrameHeader {
   
   private int version;
   private int headerFlag;
   private int protectionFlag;
   private int channelCount;
   private int keyFlag;
   private int payloadType;
   private int length;
   private long timestamp;
   private long duration;
   private int extraLength;
   private MediaCodec decoder;
   private int[] leftTable = new int[64]; // Apparently unused
   private int[] rightTable = new int[64]; // Apparently unused
   
   public FrameHeader(byte[] elementStart, int offset, int limit, MediaCodec codec) {
      // Fewer than 12 bytes cannot hold the fixed header, so nothing is parsed.
      if (limit < 0xc) {
         return;
      }
      // parseHeader takes an absolute end index, so the length is turned into offset + limit.
      int start = parseHeader(elementStart, offset, offset + limit);
      if (start < 0) {
         return;
      }
      decoder = codec.getNext();
      decoder.encode(elementStart, start, offset + limit);
   }
   
   public FrameHeader(byte[] base, int limit, MediaCodec codec) {
      this(base, 0, limit, codec);
   }
   
   private int parseHeader(byte[] blocks, int offset, int limit) {
      // Byte 0 packs version (2 bits), headerFlag and protectionFlag (1 bit each) and channelCount
      // (low 4 bits); byte 1 packs keyFlag (top bit) and payloadType (7 bits). Example: 0x93 gives
      // version 2, headerFlag 0, protectionFlag 1, channelCount 3.
      version = blocks[offset] >> 6 & 3;
      headerFlag = blocks[offset] >> 5 & 1;
      protectionFlag = blocks[offset] >> 4 & 1;
      channelCount = blocks[offset] & 15;
      keyFlag = blocks[offset + 1] >> 7 & 1;
      payloadType = blocks[offset + 1] & 127;
      length = ((blocks[offset + 2] & 255) << 8) | (blocks[offset + 3] & 255);
      timestamp = (((long) blocks[offset + 4] & 255) << 24) | (((long) blocks[offset + 5] & 255) << 16) | (((long) blocks[offset + 6] & 255) << 8) | (((long) blocks[offset + 7] & 255));
      duration = (((long) blocks[offset + 8] & 255) << 24) | (((long) blocks[offset + 9] & 255) << 16) | (((long) blocks[offset + 10] & 255) << 8) | (((long) blocks[offset + 11] & 255));
      offset += 0xc;
      // The body starts after channelCount 4-byte entries; with 3 channels and offset 0 that is
      // index 24. A result of -1 means the buffer ends too soon.
      int result = offset + channelCount * 4;
      if (result > limit) {
         return -1;
      }
      // With protection set, 2 skipped bytes and a 2-byte extension length follow, and the
      // extension itself is skipped too.
      if (protectionFlag == 1) {
         if (result + 4 > limit) {
            return -1;
         }
         result += 2;
         extraLength = ((blocks[result] & 255) << 8) | (blocks[result + 1] & 255);
         result += 2;
         result += extraLength;
         if (result > limit) {
            return -1;
         }
      }
      return result;
   }
   
   public MediaCodec getDecoder() {
      return decoder;
   }
   
   public int getLength() {
      return length;
   }
   
   public long getDuration() {
      return duration;
   }
   
   public long getTimestamp() {
      return timestamp;
   }
   
   public boolean isKeyFrame() {
      return keyFlag == 1;
   }
}
