/*
 * Adds no members; behaves as ClickElement, also typed as MediaElement.
 */
package unnamed;

public class OutlineLineProperties extends ClickElement implements MediaElement
{

}
