/*
 * Descriptor with tag 0xc9 holding a version and parallel arrays of fixed-size records, read and
 * written as big-endian ints. Each record takes 24 bytes: start time, a head int packing typeCode
 * in the top 8 bits and size in the low 24, then offset, length, extra and checksum. The record
 * count comes from getIndex(), so allocate must run once that value is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TimedRecordTable extends Descriptor {
   
   private int version;
   private int[] startTimes;
   private int[] typeCodes;
   private int[] sizes;
   private int[] offsets;
   private int[] lengths;
   private int[] extras;
   private int[] checksums;
   
   public TimedRecordTable(int version, int startTime, int typeCode, int size, int offset, int length, int extra, int checksum) {
      super(0xc9, 1);
      this.version = version;
      // Only record 0 is filled here, so this relies on getIndex() being at least 1 after the
      // super call.
      allocate();
      startTimes[0] = startTime;
      typeCodes[0] = typeCode;
      sizes[0] = size;
      offsets[0] = offset;
      lengths[0] = length;
      extras[0] = extra;
      checksums[0] = checksum;
   }
   
   private final int allocate() {
      int count = getIndex();
      startTimes = new int[count];
      typeCodes = new int[count];
      sizes = new int[count];
      offsets = new int[count];
      lengths = new int[count];
      extras = new int[count];
      checksums = new int[count];
      return count;
   }
   
   public void readBody(DataInputStream source) throws IOException {
      version = source.readInt();
      int count = allocate();
      for (int i = 0; i < count; i++) {
         startTimes[i] = source.readInt();
         int head = source.readInt();
         // Example: head 0x03000100 gives typeCode 3 and size 256.
         typeCodes[i] = head >>> 24;
         sizes[i] = head & 0xffffff;
         offsets[i] = source.readInt();
         lengths[i] = source.readInt();
         extras[i] = source.readInt();
         checksums[i] = source.readInt();
      }
      // Skips whatever the descriptor length, taken as 4 * getLength() bytes, holds beyond the
      // getSize() bytes just read; with two records getSize() is 52, so getLength() 15 skips 8
      // bytes.
      source.skipBytes(4 * getLength() - getSize());
   }
   
   public void writeBody(DataOutputStream target) throws IOException {
      target.writeInt(version);
      int size = getIndex();
      for (int i = 0; i < size; i++) {
         target.writeInt(startTimes[i]);
         target.writeInt((typeCodes[i]) << 24 | (sizes[i] & 0xffffff));
         target.writeInt(offsets[i]);
         target.writeInt(lengths[i]);
         target.writeInt(extras[i]);
         target.writeInt(checksums[i]);
      }
   }
   
   public int getSize() {
      return 4 + 24 * getIndex();
   }
}
