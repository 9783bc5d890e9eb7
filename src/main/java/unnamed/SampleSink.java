package unnamed;

/**
 * Where a HintSampleEntry's packet data goes; HintSampleEntry only keeps it.
 */
public interface SampleSink {
}
