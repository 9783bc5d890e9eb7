/*
 * Data field holding one double. It is filled from a DoubleValue field on load, copied from
 * another DoubleValued through assign, and printed as plain decimal text.
 */
package unnamed;

import java.io.PrintStream;

public final class DoubleValueNode extends DataField implements DoubleValued
{
    public double value;
    
    public DoubleValueNode(final PropertyHolder parent, final int nodeType, final int objectType, final int objectID, final String name)
    {
        super(parent, nodeType, objectType, objectID, name);
    }
    
    public DoubleValueNode(final PropertyHolder parent, final int nodeType, final int objectType, final int objectID, final String name, final double value)
    {
        super(parent, nodeType, objectType, objectID, name);
        this.value = value;
    }
    
    /**
     * A null field leaves the current value unchanged. Any non-null field must be a DoubleValue,
     * or the cast throws ClassCastException.
     */
    public void load(final Field field)
    {
        if (field != null)
        {
            this.value = ((DoubleValue)field).getValue();
        }
    }
    
    public double getValue()
    {
        return this.value;
    }
    
    public void setValue(final double value)
    {
        this.value = value;
    }
    
    public void assign(final Value value)
    {
        this.value = ((DoubleValued)value).getValue();
    }
    
    /**
     * dataType is not read here; Java's default double formatting is used, e.g. 2.5 prints as 2.5
     * and 1e10 as 1.0E10.
     */
    public void printValue(final int dataType, final PrintStream printStream)
    {
        printStream.print(this.value);
    }
    
    /**
     * Static counterparts of load and assign that read a double without a node instance; unlike
     * load, a null argument is not tolerated and throws NullPointerException.
     */
    public static double readEntryValue(final Field field)
    {
        return ((DoubleValue)field).getValue();
    }
    
    public static double readSourceValue(final Value value)
    {
        return ((DoubleValued)value).getValue();
    }
}
