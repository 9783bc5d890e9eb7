package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Maps a region into an Insert of a transform, layer and two ordered groups under the nearest
 * source, at time 0.
 */
public class RegionMapper extends NodeMappingBase
{

	// Set trace on/off
	private static boolean traceEnabled = false;

	// Tree model node for the enclosed region
	private TreeRegion treeRegion = null;

	private static ResourceBundle messages = ResourceBundle.getBundle(
			"alrofen.resources.AlroFenRes", Locale.getDefault());

	public boolean mapRegion() {

		Document context = treeRegion.getContext();
		Hashtable registry = treeRegion.getRegistry();

		// Obtain the parent source node
		LayoutElement2 sourceElement = null;
		// The region must sit somewhere below a LayoutElement2. The source's label names the node that
		// receives both inserts.
		TreeNode parent = treeRegion.getParent();
		while (parent != null) {
			if (parent instanceof LayoutElement2) {
				sourceElement = (LayoutElement2) parent;
				break;
			}
			parent = parent.getParent();
		}

		// With no enclosing source, message "c" is logged and the region detached.
		if (sourceElement == null) {
			MessageFormat msgFmt = new MessageFormat(messages.getString("c"));
			StringBuffer buf = new StringBuffer();
			buf.append(getElement().getTag().getTagName());
			String id = getElement().getId();
			if ((id != null) && (!id.equals(""))) {
				buf.append(" ").append("id").append("=\"").append(id)
						.append("\"");
			}
			log(3, 0, msgFmt.format(new Object[] { buf }), getElement()
					.getTag());
			treeRegion.detach();
			return false;
		}

		// Access the source label (singular name) for the enclosing
		// source element
		String sourceRef = sourceElement.getLabel();

		// Add a <par> element
		Element par = context.createElement("par");
		treeRegion.addStartHandler(par);

		// Regions are inserted at time 0, independent of any timing.
		par.setAttribute("begin", AttributeFormatter.formatTime(0L));

		// Construct the <Insert> child for the region
		Element insertRegion = context.createElement("Insert");
		insertRegion.setAttribute("atNode", sourceRef);
		par.appendChild(insertRegion);

		// Construct the <Transform2D> child for the insert node
		Element transformRegion = context.createElement("Transform2D");
		String transformRegionDEF = treeRegion.getTransformDef();
		transformRegion.setAttribute("DEF", transformRegionDEF);
		registry.put(transformRegionDEF, transformRegion);
		String translationPresent = treeRegion.getTranslation();
		if ((translationPresent != null) && (!translationPresent.equals(""))) {
			transformRegion.setAttribute("translation", translationPresent);
		}
		insertRegion.appendChild(transformRegion);

		// Construct the children child for the transform
		Node transformChildren = transformRegion.appendChild(context
				.createElement("children"));

		// Construct a <Layer2D> for the region child
		Element layer = context.createElement("Layer2D");
		String layerDEF = treeRegion.getLayerDef();
		layer.setAttribute("DEF", layerDEF);
		registry.put(layerDEF, layer);
		String sizePresent = treeRegion.getSize();
		if ((sizePresent != null) && (!sizePresent.equals(""))) {
			layer.setAttribute("size", sizePresent);
		}
		transformChildren.appendChild(layer);

		// Construct the children child for the layer
		Node layerChildren = layer.appendChild(context
				.createElement("children"));

		// Construct an <OrderedGroup> for the layer children
		Element orderedGroup = context.createElement("OrderedGroup");
		String orderedGroupDEF = treeRegion.getGroupDef();
		orderedGroup.setAttribute("DEF", orderedGroupDEF);
		registry.put(orderedGroupDEF, orderedGroup);
		layerChildren.appendChild(orderedGroup);
		orderedGroup.appendChild(context.createElement("children"));

		// Prepare an <OrderedGroup> to hold the media for the region
		Element regionOrderedGroup = context.createElement("OrderedGroup");
		// The media group's DEF is the region's label, so media can address the region by that
		// name.
		String regionOrderedGroupDEF = treeRegion.getLabel();
		regionOrderedGroup.setAttribute("DEF", regionOrderedGroupDEF);
		registry.put(regionOrderedGroupDEF, regionOrderedGroup);
		layerChildren.appendChild(regionOrderedGroup);

		// Prepare a children child for the ordered group
		regionOrderedGroup.appendChild(context.createElement("children"));

		// Construct <Insert> for the region layer ordering
		Element setOrder = context.createElement("Insert");
		setOrder.setAttribute("atNode", sourceRef);
		setOrder.setAttribute("atField", "order");
		setOrder.setAttribute("position", "END");
		// The layer order value appended at END comes from computePosition.
		String layerOrderValue = computePosition();
		setOrder.setAttribute("value", layerOrderValue);
		par.appendChild(setOrder);

		return true;
	}

	public void activate() {
		if (traceEnabled) {
			log(1, 0, "GrpRegion.doMapping() - entered convertElement="
					+ getElement());
		}

		boolean success = mapRegion();

		if (traceEnabled) {
			log(1, 0, "GrpRegion.doMapping() - exiting success=" + success);
		}
	}

	// Uses the region's own z-index, else the nearest preceding sibling's,
	// else the smallest following one, else "1"
	public String computePosition() {

		String zIndex = treeRegion.getZIndex();
		if ((zIndex != null) && (!zIndex.equals(""))) {
			return zIndex;
		}

		String preceedingPosition = null;
		TreeNode parent = treeRegion.getParent();
		Vector children = parent.getChildren();
		// Assumes the region is among its parent's children. Only TreeRegion siblings with a
		// non-empty z-index are considered.
		int ourIndex = children.indexOf(treeRegion);
		// A preceding sibling's z-index is returned verbatim, with no parsing.
		for (int i = ourIndex - 1; i >= 0; i--) {
			Object sibling = children.elementAt(i);
			if (sibling instanceof TreeRegion) {
				TreeRegion siblingElement = (TreeRegion) sibling;
				String siblingZIndex = siblingElement.getZIndex();
				if ((siblingZIndex != null) && (!siblingZIndex.equals(""))) {
					preceedingPosition = siblingZIndex;
					break;
				}
			}
		}

		if (preceedingPosition != null) {
			return preceedingPosition;
		}

		int lastIndex = children.size();
		Integer smallestElement = null;
		// Following siblings whose z-index fails to parse are ignored. For example, z-indexes "5",
		// "x" and "3" give "3".
		for (int i = ourIndex + 1; i < lastIndex; i++) {
			Object sibling = children.elementAt(i);
			if (sibling instanceof TreeRegion) {
				TreeRegion siblingElement = (TreeRegion) sibling;
				String siblingZIndex = siblingElement.getZIndex();
				if ((siblingZIndex != null) && (!siblingZIndex.equals(""))) {
					Integer candidateValue = ColorParser
							.parseInteger(siblingZIndex);
					if (candidateValue != null) {
						if (smallestElement == null) {
							smallestElement = candidateValue;
						} else if (candidateValue.compareTo(smallestElement) < 0) {
							smallestElement = candidateValue;
						}
					}
				}
			}
		}

		if (smallestElement != null) {
			return smallestElement.toString();
		}

		return "1";
	}

	// Attach method
	public void attach(AlroFenConverter2 struke, XmlElement convertElement)
			throws Exception {

		super.attach(struke, convertElement);

		// Only TreeRegion elements are accepted, otherwise attachment fails.
		if (convertElement instanceof TreeRegion) {
			treeRegion = (TreeRegion) convertElement;
			if (traceEnabled) {
				log(1, 0, "GrpRegion.init() - treeRegion_=" + treeRegion);
			}
		} else {
			if (traceEnabled) {
				log(1, 0, "GrpRegion.init() - element=" + convertElement
						+ " is not an instance of region");
			}
			throw new Exception("");
		}
	}

	// Create a textual representation of the class
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<region>");
		buffer.append(super.toString());
		buffer.append("</region>");
		return buffer.toString();
	}

}
