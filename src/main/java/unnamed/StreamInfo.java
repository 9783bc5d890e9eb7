package unnamed;

/**
 * A track as Mp4Writer sees it: its id, stream and object type, decoder config and buffer size.
 */
public interface StreamInfo {
    /**
     * The id of the MP4 track that holds this stream.
     */
    int getTrackId();

    int getObjectType();

    int getStreamType();

    byte[] getDecoderConfig();

    int getBufferSize();
}
