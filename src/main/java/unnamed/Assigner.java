/*
 * Callback that receives a Value to store at a given integer index.
 */
package unnamed;

public interface Assigner
{
    void assign(final int index, final Value value);
}
