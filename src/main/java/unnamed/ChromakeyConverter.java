package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.util.Hashtable;

/**
 * Builds the OrderedGroup, Switch, Transform2D and OrderedGroup chain for a hotspots element under
 * the given parent.
 */
public class ChromakeyConverter extends MedBaseWriter {
  /**
   * Convert element to MPEG VRML
   * 
   * <p>
   * Only <em>hotspots</em> elements are supported for convertion.
   * 
   * @param element
   *            <em>XmlElement</em> for the hotspots element.
   * @param key
   *            <em>ElementRef</em> for the hotspots element.
   * @param VRMLParent
   *            Top level <em>VRML</em> node; an <em>OrderedGroup</em> with
   *            <em>children</em> is added below it.
   */
  public void write(XmlElement element, ElementRef key, Element VRMLParent) {
    if (!(element instanceof HotspotsElement)) {
      return;
    }

    HotspotsElement chromakeyElement = (HotspotsElement) element;
    Document context = chromakeyElement.getContext();
    Hashtable registry = chromakeyElement.getRegistry();
    // With no parent nothing is built, but non-hotspots elements were already skipped above.
    if (VRMLParent == null) {
      return;
    }
    Node children = VRMLParent.appendChild(context.createElement("OrderedGroup")).appendChild(
        context.createElement("children"));
    Element switchNode = context.createElement("Switch");
    // Choice 0 makes the single Transform2D branch the visible one.
    switchNode.setAttribute("whichChoice", "0");
    children.appendChild(switchNode);
    Node choiceChildren = switchNode.appendChild(context.createElement("choice")).appendChild(
        context.createElement("Transform2D")).appendChild(context.createElement("children"));
    Element orderedGroup = context.createElement("OrderedGroup");
    String defName = chromakeyElement.getKey(key);
    orderedGroup.setAttribute("DEF", defName);
    // Registering the DEF name lets later conversions find this group and add content to its
    // children node.
    registry.put(defName, orderedGroup);
    choiceChildren.appendChild(orderedGroup);
    orderedGroup.appendChild(context.createElement("children"));
  }

  /**
   * return string representation
   */
  public String toString() {
    return "<MedChromakey>" + super.toString() + "</MedChromakey>";
  }
}
