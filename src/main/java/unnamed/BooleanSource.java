/*
 * Value that can report a boolean through getValue, as BooleanProperty does.
 */
package unnamed;

public interface BooleanSource extends Value {
	
	public boolean getValue();
	
}
