/*
 * Concrete BaseElement marked Extensible, with no members of its own.
 */
package unnamed;

public class DefaultElement extends BaseElement implements Extensible {

}
