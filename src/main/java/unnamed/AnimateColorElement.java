package unnamed;

/**
 * The animateColor element: an animate whose attribute holds a colour. It is mapped by the same
 * handler as animate.
 */
public class AnimateColorElement extends AnimateElement {
}
