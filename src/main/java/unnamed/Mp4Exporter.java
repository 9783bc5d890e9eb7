package unnamed;

/**
 * The exporter that Mp4ToMultiplexConverter and Mp4ToMv4Converter load by name: it writes the
 * streams of an MPEG-4 file as an M4Mux (multiplexed) or MVR file at a given bit rate and within
 * a download buffer limit.
 */
public interface Mp4Exporter {

    public void setLogLevel(int level);

    /**
     * True for M4Mux output, false for MVR output.
     */
    public void setMultiplexed(boolean multiplexed);

    /**
     * The bit rate in bits per second at which the initial delay of the next export is worked out.
     */
    public void setBitRate(int bitRate);

    /**
     * @param type one of the BufferSize types
     * @param size the size limit in bytes
     * @param time the playback time limit in seconds
     */
    public void setBufferLimit(int type, int size, double time);

    /**
     * @return 0 on success, another value when the streams could not be exported
     */
    public int export(String inputPath, String outputPath);

    /**
     * @return the initial delay, in seconds, of the last export
     */
    public double getInitialDelay();
}
