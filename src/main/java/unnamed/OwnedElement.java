/*
 * PropertyHolder that also keeps a Renderable owner, set and read through final accessors.
 */
package unnamed;

public abstract class OwnedElement extends PropertyHolder {

    private Renderable owner;

    public final Renderable getOwner() {
        return owner;
    }

    public final void setOwner(Renderable owner) {
        this.owner = owner;
    }

}
