package unnamed;

/**
 * One sample read by a ParserFactory parser. Ticks are in the parser's time scale, -1 when unknown.
 */
public class ParserSample {
    public byte[] data;
    /**
     * For samples built by sample(), length always equals data.length.
     */
    public int length;
    public long startTicks = -1;
    public long endTicks = -1;
    public long startMillis;
    public long endMillis;
    public boolean keyFrame;
}
