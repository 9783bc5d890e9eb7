package unnamed;

/**
 * A node that draws a texture surface (MatteTexture).
 */
public abstract class SurfaceNode extends OwnedElement {
}
