/*
 * Declares lookups keyed by an ElementRef that return a DOM Element, a name and a label, plus
 * getters for the transIn and transOut strings.
 */
package unnamed;


import org.w3c.dom.Element;
public interface ElementAccessor {

    public abstract Element getLink(ElementRef elementKey);
	public abstract String getElementName(ElementRef elementKey);
	public abstract String getElementLabel(ElementRef elementKey);
	public abstract String getTransIn();
	public abstract String getTransOut();
	
}
