package unnamed;

/**
 * Draws a view layer on the player's canvas (the renderer classes are not part of this project).
 */
public interface LayerRenderer {
    /**
     * Takes the layer, the group drawn in it and two Projector arguments.
     */
    void setup(ViewLayer layer, Projector start, GroupBase group, Projector end);
}
