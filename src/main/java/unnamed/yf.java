/*
 * Deletes childless elements whose names appear in a fixed list, provided every attribute they
 * carry is allowed for that name. A static table, built once by the first constructor, maps
 * element name to allowed attribute name to allowed values, where an empty value list accepts any
 * value. The tree is processed bottom-up, so a parent emptied by removing its children can itself
 * be removed in the same pass.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.NamedNodeMap;
import java.util.Hashtable;

/**
*<p>An optimization to remove empty grouping nodes without attributes or only attributes with default values.
*/
public class yf extends Optimization {
    /**
     * Shared by all instances and never rebuilt once filled.
     */
    private static Hashtable elementTable = null;


   /**
    *Constructor.
    */
    public yf() {
        super();
        // Must be filled before removeEmptyNodes, which reads it without a null check.
        buildElementTable();
    }



    public boolean optimize (AlroFenConverter2 parent, Document doc, int[] optimizationOrder)  {

        if (!super.optimize(parent, doc, optimizationOrder))
           return false;

        removeEmptyNodes(getRoot());

        return true;
    }


    public int getType ()  {
        return 3;
    }




    private static void buildElementTable()  {

        if (elementTable != null)
            return;

        // Each row is element name and optional attribute name, then the allowed values. Rows with
        // a null attribute only register the element, which then allows no attributes at all.
        String[][][] nodeArray = {
            {{"Appearance", null}, new String[]{}},
            {{"appearance", null}, new String[]{}},
            {{"children", null}, new String[]{}},
            {{"choice", null}, new String[]{}},
            {{"fontStyle", null}, new String[]{}},
            {{"Group", null}, new String[]{}},
            {{"ImageTexture", null}, new String[]{}},
            {{"Layer2D", null}, new String[]{}},
            {{"lineProps", null}, new String[]{}},
            {{"material", null}, new String[]{}},
            {{"Material2D", null}, new String[]{}},
            {{"MaterialKey", null}, new String[]{}},
            {{"OrderedGroup", null}, new String[]{}},
            {{"Switch", "whichChoice"}, new String[]{}},
            {{"texture", null}, new String[]{}},
            {{"TextureTransform", null}, new String[]{}},
            {{"textureTransform", null}, new String[]{}},
            {{"TouchSensor", "enabled"}, new String[]{"false"}},
            {{"TouchSensor", null}, new String[]{}},
            {{"Transform2D", null}, new String[]{}}
        };

        elementTable = new Hashtable(89);

        for (int i = 0; i < nodeArray.length; i++)  {

            Object attributes = elementTable.get(nodeArray[i][0][0]);

            if (attributes == null) {
                attributes = new Hashtable(89);
                elementTable.put(nodeArray[i][0][0], attributes);
            }

            Hashtable attributeTable = (Hashtable)attributes;

            // The first row for an attribute wins; later rows naming the same element and
            // attribute are ignored.
            if ((nodeArray[i][0][1] != null) && (attributeTable.get(nodeArray[i][0][1]) == null))
                attributeTable.put(nodeArray[i][0][1], nodeArray[i][1]);

        }

    }




   /**
    *Scans document for any empty grouping nodes to remove.
    *@param node element to scan
    */
    public void removeEmptyNodes(Element node) {

		// process children depth first; a removed child shrinks the list
		NodeList children = node.getChildNodes();

		if (children != null) {

			int i = 0;
			int bound = children.getLength();

			while (i < bound) {

				Node child = children.item(i);

				if (child instanceof Element)
					removeEmptyNodes((Element)child);

				// When the child was removed the list shrinks, so the index stays put and now
				// points at the next sibling; otherwise it advances. Example: with three children
				// where the first is removed, i stays 0 and bound drops to 2.
				if (bound == children.getLength())
					i++;
				else
					bound = children.getLength();

			}

		}

		// now check current node

        children = node.getChildNodes();

        // Any remaining child, including a text or comment node, keeps the element.
        if ((children != null) && (children.getLength() != 0))
            return;

        String nodeName = node.getNodeName();
        Object attributeTable = elementTable.get(nodeName);

        if (attributeTable == null)
            return;

        Hashtable attributes = (Hashtable)attributeTable;
		NamedNodeMap atts = node.getAttributes();

		if ((atts != null) && (atts.getLength() != 0)) {

            String[] attrNames = new String[atts.getLength()];
            String[] attrValues = new String[atts.getLength()];

            for (int i = 0; i < attrNames.length; i++)  {

                Node attr = atts.item(i);
                attrNames[i] = attr.getNodeName();
                attrValues[i] = attr.getNodeValue();

            }

            for (int i = 0; i < attrNames.length; i++)  {

                Object values = attributes.get(attrNames[i]);

                // An attribute not allowed for this element keeps it. Example: a Switch with only
                // whichChoice is removed whatever the value; a TouchSensor with enabled="false" is
                // removed, with enabled="true" it is kept.
                if (values == null)
                    return;

                String[] valueArray = (String[])values;

                // an empty list accepts any value
                if (valueArray.length == 0)
                    continue;

                boolean match = false;

                for (int j = 0; j < valueArray.length; j++) {

                    // Exact string comparison, so "FALSE" does not match "false".
                    if (valueArray[j].equals(attrValues[i])) {
                        match = true;
                        break;
                    }

                }

                if (!match)
                    return;

            }

		}

        // Reached only for a childless, listed element whose attributes all passed; it is detached
        // from its parent.
        node.getParentNode().removeChild(node);
    }



}
