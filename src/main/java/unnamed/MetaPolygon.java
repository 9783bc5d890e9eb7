package unnamed;

/**
 * A logical palette (CreatePalette): its start index and its entries as 0x00BBGGRR values.
 */
public class MetaPolygon extends MetaRecord {
    private int start;
    private int[] entries;

    /**
     * The entries array is held as given, not copied.
     */
    public MetaPolygon(int start, int[] entries) {
        this.start = start;
        this.entries = entries;
    }
}
