/*
 * Declares string comparison, a double value, index and entry setters, a flag and a selection.
 */
package unnamed;

public interface ValueSink {
    
    public int compare(String s1, String s2);
    
    public double getValue();

    public void setIndex(int index);
        
    public void setEntry(int index, int aIndex, double opacity);
    
    public void setFlag(boolean hasDefined);

    public void select(int j);
    
}
