/*
 * Interface for types that supply a label string through getLabel.
 */
package unnamed;

public interface Labeled {
	
	public String getLabel();

}
