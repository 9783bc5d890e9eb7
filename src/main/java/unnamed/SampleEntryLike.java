package unnamed;

/**
 * An entry of the sample description box. getData() gives the entry's decoder data: for MPEG-4
 * entries the ES descriptor, for hint entries the hint track information.
 */
public interface SampleEntryLike {
    byte[] getData();

    String getType();

    short getDataReferenceIndex();

    /**
     * Decoding the entry can fail, hence DecodeException.
     */
    BitStringElement getSampleEntry() throws DecodeException;

    /** The protection answers of an entry that has no protection scheme. */
    default int getSchemeVersion() {
        return 0;
    }

    default int getSchemeFlags() {
        return 0;
    }

    /**
     * An entry with a protection scheme has to override these defaults.
     */
    default boolean isEncrypted() {
        return false;
    }

    default boolean hasProtection() {
        return false;
    }

    /**
     * Fills the entry from the first length bytes of data.
     */
    void init(short dataReferenceIndex, byte[] data, int length) throws BoxException;

    void setSampleEntry(BitStringElement es) throws DecodeException;
}
