package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DataField is the base class for fields that store actual data values.
 * It supports routing of values from one field to other fields, and/or to
 * {@link Assigner} clients.
 */
public abstract class DataField implements Value {

    /**
     * Owning object of this field (used in validation and route output).
     */
    private final PropertyHolder owner;

    private final String name;

    private final int typeCode;

    /**
     * Slot in the owning object, or -1.
     */
    private final int slot;

    /**
     * Port index passed to {@link Assigner} targets, or -1.
     */
    private final int portIndex;

    /**
     * Fields routed from this field, and {@link Assigner} targets.
     */
    private final Vector routes = new Vector();

    /**
     * Route IDs, created on first use.  The Vector associated with each
     * destination field contains Integer route ID numbers, or null for a
     * route without ID.
     */
    private Hashtable routeIds;

    /** If true, {@link #visit(int, Value)} refuses the propagation. */
    private boolean locked = false;

    /**
     * Token of the last propagation that visited this field; stops cycles
     * in the route network.  -1 until the first visit.
     */
    private int visitToken = -1;

    /**
     * Create a new <code>DataField</code> instance.
     *
     * @param owner owning object of this field
     * @param typeCode data type identifier
     * @param slot slot in owning object, or -1.
     * @param portIndex port number (index) used for {@link Assigner} targets,
     *                  or -1.
     * @param name name of the field
     */
    public DataField(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name) {

        // Set locals.
        this.name = name;
        // The owner may be null; evaluate then always allows assignment, and visit skips the
        // change notification.
        this.owner = owner;
        this.typeCode = typeCode;
        this.slot = slot;
        this.portIndex = portIndex;

        // Add field to owning object's field map.
        if (owner != null) {
            try {
                // Any failure in registering with the owner is swallowed, so the field is still
                // built and usable, only missing from the owner's property map.
                owner.addProperty(this);
            } catch (Exception e) {
                // Ignored.
            }
        }

    }

    /**
     * Adds a route from this field to another field of exactly the same runtime class; any other
     * class is refused with RouteException. The destination is stored in routes only once, but
     * each call appends one more entry to its ID list, so the same pair can carry several routes,
     * each with or without an ID.
     */
    public void addRoute(DataField to, boolean hasId, int routeId)
        throws RouteException {

        // The check compares runtime classes, so even a subclass of this field's class is rejected
        // as a destination.
        if (getClass() != to.getClass()) {
            throw new RouteException();
        }

        // Add route to Vector.
        if (!routes.contains(to)) {
            routes.addElement(to);
        }

        // Add or create Vector of route IDs.
        if (routeIds == null) {
            // IDs not added yet; create map.
            routeIds = new Hashtable();
        }

        // The ID list is keyed by the destination field itself, so the number of routes to one
        // destination equals the size of this list.
        Vector targetIds = (Vector)routeIds.get(to);
        if (targetIds == null) {
            // IDs not added; create Vector and associate with
            // destination field in map.
            targetIds = new Vector();
            routeIds.put(to, targetIds);
        }

        // Add ID if given.
        if (hasId) {
            // The null entry is what removeRoute matches when hasId is false, and what the print
            // methods show as a route without DEF or route-id.
            targetIds.addElement(new Integer(routeId));
        } else {
            // The null element marks a route without ID.
            targetIds.addElement(null);
        }
    }

    /**
     * Validate this <code>DataField</code> for a transaction involving
     * <code>value</code> and <code>parent</code>.
     * Pass to the owner if owning object is non-null; if owner
     * is null we return 1.
     * @param value the <code>Value</code> making the request, or null.
     * @param parent the <code>Field</code> involved, or null.
     * @return negative to stop propagation, positive to assign and notify
     *         the owner.
     */
    public final int evaluate(Value value, Field parent) {

        // With no owner the result is 1, so visit assigns and notifies on every pass.
        int valid = 1;
        if (owner != null) {
            valid = owner.resolveFlag(this, value, parent);
        }

        return valid;
    }

    /**
     * Introspect the data type code of this object.
     *
     * @return the type code passed to our constructor.
     */
    public final int getTypeCode() {

        return typeCode;
    }

    /**
     * Handle an edit operation on this field.  This implementation does 
     * nothing; subclass overrides.
     * @param type operation type.
     * @param at index at which the operation takes place.
     */
    public void onEdit(int type, int at) {

    }

    /**
     * Refresh this field; propagate the field's current value through its
     * routes, using a new token.
     */
    public final void refresh() {

        // A fresh token is needed; reusing the token of a finished pass would make visit return at
        // once because this field already carries it.
        int transToken = HostWindow.nextToken();

        // A null parent means evaluate gets null and assign is skipped, so the current value is
        // pushed unchanged to all routes.
        visit(transToken, null);
    }

    /**
     * Propagate a value through the network of routes.  The value of
     * <code>parent</code> is validated, assigned and reported to the owner
     * when validation asks for it, then every route is visited with this
     * field as the new parent.  Routes to fields that refuse the visit are
     * removed.
     * @param transToken identification of the propagation; a field already
     *             visited with this token is skipped.
     * @param parent the object making the call, or <code>null</code>
     *               to start a propagation from this field.
     * @return <code>false</code> if this field is locked.
     */
    public final boolean visit(int transToken, Value parent) {

        // Already visited in this propagation.
        if (visitToken == transToken) {
            // Returns true rather than false so the caller does not treat an already visited field
            // as a refusal and drop its route; this also ends cycles in the route graph.
            return true;
        }

        // Locked fields refuse the propagation.
        if (locked) {
            // Only this false result makes the caller remove its route here, so locking a field
            // cuts it off from every source that visits it.
            return false;
        }

        Vector unvisited = null;

        // The token is set before validation and before the routes are walked, so a cycle that
        // leads back to this field stops at the first check.
        visitToken = transToken;

        // Zero from validation means do not assign or notify but still propagate; negative stops
        // here; positive does both.
        int mustExecAssign = evaluate(parent, null);
        if (mustExecAssign < 0) {
            // Stop the propagation here.
            return true;
        }
       
        if (mustExecAssign > 0) {
            // Assign the value, if there is one.
            if (parent != null) {
                assign(parent);
            }

            // Notify owning object of our new value.
            if (owner != null) owner.handleEvent(transToken, this);
            
        }
                
        // Visit the routes.
        Enumeration routesEnum = routes.elements();
        // Removal is deferred until the walk ends, so the Vector is not changed while its
        // Enumeration is in use.
        while (routesEnum.hasMoreElements()) {

            // Get reference to the next object.  One of the two types
            // DataField or Assigner.
            Object target = routesEnum.nextElement();
            if (target instanceof Assigner) {

                // The portIndex is the Assigner destination index.
                Assigner assigner = (Assigner)target;
                // Assigners receive this field itself with its port index; they are never removed,
                // since their result is not checked.
                assigner.assign(getPortIndex(), this);

            } else {

                // Pass the transaction token and this field on.
                if (!((DataField)target).visit(transToken, this)) {

                    // The destination refused the value; remember it for
                    // removal.
                    if (unvisited == null) {
                        unvisited = new Vector();
                    }
                    unvisited.addElement(target);
                }
            }
        }
        
        if (unvisited != null) {
            // Remove the routes to destinations that refused the value.
            Enumeration unvisEnum = unvisited.elements();
            while (unvisEnum.hasMoreElements()) {
                // Only the routes Vector is changed; the destination's routeIds entry is left as
                // it was, so the print methods no longer list it but removeRoute can still find
                // its IDs.
                routes.removeElement(unvisEnum.nextElement());
            }
            return true;
        }

        // All paths return true; only a locked field returns false.
        return true;
    }

    /**
     * Supplies the single route line for either <code>printLinks()</code> or 
     * the comment of <code>printXmlRoute()</code>.
     */
    private void printRouteLine(
        int depth,
        PrintStream stream,
        RefProperty from,
        RefProperty to,
        DataField toField,
        Integer id) {

        // Writes one line without a newline; callers add it where needed, and printXmlRoute passes
        // depth 0 to embed it inside a comment.
        PropertyHolder.indent(depth, stream);
        stream.print("ROUTE");
        if (id != null) {
            stream.print(" DEF RID");
            stream.print(id.intValue());
        }
        stream.print(" ID");
        stream.print(from.getId());
        stream.print('.');
        stream.print(name);
        stream.print(" TO ID");
        stream.print(to.getId());
        stream.print('.');
        stream.print(toField.name);
    }

    /** Creates a listing of the value of this field. */
    public void printTo(int indentDepth, PrintStream stream) {

        printValue(indentDepth, stream);
    }

    /**
     * Load a new value into the field, without validation or routing.
     * @param value the new value for the <code>this</code> field.
     */
    public abstract void load(Field value);

    /**
     * Gets owning <code>PropertyHolder</code>.
     * @return owning property holder
     */
    public final PropertyHolder getOwner() {

        return owner;
    }

    /**
     * Determines whether this <code>DataField</code> is detached; by
     * default the result of {@link #isUnlinked}.
     *
     * @return true if detached
     */
    public boolean isDetached() {

        return isUnlinked();
    }

    /**
     * Query the slot number of this <code>DataField</code> object.
     * @return the slot number.
     */
    public final int getSlot() {

        return slot;
    }

    /**
     * Handle insertion into this field.  This implementation does 
     * nothing; subclass overrides.
     * @param type operation type.
     * @param index index at which the operation takes place.
     * @param value value being inserted.
     */
    public void onInsert(int type, int index, Field value) {

    }

    /**
     * Determine whether this <code>DataField</code> object is expandable.
     * @return <code>false</code> by default; override for a return value
     *         of <code>true</code>.
     */
    public boolean isExpandable() {

        return false;
    }

    /**
     * True if both slot and port index are set, or both are not set.
     * @return <code>true</code> if slot and port index agree.
     */
    public final boolean isUnlinked() {

        // True when slot and port index are both -1 or both set; for example slot 3 with port -1
        // gives false.
        boolean isConsistent = (((slot == -1) && (portIndex == -1)) ||
                            ((slot != -1) && (portIndex != -1)));

        return isConsistent;
    }

    /**
     * Returns the name of this field.
     * @return name of this field
     */
    public String getName() {

        return name;
    }

    /**
     * Query the port index of this field.  
     * @return the port index of this field, or -1.
     */
    public final int getPortIndex() {

        return portIndex;
    }

    /**
     * Lock this field; it then refuses all visits.
     */
    public final void lock() {

        locked = true;
    }

    /**
     * Removes one route instance: the first ID entry matching routeId, or the first null entry
     * when hasId is false. The destination leaves routes only when its last ID entry is gone.
     */
    public void removeRoute(DataField to, boolean hasId, int routeId)
        throws RouteException {
        
        // Creating an empty map here means a field with no routes throws RouteException from the
        // lookup below instead of failing on null.
        if (routeIds == null) {
            routeIds = new Hashtable();
        }

        Vector targetIds = (Vector)routeIds.get(to);
        if (targetIds == null) {
            throw new RouteException();
        }

        // Search for the ID of this route.  If the route ID
        // has been given, match against exact ID.
        // Otherwise, a null element means a route without ID.
        boolean isRouteFound = false;
        boolean isIdFound;
        Integer currId;
        int routeIdx = 0;
        while (routeIdx < targetIds.size()) {
            currId = (Integer)targetIds.elementAt(routeIdx);
            // A null entry matches only a call without ID, and an Integer matches only a call with
            // an equal ID, so one call never removes a route of the other kind.
            isIdFound = (currId == null) ? !hasId : (hasId && (currId.intValue() == routeId));
            if (isIdFound) {
                // Remove matching element.
                targetIds.removeElementAt(routeIdx);
                isRouteFound = true;
                break;
            }
            routeIdx++;
        }

        // Throw an exception if route to remove isn't found.
        if (!isRouteFound) {
            throw new RouteException();
        } else {
            // If removing route removed last route-ID from dest. Field...
            if (targetIds.size() == 0) {
                // ...remove the map entry for the Field.
                routeIds.remove(to);
                
                // Remove the route Field element from Field's Vector of routes.
                boolean isRouteRemoved = routes.removeElement(to);
                // Reaching here with the destination missing from routes means it was dropped
                // earlier by a refused visit while its IDs stayed.
                if (!isRouteRemoved) throw new RouteException();
            }
        }
    }
    
    /**
     * Handle a replace operation occurring to this field. 
     * This implementation does nothing; subclass overrides.
     * @param type operation type.
     * @param index index at which the operation takes place.
     * @param value new value.
     */
    public void onReplace(int type, int index, Field value) {

    }

    /**
     * Despite the comment it calls dumpRoutes with isXml false, which prints the lower-case route
     * tags through printXmlRoute.
     */
    public void printRoutes(int indentDepth, PrintStream stream) {

        // Print the routes as lower-case route tags.
        dumpRoutes(indentDepth, stream, false);
    }

    /**
     * Prints src-field as this field's port index and dst-field as the destination's slot, then
     * repeats the route in ROUTE-line form inside an XML comment.
     */
    private void printXmlRoute(
        int indentDepth,
        PrintStream stream,
        Integer id,
        RefProperty from,
        RefProperty to,
        DataField toField) {

        PropertyHolder.indent(indentDepth, stream);

        stream.print("<route ");
        if (id != null) {
            stream.print("route-id=\"");
            stream.print(id.intValue());
            stream.print("\" ");
        }
        stream.print("src-node=\"");
        stream.print(from.getId());
        stream.print("\" src-field=\"");
        stream.print(getPortIndex());
        stream.print("\" dst-node=\"");
        stream.print(to.getId());
        stream.print("\" dst-field=\"");
        stream.print(toField.getSlot());
        stream.print("\"/>");

        // Create comment with the original ROUTE style.
        stream.print("<!-- \"");
        printRouteLine(0, stream, from, to, toField, id);
        stream.print("\" -->");

        stream.println();
    }

    /**
     * Internal function to perform the dump operation for
     * <code>printRouteTags()</code> (<code>isXml</code> true), or
     * <code>printRoutes()</code> (<code>isXml</code> false).  The
     * routines are the same except for the output format.
     */
    private void dumpRoutes(
        int indentDepth,
        PrintStream stream,
        boolean isXml) {

        // Requires a non-null owner on this field and on every destination field, since getExtra is
        // called on both.
        Enumeration e = routes.elements();
        while (e.hasMoreElements()) {

            // Get reference to the next object.  One of the two types
            // DataField or Assigner.
            Object currElem = e.nextElement();
            if (currElem instanceof DataField) {

                DataField toField = (DataField)currElem;

                RefProperty from = owner.getExtra();
                RefProperty to = toField.owner.getExtra();

                // Loop over all IDs associated with route.
                boolean isPrinted = false;
                if (routeIds != null) {
                    // An entry with no IDs still counts as printed, so such a route prints nothing
                    // apart from the error message.
                    Vector targetIds = (Vector)routeIds.get(toField);
                    if (targetIds != null) {
                        isPrinted = true;

                        // It is an error if the routeIds Vector exists with no
                        // elements.
                        if (targetIds.size() == 0) {
                            System.out.println(
                                "Field.routeDump() error: "
                                    + "Empty route ID Vector");
                        }

                        Enumeration idenum = targetIds.elements();
                        while (idenum.hasMoreElements()) {
                            // When isXml is true the upper-case printRouteTag is used; when false,
                            // printXmlRoute is used.
                            if (isXml) {
                                printRouteTag(
                                    indentDepth,
                                    stream,
                                    (Integer)idenum.nextElement(),
                                    from,
                                    to,
                                    toField);
                            } else {
                                printXmlRoute(
                                    indentDepth,
                                    stream,
                                    (Integer)idenum.nextElement(),
                                    from,
                                    to,
                                    toField);
                            }
                        }
                    }
                }

                if (!isPrinted) {
                    // Route without recorded IDs.
                    if (isXml) {
                        printRouteTag(
                            indentDepth,
                            stream,
                            null,
                            from,
                            to,
                            toField);
                    } else {
                        printXmlRoute(
                            indentDepth,
                            stream,
                            null,
                            from,
                            to,
                            toField);
                    }
                }

            } else {

                // Ignore Assigner - the output has no concept of assignees.
            }
        }
    }

    /**
     * Supplies a single ROUTE tag for <code>printRouteTags</code>.
     * @param indentDepth indent depth
     * @param stream stream to use for the output
     * @param id DEF number of this <code>ROUTE</code>, or null
     * @param from <code>RefProperty</code> of the source node
     * @param to <code>RefProperty</code> of the destination node
     * @param toField destination field of the <code>ROUTE</code>
     */
    private void printRouteTag(
        int indentDepth,
        PrintStream stream,
        Integer id,
        RefProperty from,
        RefProperty to,
        DataField toField) {

        PropertyHolder.indent(indentDepth, stream);

        stream.print("<ROUTE ");
        if (id != null) {
            stream.print("DEF=\"RID");
            stream.print(id.intValue());
            stream.print("\" ");
        }
        stream.print("fromNode=\"ID");
        stream.print(from.getId());
        stream.print("\" fromField=\"");
        stream.print(name);
        stream.print("\" toNode=\"ID");
        stream.print(to.getId());
        stream.print("\" toField=\"");
        stream.print(toField.name);
        stream.println("\" />");
    }

    /**
     * Assign a new value to this <code>DataField</code>; called during
     * {@link #visit} when validation asks for it.
     * @param value the new value.
     */
    public abstract void assign(Value value);

    /**
     * Creates a listing of the value of this field.
     * Subclasses must override to print their own values.
     * @param indentDepth indent depth
     * @param stream output stream in which to print the value
     */
    public abstract void printValue(int indentDepth, PrintStream stream);

    /**
     * Prints a ROUTE statement, one per line, for each route leaving this
     * <code>DataField</code> to another field.
     * @param indentDepth indent depth
     * @param stream stream to use for the output.
     */
    public void printLinks(int indentDepth, PrintStream stream) {

        Enumeration e = routes.elements();
        while (e.hasMoreElements()) {

            // Get reference to the next object.  One of the two types
            // DataField or Assigner.
            Object currElem = e.nextElement();
            if (currElem instanceof DataField) {

                DataField to = (DataField)currElem;

                // Like dumpRoutes, this needs owners on both ends of each field route.
                RefProperty from = owner.getExtra();
                RefProperty toRef = to.owner.getExtra();

                // Loop over all IDs associated with route.
                boolean isPrinted = false;
                if (routeIds != null) {
                    Vector targetIds = (Vector)routeIds.get(to);
                    if (targetIds != null) {
                        isPrinted = true;
                        Enumeration idenum = targetIds.elements();
                        while (idenum.hasMoreElements()) {
                            printRouteLine(
                                indentDepth,
                                stream,
                                from,
                                toRef,
                                to,
                                (Integer)idenum.nextElement());
                            stream.println();
                        }
                    }
                }

                if (!isPrinted) {
                    printRouteLine(
                        indentDepth, stream, from, toRef, to, null);
                    stream.println();
                }

            } else {

                // Ignore Assigner - the output has no concept of assignees.
            }
        }
    }

    /**
     * Creates a single-line listing of the value of this field.
     * This implementation is identical to
     * <code>printTo(int, PrintStream)</code>; subclasses may override.
     * @param indentDepth indent depth
     * @param stream stream to use for the output.
     */
    public void printInline(int indentDepth, PrintStream stream) {

        printValue(indentDepth, stream);
    }

    /**
     * Creates upper-case ROUTE tags for the routes leaving this field.
     * @param depth indent depth
     * @param stream output stream.
     */
    public void printRouteTags(int depth, PrintStream stream) {

        dumpRoutes(depth, stream, true);
    }
}
