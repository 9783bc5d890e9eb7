/*
 * Holds a region of a byte array, kept by reference, with an offset, length and padding, plus
 * optional timing. Only the six-argument constructor sets hasTiming true and stores a timestamp
 * and flags; the others leave them false, 0 and 0.
 */
package unnamed;

public class ByteSlice {
   
   private byte[] data;
   private int offset;
   private int length;
   private int padding;
   private boolean hasTiming;
   private long timestamp;
   private int flags;
   
   public ByteSlice(byte[] data, int length) {
      // Whole-buffer form: offset 0, no padding and no timing.
      this(data, 0, length, 0);
   }
   
   public ByteSlice(byte[] data, int offset, int length, int padding) {
      this.data = data;
      this.offset = offset;
      this.length = length;
      this.padding = padding;
      hasTiming = false;
      timestamp = 0L;
      flags = 0;
   }
   
   public ByteSlice(byte[] data, int offset, int length, int padding, long timestamp, int flags) {
      this.data = data;
      this.offset = offset;
      this.length = length;
      this.padding = padding;
      hasTiming = true;
      this.timestamp = timestamp;
      this.flags = flags;
   }
   
   public byte[] getData() {
      return data;
   }
   
   public int getOffset() {
      return offset;
   }
   
   public long getTimestamp() {
      return timestamp;
   }
   
   public int getFlags() {
      return flags;
   }
   
   public int getLength() {
      return length;
   }
   
   public int getPadding() {
      return padding;
   }
   
   public boolean hasTiming() {
      return hasTiming;
   }
}
