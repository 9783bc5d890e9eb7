package unnamed;

/**
 * The settings of the MP4 hinting that Mp4HintArgs fills from the command line.
 */
public interface HintSettings extends ConvertOptions {
    public int getMode();
    public void setMode(int mode);
    /**
     * The mode and packet size are plain ints; no range is checked here.
     */
    public int getMaxPacketSize();
    public void setMaxPacketSize(int maxPacketSize);
}
