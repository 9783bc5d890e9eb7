package unnamed;

/**
 * Read access to linked elements, their names, labels and transitions.
 */
public interface ElementAccessor {

    public abstract Element3 getLink(ElementKey elementKey);
	public abstract String getElementName(ElementKey elementKey);
	public abstract String getElementLabel(ElementKey elementKey);
	public abstract String getTransIn();
	public abstract String getTransOut();
	
}
