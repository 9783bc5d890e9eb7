package unnamed;

/**
 * What a track reader tells about its track's stream: the SL configuration to use for it, the
 * media duration and the sample description index.
 */
public interface SampleInfo {
    SyncLayerConfig getDescriptor();

    long getDuration();

    /**
     * Which sample description the stream uses.
     */
    int getDescriptorIndex();
}
