/*
 * A Value that can report its content as a primitive double.
 */
package unnamed;

public interface DoubleValued extends Value
{
    double getValue();
}
