package unnamed;

/**
 * A conversion event that also carries an Element3 and a label.
 */
public class TaggedMessage extends ConversionEvent {

	private Element3 owner;
	private String label;
	
	public TaggedMessage( Object source, int level, int code, String msg, Element3 owner, String label ) {
		super( source, level, code, msg );
		this.owner = owner;
		this.label = label;
	}
}
