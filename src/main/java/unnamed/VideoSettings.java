package unnamed;

/**
 * The bit rate and buffer settings that Mp4VideoArgs and Mp4MuxArgs fill from the command line.
 */
public interface VideoSettings extends ConvertOptions {
    public int getBitRate();
    public void setBitRate(int bitRate);
    /**
     * The buffer size is kept as text, as given on the command line.
     */
    public String getBufferSize();
    public void setBufferSize(String bufferSize);
}
