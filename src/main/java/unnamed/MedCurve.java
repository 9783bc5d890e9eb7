/*
 * Converts the attached PointsElement into a DOM Curve2D element and appends it to a geometry
 * element supplied by the caller. The Curve2D is registered under an id derived from the key. When
 * points are present, a point child holding a Coordinate2D, registered under its own key-derived
 * id, carries them. Fineness and type are copied as attributes. attach must succeed before
 * fillGeometry, which dereferences the attached element.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Hashtable;

public class MedCurve extends MediaElementMapper {

    private static boolean i_iTracing = false;
    private PointsElement i_treeCurve = null;

    public MedCurve() {
    }

    public boolean fillGeometry(Element geometryElement, ElementRef key) {
        Document context = i_treeCurve.getContext();
        Hashtable registry = i_treeCurve.getRegistry();

        Node defAssociate = null;
        Element element;
        String oldContent;
        String newContent;

        // Both ids come from the same key, and each registry.put replaces any entry already stored
        // under that id.
        String typeId = i_treeCurve.getTypeId(key);
        Element xmtaElement = context.createElement("Curve2D");
        xmtaElement.setAttribute("DEF", typeId);
        registry.put(typeId, xmtaElement);

        String pointsContent = i_treeCurve.getPoints();
        // Without points, no point or Coordinate2D child is created and only the curve's own
        // attributes are set.
        if (pointsContent != null) {
            defAssociate = context.createElement("point");
            xmtaElement.appendChild(defAssociate);

            element = context.createElement("Coordinate2D");
            String pointsId = i_treeCurve.getPointsId(key);
            element.setAttribute("DEF", pointsId);
            registry.put(pointsId, element);

            // The Coordinate2D is attached before its attribute is set; as a live DOM node it
            // still receives the value.
            defAssociate.appendChild(element);

            oldContent = element.getAttribute("point");
            newContent = pointsContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                element.setAttribute("point", newContent);
            }
        }

        String finenessContent = i_treeCurve.getFineness();
        if (finenessContent != null) {
            oldContent = xmtaElement.getAttribute("fineness");
            newContent = finenessContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                xmtaElement.setAttribute("fineness", newContent);
            }
        }

        String typeContent = i_treeCurve.getType();
        if (typeContent != null) {
            oldContent = xmtaElement.getAttribute("type");
            newContent = typeContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                xmtaElement.setAttribute("type", newContent);
            }
        }

        // The curve is appended only after all its attributes are set, and every path returns
        // true.
        geometryElement.appendChild(xmtaElement);
        return true;
    }

    public void attach(AlroFenConverter2 manager, XmlElement convertedElement) throws Exception {
        super.attach(manager, convertedElement);

        // super.attach has already run when a non-PointsElement is rejected, leaving the field
        // null.
        if (!(convertedElement instanceof PointsElement)) {
            if (i_iTracing) {
                log(1, 0, new StringBuffer("MedCurve.init() - element=").append(convertedElement).append(" is not an instance of alrofen.tree.curve").toString());
            }
            throw new Exception("");
        }
        i_treeCurve = (PointsElement) convertedElement;

        if (i_iTracing) log(1, 0, new StringBuffer("MedCurve.init() - treeCurve_=").append(i_treeCurve).toString());
    }

    public String toString() {
        return new StringBuffer("<MedCurve>").append(super.toString()).append("</MedCurve>").toString();
    }
}
