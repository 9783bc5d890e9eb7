/*
 * Keeps an ordered list of integer properties mirrored from a multi-valued field of IntValue
 * entries. load and setValues rebuild the list from a field or an int array, assign copies it from
 * any ArrayProvider, and toArray and getValues read it back. Each rebuild first clears the list,
 * so entries never accumulate across calls. Every stored element is a fresh IntProperty with no
 * parent or name and -1 for each id.
 */
package unnamed;

import java.util.Vector;

public final class ListContainer extends ArrayFieldBase implements ArrayProvider
{
    private final Vector nodes;
    
    public ListContainer(final PropertyHolder propertyHolder, final int nodeType, final int objectType, final int objectID, final String name)
    {
        super(propertyHolder, nodeType, objectType, objectID, name);
        this.nodes = new Vector();
    }
    
    /**
     * Wraps one IntValue as a detached IntProperty without adding it to the list.
     */
    public DataField createChild(final Field field)
    {
        final IntValue uByteNode = (IntValue)field;
        return new IntProperty(null, -1, -1, -1, null, uByteNode.getValue());
    }
    
    public void load(final Field field)
    {
        final MultiField children = (MultiField)field;
        this.nodes.removeAllElements();
        
        // A null field leaves the list empty, since it was cleared just above.
        if (null == children)
        {
            return;
        }
        
        int i = 0;

        for (int count = children.getCount(); i < count; ++i)
        {
            final IntValue uByteNode = (IntValue)children.getValue(i);
            this.nodes.addElement(new IntProperty(null, -1, -1, -1, null, uByteNode.getValue()));
        }
    }
    
    public IntHolder[] toArray()
    {
        final IntHolder[] array = new IntHolder[this.nodes.size()];
        this.nodes.copyInto((Object[])array);
        
        return array;
    }
    
    /**
     * Returns the live Vector, so changes made by the caller alter this container's contents.
     */
    public Vector getItems()
    {
        return this.nodes;
    }
    
    public int[] getValues()
    {
        final int[] array = new int[this.nodes.size()];
        
        // Fills from back to front, but each value keeps its list position, e.g. nodes 7 then 9
        // give {7, 9}.
        for (int i = this.nodes.size() - 1; i >= 0; --i)
        {
            array[i] = ((IntProperty)this.nodes.elementAt(i)).getValue();
        }
        
        return array;
    }
    
    public void setValues(final int[] array)
    {
        this.nodes.removeAllElements();
        
        for (int i = 0; i < array.length; ++i)
        {
            this.nodes.addElement(new IntProperty(null, -1, -1, -1, null, array[i]));
        }
    }
    
    public void assign(final Value value)
    {
        this.nodes.removeAllElements();
        
        // New IntProperty objects are built from the source's values, so no element object is
        // shared with the source.
        final IntHolder[] array = ((ArrayProvider)value).toArray();
        
        for (int i = 0; i < array.length; ++i)
        {
            this.nodes.addElement(new IntProperty(null, -1, -1, -1, null, array[i].getValue()));
        }
    }
}
