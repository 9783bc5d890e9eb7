package unnamed;

/**
 * The composition time to sample box (ctts), kept as one offset per sample and written
 * as runs, as the stts box is.
 */
public class ShadowSyncTable extends SyncTable {
    public ShadowSyncTable() throws BoxException {
        // Only the box type differs. Storage, sizing and run-length writing all come from
        // SyncTable.
        init(null, "ctts", null);
    }
}
