package unnamed;

/**
 * The settings of the RAP to XMT-O conversion that RapToXmtoArgs fills from the command line.
 */
public interface RapToXmtoOptions extends ConvertOptions {
    /**
     * These are the input RAP file and the XMT-O output; the remaining settings come from
     * ConvertOptions.
     */
    public String getInputFile();
    public void setInputFile(String inputFile);
    public String getOutputFile();
    public void setOutputFile(String outputFile);
}
