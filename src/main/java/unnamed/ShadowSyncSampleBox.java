/*
 * Keeps a map from shadowed sample numbers to the sync sample numbers that stand in for them,
 * 0-based in memory and 1-based in the file. parse and addMapping fill the map, and getSize counts
 * 8 bytes per mapping after the 4-byte count. write emits the pairs in the Hashtable's key
 * enumeration order, which is not sorted.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

public class ShadowSyncSampleBox extends FullBox {
    private Hashtable shadowMap;

    public ShadowSyncSampleBox() throws BoxException {
        this.shadowMap = new Hashtable();
        init(null, "stsh", null);
    }

    public long getSize() {
        return (super.getSize() + 4) + (8 * this.shadowMap.size());
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        int count = in.readInt();
        // When pairs repeat a shadowed sample only the last one is kept, so the map can end up
        // smaller than count.
        for (int i = 0; i < count; i++) {
            int n = in.readInt() - 1;
            Integer shadowed = new Integer(n);
            n = in.readInt() - 1;
            Integer sync = new Integer(n);
            this.shadowMap.put(shadowed, sync);
        }
        // Bytes consumed follow the count that was read, not the size of the map.
        return (4 + len) + (8 * count);
    }

    public void addMapping(int shadowedSample, int sync) {
        Integer shadowed = new Integer(shadowedSample);
        Integer syncSample = new Integer(sync);
        // Replaces any existing mapping for the same shadowed sample, so each key appears only
        // once.
        if (this.shadowMap.containsKey(shadowed)) {
            this.shadowMap.remove(shadowed);
        }
        this.shadowMap.put(shadowed, syncSample);
    }

    public String toString() {
        return new StringBuffer("ShadowSyncSample ").append(super.toString()).append(" ShadowSyncSample count: ").append(this.shadowMap.size()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(this.shadowMap.size());
        Enumeration iter = this.shadowMap.keys();
        while (iter.hasMoreElements()) {
            Integer shadowed = (Integer) iter.nextElement();
            Integer sync = (Integer) this.shadowMap.get(shadowed);
            out.writeInt(shadowed.intValue() + 1);
            out.writeInt(sync.intValue() + 1);
        }
    }
}
