/*
 * A Node that can expose its contents as an array of IntHolder elements.
 */
package unnamed;

public interface ArrayProvider extends Node
{
    IntHolder[] toArray();
}
