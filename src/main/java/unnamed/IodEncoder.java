package unnamed;

/**
 * Turns an initial object descriptor with ES descriptors into the one an MP4 file's iods box
 * holds, where each stream is named by its track (ES_ID_Inc).
 */
public class IodEncoder {
    private final byte[] data;

    public IodEncoder(byte[] iod, int offset, int length) {
        // Copies the slice, so later changes to the caller's array do not reach encode.
        data = new byte[length];
        System.arraycopy(iod, offset, data, 0, length);
    }

    public byte[] encode(Mp4FileWriter writer) throws BoxException {
        try {
            // Decode errors are rethrown as a BoxException carrying their text.
            return new OidElement(data).toFileDescriptor().toBytes();
        } catch (DecodeException e) {
            throw new BoxException(e.toString());
        }
    }
}
