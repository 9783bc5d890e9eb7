package unnamed;

import java.io.IOException;

/** PolyPolygon record helper
 */
public class PolyPolygonRecord extends RecordEntry {

    private int polygonCount;
    private int[] pointCounts;
    private int[][] points;

    /** Make a record from the provided input
     * @param record the record header already read
     * @param input says how to reach the data
     */
    public PolyPolygonRecord(RecordEntry record, LittleEndianReader input) throws IOException {
        super(record.getSize(), record.getFunction());
        // Counts skip the short cast that the coordinates get. A count of zero gives empty arrays
        // and reads nothing more.
        polygonCount = input.readLittleEndian(2);
        pointCounts = new int[polygonCount];
        points = new int[polygonCount][];
        // All point counts come before any points, so this loop must finish before coordinates are
        // read.
        for (int i=0; i < polygonCount; i++)
            pointCounts[i] = input.readLittleEndian(2);
        for (int i=0; i < polygonCount; i++) {
            // Each point takes two words, so a point count of 3 gives an array of 6.
            points[i] = new int[pointCounts[i] * 2];
            int j = 0;
            while (j < (pointCounts[i] * 2)) {
                points[i][j++] = (short)input.readLittleEndian(2);
                points[i][j++] = (short)input.readLittleEndian(2);
            }
        }
    }

    /** Ask the WmfPlayer to render our picture.
     * @param player what to ask
     */
    public void render(WmfPlayer player) {
        player.polyPolygon(points);
    }

    /** Describe what we have. */
    public String toString() {
        return super.toString() +
            " : PolyPolygon()" +
            "\r\n    # polygons = " + polygonCount;
    }

}
