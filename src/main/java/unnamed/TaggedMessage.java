package unnamed;


import org.w3c.dom.Element;
/**
 * A conversion event that also carries an Element and a label.
 */
public class TaggedMessage extends ConversionEvent {

	private Element owner;
	private String label;
	
	public TaggedMessage( Object source, int level, int code, String msg, Element owner, String label ) {
		super( source, level, code, msg );
		this.owner = owner;
		this.label = label;
	}
}
