/*
 * Holds an ordered list of ReferenceNode children. Each child is owned by this node and is
 * resolved from a Node3 entry when a multi-valued field is loaded. Children can later be inserted
 * at a position, at the front or at the end, and refresh runs after each successful insert.
 */
package unnamed;

import java.util.Vector;

public final class ObjectListNode extends Component3
{
    private final Vector children;
    
    public ObjectListNode(final PropertyHolder parent, final int nodeType, final int objectType, final int objectID, final String name)
    {
        super(parent, nodeType, objectType, objectID, name);
        this.children = new Vector();
    }
    
    /**
     * Builds a loaded ReferenceNode for one entry but does not add it to the children.
     */
    public DataField createChild(final Field field)
    {
        final Node3 reference = (Node3)field;
        final ReferenceNode referenceProperty = new ReferenceNode(this);
        referenceProperty.load((Field)reference);
        
        return referenceProperty;
    }
    
    public void load(final Field field)
    {
        final MultiField children = (MultiField)field;
        // Cleared first so that a reload replaces the children rather than appending to them; a
        // null field leaves no children.
        this.children.removeAllElements();
        
        if (null == children)
        {
            return;
        }
        
        for (int count = children.getCount(), i = 0; i < count; ++i)
        {
            final Node3 reference = (Node3)children.getValue(i);
            final ReferenceNode referenceProperty = new ReferenceNode(this);
            referenceProperty.load((Field)reference);
            this.children.addElement(referenceProperty);
        }
    }
    
    public Vector getItems()
    {
        return this.children;
    }
    
    public void insertChild(final int dataType, final int index, final ReferenceNode child)
    {
        // dataType picks the position: 0 inserts at index, 2 at the front and 3 at the end. Any
        // other code changes nothing and skips refresh.
        switch (dataType)
        {
            case 0:
            {
                // An index equal to the size appends, e.g. size 3 with index 3, while index 4 is
                // ignored. A negative index is not caught here and makes insertElementAt throw.
                if (index > this.children.size())
                {
                    return;
                }
                
                this.children.insertElementAt(child, index);
                break;
            }

            case 2:
            {
                this.children.insertElementAt(child, 0);
                break;
            }

            case 3:
            {
                this.children.addElement(child);
                break;
            }

            default:
            {
                return;
            }
        }
        
        this.refresh();
    }
    
    public void assign(final Value value)
    {
    }
}
