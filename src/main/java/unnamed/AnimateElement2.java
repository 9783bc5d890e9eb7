/*
 * Binds this mapping to an AnimateElement from the converted tree and forwards getAttributeName to
 * it. attach must run first, because until then the field is null.
 */
package unnamed;

/**
 * Maps an AnimateElement. attach must succeed before getAttributeName is called.
 */
public class AnimateElement2 extends AnimationElement {

    private static boolean i_iTracing = false;
    private AnimateElement i_treeAnimate;

    public AnimateElement2() {
    }

    public String getAttributeName() {
        return i_treeAnimate.getAttributeName();
    }

    public void attach(AlroFenConverter2 manager, XmlElement convertedElement) throws Exception {
        super.attach(manager, convertedElement);

        // The superclass attach has already run when a non-AnimateElement is rejected here, so the
        // field stays unset and the caller gets an Exception.
        if (!(convertedElement instanceof AnimateElement)) {
            if (i_iTracing) {
                log(1, 0, new StringBuffer("AniAnimate.init() - element=").append(convertedElement).append(" is not an instance of animate").toString());
            }
            throw new Exception("");
        }
        i_treeAnimate = (AnimateElement) convertedElement;

        if (i_iTracing) log(1, 0, new StringBuffer("AniAnimate.init() - treeAnimate_=").append(i_treeAnimate).toString());
    }
}
