package unnamed;

/**
 * An entry of the sample description box. getData() gives the entry's decoder data: for MPEG-4
 * entries the ES descriptor, for hint entries the hint track information.
 */
public interface SampleEntryLike {
    byte[] getData();

    String getType();

    short getDataReferenceIndex();

    BitStringElement getSampleEntry() throws DecodeException;

    int getSchemeVersion();

    int getSchemeFlags();

    boolean isEncrypted();

    boolean hasProtection();

    void init(short dataReferenceIndex, byte[] data, int length) throws BoxException;

    void setSampleEntry(BitStringElement es) throws DecodeException;
}
