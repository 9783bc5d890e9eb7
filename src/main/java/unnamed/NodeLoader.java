/*
 * Turns decoded node definitions into live objects. instantiateNode maps a numeric node type code
 * to a class name and creates that class by reflection. decodeNode then reads as many fields from
 * the Node3 definition as NodeCodec.typeSlots reports for the same code and hands them to the
 * node's load. readObject picks a reference wrapper from the definition's parent slot and loads
 * the same definition into it. Failures inside instantiateNode and decodeNode are caught and
 * become a null or partly loaded result instead of an exception.
 */
package unnamed;

public class NodeLoader {
    /**
     * Type codes without a case, such as 1 or 120, leave cls null, and a class that cannot be
     * found is swallowed by the catch, so both return null. newInstance needs an accessible
     * no-argument constructor. A missing constructor, a constructor that throws, or a class that
     * is not a PropertyHolder (the cast fails) also ends in null. For example, type 45 loads
     * GroupNode and returns a new instance, while type 1 returns null.
     */
    private static PropertyHolder instantiateNode(int type) {
        Class cls = null;
        try {
            // The codes are sparse and there is no default branch. decodeNode sizes its field
            // array with NodeCodec.typeSlots for the same code, so each case here pairs with a
            // slot count looked up by that code.
            switch (type) {
                case 0:
                    cls = Class.forName("unnamed.axi");
                    break;
                case 2:
                    cls = Class.forName("unnamed.avt");
                    break;
                case 3:
                    cls = Class.forName("unnamed.axj");
                    break;
                case 4:
                    cls = Class.forName("unnamed.avn");
                    break;
                case 8:
                    cls = Class.forName("unnamed.avk");
                    break;
                case 11:
                    cls = Class.forName("unnamed.ObjectElement");
                    break;
                case 13:
                    cls = Class.forName("unnamed.asd");
                    break;
                case 15:
                    cls = Class.forName("unnamed.asf");
                    break;
                case 17:
                    cls = Class.forName("unnamed.axk");
                    break;
                case 18:
                    cls = Class.forName("unnamed.ColorInterpolator");
                    break;
                case 21:
                    cls = Class.forName("unnamed.ActivationSensor");
                    break;
                case 24:
                    cls = Class.forName("unnamed.PointHandler");
                    break;
                case 26:
                    cls = Class.forName("unnamed.CoordinateInterpolator");
                    break;
                case 27:
                    cls = Class.forName("unnamed.asg");
                    break;
                case 31:
                    cls = Class.forName("unnamed.CylinderSensor");
                    break;
                case 43:
                    cls = Class.forName("unnamed.awu");
                    break;
                case 45:
                    cls = Class.forName("unnamed.GroupNode");
                    break;
                case 46:
                    cls = Class.forName("unnamed.avq");
                    break;
                case 48:
                    cls = Class.forName("unnamed.ash");
                    break;
                case 50:
                    cls = Class.forName("unnamed.asi");
                    break;
                case 51:
                    cls = Class.forName("unnamed.InlineNode");
                    break;
                case 53:
                    cls = Class.forName("unnamed.LayerGroup");
                    break;
                case 56:
                    cls = Class.forName("unnamed.atu");
                    break;
                case 59:
                    cls = Class.forName("unnamed.ats");
                    break;
                case 60:
                    cls = Class.forName("unnamed.avr");
                    break;
                case 64:
                    cls = Class.forName("unnamed.OrderedGroup");
                    break;
                case 66:
                    cls = Class.forName("unnamed.qh");
                    break;
                case 68:
                    cls = Class.forName("unnamed.PlaneSensor");
                    break;
                case 71:
                    cls = Class.forName("unnamed.asj");
                    break;
                case 73:
                    cls = Class.forName("unnamed.ax0");
                    break;
                case 74:
                    cls = Class.forName("unnamed.ax1");
                    break;
                case 77:
                    cls = Class.forName("unnamed.ask");
                    break;
                case 78:
                    cls = Class.forName("unnamed.ax2");
                    break;
                case 80:
                    cls = Class.forName("unnamed.avs");
                    break;
                case 82:
                    cls = Class.forName("unnamed.avo");
                    break;
                case 86:
                    cls = Class.forName("unnamed.ax4");
                    break;
                case 88:
                    cls = Class.forName("unnamed.asl");
                    break;
                case 89:
                    cls = Class.forName("unnamed.ax5");
                    break;
                case 90:
                    cls = Class.forName("unnamed.atv");
                    break;
                case 91:
                    cls = Class.forName("unnamed.ax6");
                    break;
                case 92:
                    cls = Class.forName("unnamed.ax7");
                    break;
                case 94:
                    cls = Class.forName("unnamed.ax8");
                    break;
                case 95:
                    cls = Class.forName("unnamed.ax9");
                    break;
                case 99:
                    cls = Class.forName("unnamed.aya");
                    break;
                case 110:
                    cls = Class.forName("unnamed.avp");
                    break;
                case 112:
                    cls = Class.forName("unnamed.qr");
                    break;
                case 113:
                    cls = Class.forName("unnamed.avv");
                    break;
                case 114:
                    cls = Class.forName("unnamed.ax3");
                    break;
                case 115:
                    cls = Class.forName("unnamed.AudioClip2");
                    break;
                case 116:
                    cls = Class.forName("unnamed.ImageComposer");
                    break;
                case 118:
                    cls = Class.forName("unnamed.MovieTexture");
                    break;
                case 119:
                    cls = Class.forName("unnamed.MediaSource");
                    break;
            }
        } catch (Exception ee) {
        }
        // Unknown or unloadable node types yield null.
        PropertyHolder node = null;
        if (cls != null) {
            try {
                node = (PropertyHolder) cls.newInstance();
            } catch (Exception ee2) {
            }
        }
        return node;
    }

    /**
     * Returns null only when instantiateNode does. Otherwise it returns the new node even when
     * getField or load throws, because the catch only swallows the exception, so the node may come
     * back partly loaded.
     */
    public static PropertyHolder decodeNode(Node3 nodeDef) {
        PropertyHolder targetNode = instantiateNode(nodeDef.getNodeType());
        try {
            if (targetNode != null) {
                // The field count comes from the type code, not from the definition. Fields 0
                // through count-1 are read in index order and handed to load as one array, so load
                // sees slot i at index i.
                Field[] fields = new Field[NodeCodec.typeSlots(nodeDef.getNodeType())];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = nodeDef.getField(i);
                }
                targetNode.load(fields);
            }
        } catch (Exception ee) {
        }
        return targetNode;
    }

    // Decodes the node definition without producing a reference.
    private static RefProperty skipNode(Node3 nodeDef) {
        // The accessor results and the decoded node are all discarded, and the method always
        // returns null. As a result, readObject yields null for parent slot 30 after the
        // definition has gone through decodeNode.
        nodeDef.getNodeType();
        decodeNode(nodeDef);
        nodeDef.isUse();
        nodeDef.hasIdFlag();
        nodeDef.getNodeId();
        return null;
    }

    /**
     * Parent slots 0, 1 and 3 get a ReferenceNode and slot 27 a NodeRef, each built with a null
     * owner, -1 for all three slot numbers and a null name. Slot 30 is decoded and dropped, and
     * any other slot returns null without touching the definition.
     */
    public static RefProperty readObject(Node3 nodeDef) {
        RefProperty ref = null;
        switch (nodeDef.getParentSlot()) {
            case 0:
                ref = new ReferenceNode(null, -1, -1, -1, null);
                break;
            case 1:
                ref = new ReferenceNode(null, -1, -1, -1, null);
                break;
            case 3:
                ref = new ReferenceNode(null, -1, -1, -1, null);
                break;
            case 27:
                ref = new NodeRef(null, -1, -1, -1, null);
                break;
            case 30:
                return skipNode(nodeDef);
        }
        if (ref != null) {
            // nodeDef is passed as a Field, so the Node3 object must be castable to Field at run
            // time; NodeRef.load casts it back to Node3. This cast is outside any try, so a
            // ClassCastException reaches the caller.
            ref.load((Field) nodeDef);
        }
        return ref;
    }
}
