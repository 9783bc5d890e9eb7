package unnamed;

/**
 * The settings of the WMF to XMT-O conversion that WmfToXmtoArgs fills from the command line.
 */
public interface WmfToXmtoOptions extends ConvertOptions {
    public boolean getEnabled();
    public void setEnabled(boolean enabled);
    public boolean getFlag();
    public void setFlag(boolean flag);
    /**
     * A percentage such as "150%", or a pixel width such as "640".
     */
    public String getScaling();
    public void setScaling(String scaling);
    public String getOutputDir();
    public void setOutputDir(String outputDir);
    public String getDirName();
    public void setDirName(String dirName);
}
