package unnamed;

/**
 * Keeps the view layers and view groups in step with the scene's element
 * handles and group handles, and drives the canvas and host window updates
 * from the change flags collected between two calls of {@link #updateScene}.
 */
public final class SceneController implements SceneListener, FlagDispatcher {

    // -----------------------------------------------------------------------
    // Element model classes and the view layer classes created for them,
    // looked up by name in the static initializer.
    // -----------------------------------------------------------------------

    private static java.lang.Class rendererClass;
    /**
     * Each class field stays null when its name does not resolve, and every later use checks for
     * null first, so a missing class turns the matching feature off instead of failing.
     */
    private static java.lang.Class decoratorClass;
    private static java.lang.Class editorClass;
    private static java.lang.Class editorImplClass;
    private static java.lang.Class overlayClass;
    private static java.lang.Class overlayImplClass;
    private static java.lang.Class gridClass;
    private static java.lang.Class gridImplClass;
    private static java.lang.Class cursorClass;
    private static java.lang.Class cursorImplClass;
    private static java.lang.Class rulerClass;
    private static java.lang.Class rulerImplClass;
    private static java.lang.Class tooltipClass;
    private static java.lang.Class tooltipImplClass;
    private static java.lang.Class selectionClass;
    private static java.lang.Class selectionImplClass;
    /** Class of the widgets created for object elements. */
    private static java.lang.Class rendererBaseClass;
    /** Class of the renderers installed on view layers. */
    private static java.lang.Class rendererImplClass;

    // -----------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------

    /** The main host window. */
    private HostWindow hostWindow;
    /** Canvas the layers are drawn on. */
    private CanvasHolder canvasHolder;

    /** Set once the first object element has been pushed onto the item stack. */
    private boolean initPending;
    /** Set when the scene was reset. */
    private boolean needsRelayout;
    /** Whether the host window is resized to fit the canvas content. */
    private boolean autoResize;

    /** All currently created view layers. */
    private final java.util.Vector nodes = new java.util.Vector();
    /** All currently created view groups. */
    private final java.util.Vector groups = new java.util.Vector();

    /**
     * Active item stack. The top of the stack is the active object element.
     */
    private final ActiveItemStack itemStack;

    // ── Batch operation flags ──
    /** True when a node was added or removed since the last flush. */
    private boolean dirtyFlag;
    /** Index of the next canvas layer to place. */
    private int insertIndex;
    /** True when an item refresh was reported. */
    private boolean selectionChanged;
    /** True when an item removal or node rebuild is pending. */
    private boolean removalPending;
    /** True when an altered item was reported since last flush. */
    private boolean alteredFlag;
    /** True when the renderers need an update. */
    private boolean renderDirty;
    /** True when a layout node has changed. */
    private boolean sizeDirty;
    private boolean cursorFlag;
    /** True when a cursor display change has been requested. */
    private boolean cursorDirty;
    /** True when grouped properties need refresh. */
    private boolean groupDirty;

    /** True when the active item has changed. */
    private boolean refreshFlag;
    /** True when the active item was selected. */
    private boolean shownFlag;
    /** True when the active item was deselected. */
    private boolean hiddenFlag;

    /** The single edited node that is not yet shown on the canvas. */
    public boolean hasPendingNode;
    public ViewLayer pendingNode;

    /** Whether the only selected node is the pending node. */
    public boolean singleSelected;

    // -----------------------------------------------------------------------
    // Static initializer: resolve all classes by name
    // -----------------------------------------------------------------------

    static {
        try {
            // Each lookup has its own try block, so one class that fails to load leaves the others
            // resolved.
            rendererClass = java.lang.Class.forName("asd");
        } catch (java.lang.Exception e) {
        }
        try {
            editorClass = java.lang.Class.forName("asf");
        } catch (java.lang.Exception e) {
        }
        try {
            overlayClass = java.lang.Class.forName("asg");
        } catch (java.lang.Exception e) {
        }
        try {
            gridClass = java.lang.Class.forName("ash");
        } catch (java.lang.Exception e) {
        }
        try {
            cursorClass = java.lang.Class.forName("asi");
        } catch (java.lang.Exception e) {
        }
        try {
            rulerClass = java.lang.Class.forName("asj");
        } catch (java.lang.Exception e) {
        }
        try {
            tooltipClass = java.lang.Class.forName("ask");
        } catch (java.lang.Exception e) {
        }
        try {
            selectionClass = java.lang.Class.forName("asl");
        } catch (java.lang.Exception e) {
        }
        try {
            decoratorClass = java.lang.Class.forName("asm");
        } catch (java.lang.Exception e) {
        }
        try {
            editorImplClass = java.lang.Class.forName("asn");
        } catch (java.lang.Exception e) {
        }
        try {
            overlayImplClass = java.lang.Class.forName("aso");
        } catch (java.lang.Exception e) {
        }
        try {
            gridImplClass = java.lang.Class.forName("asp");
        } catch (java.lang.Exception e) {
        }
        try {
            cursorImplClass = java.lang.Class.forName("asq");
        } catch (java.lang.Exception e) {
        }
        try {
            rulerImplClass = java.lang.Class.forName("asr");
        } catch (java.lang.Exception e) {
        }
        try {
            tooltipImplClass = java.lang.Class.forName("ass");
        } catch (java.lang.Exception e) {
        }
        try {
            selectionImplClass = java.lang.Class.forName("ast");
        } catch (java.lang.Exception e) {
        }
        try {
            rendererBaseClass = java.lang.Class.forName("asu");
        } catch (java.lang.Exception e) {
        }
        try {
            rendererImplClass = java.lang.Class.forName("asv");
        } catch (java.lang.Exception e) {
        }

        // Alternative implementation classes.
        if (Environment.useAlternateClasses()) {
            try {
                decoratorClass = java.lang.Class.forName("asw");
            } catch (java.lang.Exception e) {
            }
            try {
                editorImplClass = java.lang.Class.forName("asy");
            } catch (java.lang.Exception e) {
            }
            try {
                overlayImplClass = java.lang.Class.forName("asz");
            } catch (java.lang.Exception e) {
            }
            try {
                gridImplClass = java.lang.Class.forName("as0");
            } catch (java.lang.Exception e) {
            }
            try {
                cursorImplClass = java.lang.Class.forName("as1");
            } catch (java.lang.Exception e) {
            }
            try {
                rulerImplClass = java.lang.Class.forName("as2");
            } catch (java.lang.Exception e) {
            }
            try {
                tooltipImplClass = java.lang.Class.forName("as3");
            } catch (java.lang.Exception e) {
            }
            try {
                selectionImplClass = java.lang.Class.forName("as4");
            } catch (java.lang.Exception e) {
            }
            try {
                rendererBaseClass = java.lang.Class.forName("as5");
            } catch (java.lang.Exception e) {
            }
            try {
                rendererImplClass = java.lang.Class.forName("as6");
            } catch (java.lang.Exception e) {
            }
        }
    }

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public SceneController() {
        itemStack = new ActiveItemStack();
        canvasHolder = new CanvasHolder();
        // The widget may be null when the widget class did not resolve; the canvas then starts
        // with no active widget.
        canvasHolder.setActiveWidget((Widget) itemStack.peek().getOwner());
    }

    // -----------------------------------------------------------------------
    // Class resolution helpers
    // -----------------------------------------------------------------------

    public static java.lang.Class getRendererClass() {
        return rendererBaseClass;
    }

    /**
     * Instantiate a renderer for the layer of the given handle and add it
     * to the canvas.
     *
     * @param handle the element handle whose layer gets the renderer
     * @param initMode passed to the renderer
     * @param priority passed to the renderer
     * @param resultHandler passed to the renderer
     */
    public void attachRenderer(ElementHandle handle, Projector initMode,
                               GroupBase priority, Projector resultHandler) {
        ViewLayer layer = (ViewLayer) handle.getOwner();
        // Without a layer or a renderer class nothing is attached and the layer keeps its earlier
        // renderer state.
        if (layer == null || rendererImplClass == null) {
            return;
        }
        // The attached flag is set only after setup returns without an exception, and the renderer
        // is added to the canvas last, so a renderer whose setup failed never reaches the canvas.
        try {
            LayerRenderer renderer = (LayerRenderer) rendererImplClass.newInstance();
            renderer.setup(layer, initMode, priority, resultHandler);
            layer.setRendererAttached(true);
            // Passes -1 as the position argument of addRenderer.
            canvasHolder.addRenderer(renderer, -1);
        } catch (java.lang.Exception e) {
        }
    }

    // -----------------------------------------------------------------------
    // SceneListener interface implementation
    // -----------------------------------------------------------------------

    /**
     * When an ObjectElement is added, push it onto the item stack if it is
     * enabled, otherwise remove it from the stack.
     */
    public void onItemAdded(PropertyHolder item) {
        ObjectElement el = (ObjectElement) item;
        // Re-adding an enabled element moves it to the top of the stack. Disabling it removes it,
        // and the active item counts as changed only if it was the top.
        if (el.bind.getValue()) {
            itemStack.push(el);
            refreshFlag = true;
        } else {
            refreshFlag |= itemStack.remove(el);
        }
    }

    /**
     * Flags the selection of the active item.
     */
    public void onItemSelected(PropertyHolder item) {
        ObjectElement el = (ObjectElement) item;
        // Only the current top of the stack, or the head element when the stack is empty, is
        // tracked; other items are ignored.
        if (el == itemStack.peek()) {
            shownFlag = true;
        }
    }

    /**
     * Flags the deselection of the active item.
     */
    public void onItemDeselected(PropertyHolder item) {
        ObjectElement el = (ObjectElement) item;
        if (el == itemStack.peek()) {
            hiddenFlag = true;
        }
    }

    /**
     * Looks for a single editable node that is ready, shares its resource
     * with no other node and is not yet on the canvas; that node becomes
     * the pending node.
     */
    public void syncNodes() {
        // Cleared first, so every early return leaves no pending node.
        hasPendingNode = false;
        pendingNode = null;
        if (decoratorClass != null) {
            // Counts only editable layers of the decorator class. The loop stops at a second
            // editor or at a first editor that is not ready; in both cases editedNode stays null
            // or the count is not 1, so no node is chosen.
            int editorCount = 0;
            ViewLayer editedNode = null;
            java.util.Enumeration e = nodes.elements();
            while (e.hasMoreElements()) {
                ViewLayer n = (ViewLayer) e.nextElement();
                if (decoratorClass.isInstance(n)) {
                    if (n.isEditable()) {
                        ++editorCount;
                        if (editorCount > 1 || !n.isReady()) {
                            break;
                        }
                        editedNode = n;
                    }
                }
            }
            if (editorCount != 1 || editedNode == null) {
                return;
            }
            // Check whether another node uses the same resource
            int editedIndex = 0;
            Resource editedSrc = editedNode.getResource();
            e = nodes.elements();
            while (e.hasMoreElements()) {
                ViewLayer n = (ViewLayer) e.nextElement();
                if (n != editedNode && n.getResource() == editedSrc) {
                    editedIndex = 1;
                    break;
                }
            }
            if (editedIndex != 0) {
                return;
            }
            // A node already on the canvas is not pending.
            if (!canvasHolder.hasLayer(editedNode)) {
                hasPendingNode = true;
                pendingNode = editedNode;
            }
        }
    }

    /** Remove flag; removal is batched and flushed on the canvas. */
    public void onItemRemoved(PropertyHolder item) {
        // Only sets a flag; the actual rebuild happens in updateScene.
        removalPending = true;
    }

    /** Flag that the scene graph has changed. */
    public void onNodeAdded(RefProperty node) {
        // The event is sent before the dirty flags are set. Handle and reference nodes set only
        // dirtyFlag; layout nodes mark the size and all others mark the renderers.
        dirtyFlag = true;
        sendEvent(node, 0);
        if (!(node instanceof HandleNode) && !(node instanceof ReferenceNode)) {
            if (node instanceof LayoutNode) {
                sizeDirty = true;
            } else {
                renderDirty = true;
            }
        }
    }

    public void onNodeRemoved(RefProperty node) {
        dirtyFlag = true;
        // Removing the root drops every layer at once and sends the event through the host window,
        // because no node is left to carry it.
        if (node instanceof NodeRef) {
            // Root removed: clear all nodes and notify with null
            nodes.removeAllElements();
            sendEvent(null, 0);
        } else {
            sendEvent(node, 0);
        }
        if (!(node instanceof HandleNode) && !(node instanceof ReferenceNode)) {
            if (node instanceof LayoutNode) {
                sizeDirty = true;
            } else {
                renderDirty = true;
            }
        }
    }

    /**
     * A reset empties the item stack and clears initPending, so the next object element added in
     * dispatchFlags is pushed again as the first one.
     */
    public void onNodeReset(RefProperty node) {
        // updateScene reads needsRelayout to hand the active widget to the canvas again.
        initPending = false;
        dirtyFlag = true;
        itemStack.clear();
        needsRelayout = true;
        sendEvent(node, 0);
    }

    // -----------------------------------------------------------------------
    // FlagDispatcher interface implementation
    // -----------------------------------------------------------------------

    /**
     * Handles an event for an element handle, group handle or object element.
     *
     * @param source     the element handle, group handle or object element
     * @param mode       kinds handled (4=element handles, 8=group handles, 16=object elements)
     * @param action     0=add, 1=remove, 2=update, 3=place
     * @param anchor     passed to the renderer and the placed layer
     * @param placement  not used here
     * @param flag       whether the update or placement applies
     * @param extent     passed to the renderer
     * @param endAnchor  passed to the renderer and the placed layer
     */
    public void dispatchFlags(Object source, int mode, int action,
                              Projector anchor, ClipRegion placement, boolean flag,
                              GroupBase extent, Projector endAnchor) {
        // Mode is a bit mask checked in the order 4, 8, 16; only the first matching kind is
        // handled for one call. sendEvent passes 0x1c, so element handles take precedence when
        // several bits are set.
        switch (action) {
            case 0: // add
                if ((mode & 4) != 0) {
                    ElementHandle h = (ElementHandle) source;
                    createNodeFor(h);
                } else if ((mode & 8) != 0) {
                    if (source instanceof GroupHandle) {
                        createGroupFor((GroupHandle) source);
                    }
                } else if ((mode & 16) != 0) {
                    if (source instanceof ObjectElement) {
                        ObjectElement el = (ObjectElement) source;
                        ((OwnedElement) source).setOwner(ActiveItemStack.createHandler(el));
                        if (!initPending) {
                            initPending = true;
                            itemStack.push(el);
                        }
                    }
                }
                break;

            case 1: // remove
                if ((mode & 4) != 0) {
                    ElementHandle h = (ElementHandle) source;
                    ViewLayer layer = (ViewLayer) h.getOwner();
                    if (layer != null) {
                        // The handle is unlinked before the layer leaves the list, so it no longer
                        // refers to a dropped layer.
                        h.setOwner((Renderable) null);
                        nodes.removeElement(layer);
                    }
                } else if ((mode & 8) != 0) {
                    if (source instanceof GroupHandle) {
                        GroupHandle gh = (GroupHandle) source;
                        ViewGroup group = (ViewGroup) gh.getOwner();
                        gh.setOwner((Renderable) null);
                        // Assumes the group handle has a view; this branch does not check for
                        // null.
                        group.dispose();
                        groups.removeElement(group);
                    }
                } else if ((mode & 16) != 0) {
                    if (source instanceof ObjectElement) {
                        ObjectElement item = (ObjectElement) source;
                        // OR-ed so an earlier change of the active item in the same batch is kept.
                        refreshFlag |= itemStack.remove(item);
                    }
                }
                break;

            case 2: // update
                if ((mode & 4) != 0) {
                    if (flag) {
                        ElementHandle h = (ElementHandle) source;
                        attachRenderer(h, anchor, extent, endAnchor);
                    }
                } else if ((mode & 8) != 0) {
                    if (source instanceof GroupHandle) {
                        ViewGroup group = (ViewGroup) ((GroupHandle) source).getOwner();
                        group.setShown(flag);
                    }
                }
                break;

            case 3: // place
                if ((mode & 4) != 0 && flag) {
                    ElementHandle h = (ElementHandle) source;
                    if (h.getOwner() != null) {
                        // insertIndex counts the layers placed since it was last reset to 0 in
                        // updateScene; each placed element handle takes the next canvas layer in
                        // order.
                        canvasHolder.getLayer(insertIndex++).place(anchor, endAnchor);
                    }
                }
                break;

            default:
                break;
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    /**
     * Returns the canvas the scene is drawn on.
     */
    public java.awt.Canvas getCanvas() {
        return canvasHolder;
    }

    public Object getHostWindow() {
        return hostWindow;
    }

    // -----------------------------------------------------------------------
    // Delegation methods
    // -----------------------------------------------------------------------

    /** Delegates to CanvasHolder.reset(). */
    public void resetCanvas() {
        canvasHolder.reset();
    }

    /** Delegates to CanvasHolder.getRenderState(). */
    public RenderState getRenderState() {
        return canvasHolder.getRenderState();
    }

    /** Returns whether any node is selected and sets {@link #singleSelected}. */
    public boolean hasSelection() {
        int count = 0;
        // singleSelected ends true only when exactly one layer is selected and that layer is
        // pendingNode. Example: two selected layers give count 2 and reset it to false.
        singleSelected = false;
        java.util.Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            ViewLayer n = (ViewLayer) e.nextElement();
            if (n.isSelected()) {
                singleSelected = true;
                // The left side is evaluated first, so count is incremented on every selected
                // layer.
                if ((++count != 1) || n != pendingNode) {
                    singleSelected = false;
                }
            }
        }
        return count > 0;
    }

    /** Returns whether any node is active. */
    public boolean anyNodeActive() {
        boolean active = false;
        java.util.Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            ViewLayer n = (ViewLayer) e.nextElement();
            // Visits every layer without stopping early, calling isActive on each.
            active |= n.isActive();
        }
        return active;
    }

    /** Returns whether the canvas holds exactly one layer and that layer is auto-sized. */
    public boolean isSingleNodeSelected() {
        boolean result = false;
        // Any layer count other than 1, including an empty canvas, gives false.
        if (canvasHolder.getLayerCount() == 1) {
            result = canvasHolder.getLayer(0).isAutoSized();
        }
        return result;
    }

    /** Delegates to CanvasHolder.isRunning(). */
    public boolean isRunning() {
        return canvasHolder.isRunning();
    }

    /** Delegates to CanvasHolder.isPaused(). */
    public boolean isPaused() {
        return canvasHolder.isPaused();
    }

    /** Delegates to CanvasHolder.setViewSize(). */
    public void setSize(int w, int h) {
        canvasHolder.setViewSize(w, h);
    }

    /** Delegates to CanvasHolder.start(). */
    public void startCanvas() {
        canvasHolder.start();
    }

    /** Enables or disables all nodes. */
    public void setNodesEnabled(boolean flag) {
        java.util.Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            ViewLayer n = (ViewLayer) e.nextElement();
            n.setEnabled(flag);
        }
    }

    /** Enables or disables all groups. */
    public void setGroupsEnabled(boolean flag) {
        java.util.Enumeration e = groups.elements();
        while (e.hasMoreElements()) {
            ViewGroup g = (ViewGroup) e.nextElement();
            g.setEnabled(flag);
        }
    }

    /**
     * Update the scene based on pending change flags.
     */
    public void updateScene(boolean autoResizeFlag) {
        boolean needsRepaint = false;
        boolean needsDisplay = false;

        // Dump requests are checked on every call, whatever flags are set.
        if (canvasHolder.isStateDumpRequested()) {
            hostWindow.printState(System.out);
        }
        if (canvasHolder.isSummaryDumpRequested()) {
            hostWindow.printSummary(System.out);
        }

        // Tick groups on cursor changes
        if (autoResizeFlag || cursorDirty) {
            setGroupsEnabled(true);
            notifyGroupsTick();
        }

        // Handle node additions/removals
        if (dirtyFlag || removalPending || alteredFlag) {
            canvasHolder.invalidateLayers();
            notifyGroups();
            requestRepaint(true);
            notifyGroupsTick();
            syncNodes();
            needsRepaint = true;
        } else if (selectionChanged || groupDirty) {
            insertIndex = 0;
            requestRepaint(false);
            if (selectionChanged) {
                needsRepaint = true;
            }
        }

        // Handle renderer changes
        boolean setRendererMode = false;
        boolean hasActive = anyNodeActive();
        // Nodes are enabled only for a size change or an active node; a plain renderer change or
        // auto-resize disables them.
        if (renderDirty || autoResizeFlag || hasActive || sizeDirty) {
            setNodesEnabled(sizeDirty || hasActive);
            canvasHolder.updateRenderers();
            needsRepaint = true;
            setRendererMode = true;
        }

        // Handle selection display
        singleSelected = false;
        // Equal to !setRendererMode || !sizeDirty.
        if (!setRendererMode || (setRendererMode && !sizeDirty)) {
            if (hasSelection()) {
                // A lone selected pending node needs only a display of that node, not a full
                // repaint.
                if (hasPendingNode && singleSelected) {
                    needsDisplay = true;
                } else {
                    needsRepaint = true;
                }
            }
        }

        // Check active item state
        Widget activeWidget = (Widget) itemStack.peek().getOwner();
        if (autoResizeFlag && activeWidget != null) {
            if (activeWidget.refreshImage()) {
                needsRepaint = true;
            }
        }
        if (activeWidget != null && activeWidget.loadImage()) {
            needsRepaint = true;
        }

        // Handle a change of the active item
        if (needsRelayout || refreshFlag) {
            canvasHolder.setActiveWidget(activeWidget);
            if (activeWidget != null) {
                activeWidget.setActive(true);
            }
            needsRepaint = true;
        }

        // Handle selection/deselection of the active item
        if (shownFlag || hiddenFlag) {
            if (activeWidget != null) {
                // The highlight is set to hiddenFlag; when both flags are set, hiddenFlag wins.
                activeWidget.setActive(hiddenFlag);
            }
            needsRepaint = true;
        }

        // A paused canvas is repainted on every call.
        needsRepaint |= canvasHolder.isPaused();
        if (needsRepaint || needsDisplay) {
            if (!hostWindow.isSizeFixed() && (autoResize || isSingleNodeSelected())) {
                java.awt.Dimension bestSize = new java.awt.Dimension(0, 0);
                // The window is resized only when the canvas reports a size and both sides are
                // positive, so a zero-size result keeps the current size.
                if (canvasHolder.getPreferredContentSize(bestSize) && bestSize.width > 0 && bestSize.height > 0) {
                    hostWindow.setContentSize(bestSize.width, bestSize.height);
                }
            }
            // A single node is passed only when nothing else asked for a repaint; otherwise null
            // is passed.
            canvasHolder.repaintScene(needsDisplay && !needsRepaint ? pendingNode : null);
        }

        // Clear all flags
        dirtyFlag = false;
        removalPending = false;
        selectionChanged = false;
        alteredFlag = false;
        renderDirty = false;
        sizeDirty = false;
        cursorFlag = false;
        cursorDirty = false;
        groupDirty = false;
        needsRelayout = false;
        refreshFlag = false;
        shownFlag = false;
        hiddenFlag = false;
    }

    /** Require a repaint with full or incremental clear. */
    public void requestRepaint(boolean all) {
        // The last argument before 0 selects 2 for a full clear and 3 for an incremental one.
        hostWindow.dispatch(this, 12, 67, all ? 2 : 3, (long) 0);
    }

    /** Refresh all groups. */
    public void notifyGroups() {
        java.util.Enumeration e = groups.elements();
        while (e.hasMoreElements()) {
            ViewGroup g = (ViewGroup) e.nextElement();
            g.refresh();
        }
    }

    /** Notify all groups of a tick. */
    public void notifyGroupsTick() {
        java.util.Enumeration e = groups.elements();
        while (e.hasMoreElements()) {
            ViewGroup g = (ViewGroup) e.nextElement();
            g.tick();
        }
    }

    // -----------------------------------------------------------------------
    // High-level scene manipulation methods
    // -----------------------------------------------------------------------

    /**
     * Mark the groups as needing refresh.
     */
    public void markLayoutDirty() {
        groupDirty = true;
    }

    /**
     * Toggle auto-resize flag.
     */
    public void setAutoResize(boolean flag) {
        autoResize = flag;
        canvasHolder.setAutoResize(flag);
    }

    /**
     * Remove and recreate a node after a property change.
     */
    public void removeNode(ElementHandle handle) {
        // Drops the old layer before building a new one for the same handle; if no layer class
        // matches, the handle is left with no view.
        ViewLayer n = (ViewLayer) handle.getOwner();
        if (n != null) {
            nodes.removeElement(n);
            handle.setOwner((Renderable) null);
        }
        createNodeFor(handle);
        removalPending = true;
    }

    /** Flag that the renderers need an update. */
    public void markRenderDirty() {
        renderDirty = true;
    }

    /** Flag that the layout needs to be recalculated. */
    public void markSizeDirty() {
        sizeDirty = true;
    }

    /** Flag that a cursor change needs processing. */
    public void markCursorDirty() {
        cursorDirty = true;
    }

    /**
     * Mark the scene as altered.
     */
    public void onItemAltered(PropertyHolder item) {
        alteredFlag = true;
    }

    /** Item refresh requested; forces selection to update. */
    public void onItemRefreshed(PropertyHolder item) {
        selectionChanged = true;
    }

    /** Get the current frame rate. Delegates to CanvasHolder.getFrameRate(). */
    public float getFrameRate() {
        return canvasHolder.getFrameRate();
    }

    /** Configure the canvas to be double-buffered. */
    public void setDoubleBuffered(boolean flag) {
        canvasHolder.setDoubleBuffered(flag);
    }

    /** Enable/disable the canvas rendering output. */
    public void setCanvasEnabled(boolean flag) {
        canvasHolder.setRenderEnabled(flag);
    }

    /** Set the host window reference. */
    public void setHostWindow(HostWindow hw) {
        this.hostWindow = hw;
    }

    // -----------------------------------------------------------------------
    // Node creation
    // -----------------------------------------------------------------------

    /**
     * Create a ViewLayer for a handle, choosing the layer class by the class
     * of the handle's element model.
     */
    public void createNodeFor(ElementHandle handle) {
        // A null element model or a model of no known class leaves the handle without a view and
        // adds nothing to the list.
        ElementModel props = handle.sourceRef.get();
        GroupHandle src = handle.parentRef.get();
        // Read but not passed on to the layer.
        DataSource dataSource = src != null ? src.sourceRef.get() : null;

        ViewLayer layer = null;
        java.lang.Class impl = null;

        if (props != null) {
            // The first matching model class wins, so the order of these checks decides the layer
            // class for a model that is an instance of more than one.
            if (rendererClass != null && rendererClass.isInstance(props)) {
                impl = decoratorClass;
            } else if (editorClass != null && editorClass.isInstance(props)) {
                impl = editorImplClass;
            } else if (tooltipClass != null && tooltipClass.isInstance(props)) {
                impl = tooltipImplClass;
            } else if (selectionClass != null && selectionClass.isInstance(props)) {
                impl = selectionImplClass;
            } else if (cursorClass != null && cursorClass.isInstance(props)) {
                impl = cursorImplClass;
            } else if (gridClass != null && gridClass.isInstance(props)) {
                impl = gridImplClass;
            } else if (rulerClass != null && rulerClass.isInstance(props)) {
                impl = rulerImplClass;
            } else if (overlayClass != null && overlayClass.isInstance(props)) {
                impl = overlayImplClass;
            }

            if (impl != null) {
                try {
                    layer = (ViewLayer) impl.newInstance();
                    layer.bind(handle);
                } catch (java.lang.Exception e) {
                }
            }
        }

        // A layer whose creation or bind threw is not linked, so the list holds only bound layers.
        if (layer != null) {
            handle.setOwner(layer);
            nodes.addElement(layer);
        }
    }

    /**
     * Create a view group for a group handle.
     */
    public void createGroupFor(GroupHandle gh) {
        // Any other source type, or none, gives the handle no group.
        GroupSource provider = gh.sourceRef.getLinked();
        HandleGroup group = null;
        if (provider != null) {
            if (provider instanceof ListGroupSource) {
                group = new HandleGroup(gh);
            } else if (provider instanceof TreeGroupSource) {
                group = new HandleGroup(gh);
            }
        }
        if (group != null) {
            gh.setOwner(group);
            groups.addElement(group);
        }
    }

    /**
     * Sends an event for the given node, or through the host window when
     * the node is null.
     */
    public void sendEvent(RefProperty node, int action) {
        // Mode 0x1c selects element handles, group handles and object elements together.
        int mode = 0xc | 0x10;
        if (node == null) {
            hostWindow.dispatch(this, mode, 17, action, 0L);
        } else {
            node.traverse(this, mode, 17, action, null, null, true, null, 0L, null, null);
        }
    }

    // -----------------------------------------------------------------------
    // Inner class: ActiveItemStack
    // -----------------------------------------------------------------------

    /**
     * Active item stack. The top of the stack is the currently active item;
     * when the stack is empty, the head element is returned.
     */
    private static class ActiveItemStack {
        /** Fallback element when no item is active. */
        public ObjectElement head;
        /** Pushed items, top first. */
        public java.util.Vector items = new java.util.Vector(4, 4);

        public ActiveItemStack() {
            head = new ObjectElement();
            head.setOwner(createHandler(head));
        }

        /** Push an item onto the stack; dedup by identity. */
        public void push(ObjectElement item) {
            // An item already on top is left as is; otherwise any earlier copy is removed before
            // it is inserted at the top, so each item appears at most once.
            if (items.size() > 0) {
                if (items.firstElement() != item) {
                    items.removeElement(item);
                    items.insertElementAt(item, 0);
                }
            } else {
                items.insertElementAt(item, 0);
            }
        }

        /**
         * Create a handler widget for an item.
         */
        public static Widget createHandler(ObjectElement item) {
            Widget handler = null;
            java.lang.Class handlerClass = SceneController.getRendererClass();
            if (handlerClass != null) {
                try {
                    handler = (Widget) handlerClass.newInstance();
                    handler.attach(item);
                } catch (java.lang.Exception e) {
                }
            }
            return handler;
        }

        /** Remove all items from the stack. */
        public void clear() {
            items.removeAllElements();
        }

        /** Peek at the top item on the stack (or head if empty). */
        public ObjectElement peek() {
            ObjectElement h = null;
            if (items.size() > 0) {
                h = (ObjectElement) items.firstElement();
            } else {
                h = head;
            }
            return h;
        }

        /** Remove an item from the stack. Returns true if it was the top. */
        public boolean remove(ObjectElement item) {
            boolean wasTop = false;
            if (items.size() > 0) {
                wasTop = items.firstElement() == item;
                items.removeElement(item);
                items.size();
            }
            return wasTop;
        }
    }
}
