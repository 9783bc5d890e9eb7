/*
 * Opens a file and picks a header layout from its first two 16-bit values, then reads the headers.
 * It sizes the player's canvas and object table from them and plays each record until the end
 * record. The stream is closed through the finally block whether playback succeeds or throws.
 */
package unnamed;

import java.io.FileInputStream;

public class WmfFileReader {
    private WindowsMetaHeader metaHeader;
    private PlaceableHeader placeable;
    
    public WmfFileReader(String filename, WmfPlayer player) throws Exception {
        FileInputStream in = new FileInputStream(filename);
        try {
        LittleEndianReader reader = new LittleEndianReader(in);
        int magic1 = reader.readLittleEndian(2);
        int magic2 = reader.readLittleEndian(2);
        // A first value of 0 or 1 means the plain header, and both values pass straight in as its
        // type and size; anything else must be the placeable form.
        if (magic1 == 0 || magic1 == 1)
            metaHeader = new WindowsMetaHeader(reader, magic1, magic2);
        else {
            // The two halves are recombined with the high half second; masking magic1 stops a
            // sign-extended value from corrupting the upper 16 bits.
            placeable = new PlaceableHeader(reader, (magic2 << 16) + (magic1 & 0xFFFF));
            WmfDump.dump(placeable);
            metaHeader = new WindowsMetaHeader(reader);
        }
        WmfDump.dump(metaHeader);
        if(placeable!=null)
            player.initCanvas(placeable.getLeft(), placeable.getTop(), placeable.getRight(), placeable.getBottom(), placeable.getInch(), metaHeader.getNumOfObjects());
        else
            player.initCanvas(0, 0, 400, 400, 72, metaHeader.getNumOfObjects());
        
        RecordEntry record = RecordEntry.read(reader);
        while(!record.isEnd()){
            WmfDump.dump(record);
            record.play(player);
            record = RecordEntry.read(reader);
        }
        } finally {
            in.close();
        }
    }
}
