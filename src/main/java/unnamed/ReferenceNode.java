/*
 * Reference property that stores a resolved target. load resolves a Node3 field through
 * resolveNode, and setTarget can also set the target directly.
 */
package unnamed;

public final class ReferenceNode extends RefProperty
{
    private Item target;
    
    public ReferenceNode(final Component3 component3)
    {
        super(component3);
    }
    
    public ReferenceNode(final PropertyHolder owner, final int type, final int ownerType, final int ownerIndex, final String externalID)
    {
        super(owner, type, ownerType, ownerIndex, externalID);
    }
    
    public void load(final Field field)
    {
        this.target = (Item)this.resolveNode((Node3)field);
    }
    
    public PropertyHolder getTarget()
    {
        return (PropertyHolder)this.target;
    }
    
    public void assign(final Value from)
    {
    }
    
    /**
     * The target is stored as an Item, so a PropertyHolder that is not an Item throws
     * ClassCastException here.
     */
    public void setTarget(final PropertyHolder target)
    {
        this.target = (Item)target;
    }
}
