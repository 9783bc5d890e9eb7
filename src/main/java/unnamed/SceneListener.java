package unnamed;

/**
 * Listener interface for scene lifecycle events.
 * <p>
 * Implemented by classes that react to node lifecycle,
 * item selection, layout changes, or UI property updates.
 */
public interface SceneListener {

    /**
     * Called when an item is added to the scene.
     *
     * @param item the added item
     */
    void onItemAdded(PropertyHolder item);

    /**
     * Called when an item is selected in the scene.
     *
     * @param item the selected item
     */
    void onItemSelected(PropertyHolder item);

    /**
     * Called when an item is deselected in the scene.
     *
     * @param item the deselected item
     */
    void onItemDeselected(PropertyHolder item);

    /**
     * Called when an item is removed from the scene.
     *
     * @param item the removed item
     */
    void onItemRemoved(PropertyHolder item);

    /**
     * Called when a node is added to the scene graph.
     *
     * @param node the added node
     */
    void onNodeAdded(RefProperty node);

    /**
     * Called when a node is removed from the scene graph.
     *
     * @param node the removed node
     */
    void onNodeRemoved(RefProperty node);

    /**
     * Called when the scene size changes.
     *
     * @param width  new width
     * @param height new height
     */
    void setSize(int width, int height);

    /**
     * Called when the scene is reset or reinitialized.
     *
     * @param source the source node
     */
    void onNodeReset(RefProperty source);

    /** Marks the groups as needing refresh. */
    void markLayoutDirty();

    /**
     * Sets auto-resize behavior.
     *
     * @param autoResize true to enable auto-resize
     */
    void setAutoResize(boolean autoResize);

    /**
     * Rebuilds the view of an element handle.
     *
     * @param handle the element handle to rebuild
     */
    void removeNode(ElementHandle handle);

    /** Marks the renderers for update. */
    void markRenderDirty();

    /** Marks geometry/size for recalculation. */
    void markSizeDirty();

    /** Marks the cursor for refresh. */
    void markCursorDirty();

    /**
     * Called when an item's properties are changed.
     *
     * @param item the altered item
     */
    void onItemAltered(PropertyHolder item);

    /**
     * Called when an item's properties are refreshed.
     *
     * @param item the refreshed item
     */
    void onItemRefreshed(PropertyHolder item);
}
