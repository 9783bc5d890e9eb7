/*
 * Strips DEF attributes whose names nothing refers to. A recursive scan of the whole tree from the
 * root collects DEF names, split into ROUTE elements and all others, and referenced names, split
 * into atRoute references and the rest (USE, atNode, fromNode, toNode). Each DEF table is then
 * checked against its matching reference table, and a DEF with no reference loses only its
 * attribute; the element itself stays in the tree.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.NamedNodeMap;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*<p>An optimization which removes unused definitions.
*/
public class yc extends Optimization    {



   /**
    *Default constructor.
    */
    public yc() {
        super();
    }


    public boolean optimize (AlroFenConverter2 parent, Document doc, int[] optimizationOrder)  {

       if (!super.optimize(parent, doc, optimizationOrder))
          return false;


        // Reached only after the base check passes, so getRoot is already set.
        runPass();

        return true;
    }



    public int getType ()  {
        return 1;
    }



    private void runPass ()  {

        // Fresh tables on each run, so no names carry over between documents; ordinary DEFs are
        // matched against USE-style references and ROUTE DEFs only against atRoute references.
        Hashtable useTable = new Hashtable(89);
        Hashtable routeUseTable = new Hashtable(89);
        Hashtable translateTable = new Hashtable(89);
        Hashtable useRouteTable = new Hashtable(89);

        scanNode (getRoot(), useTable, translateTable, routeUseTable, useRouteTable);

        removeUnusedDefinitions(useTable, translateTable);
        removeUnusedDefinitions(routeUseTable, useRouteTable);

    }



    private void removeUnusedDefinitions (Hashtable useTable, Hashtable translateTable)  {

        Enumeration keys = translateTable.keys();

        while (keys.hasMoreElements()) {

            String defValue = (String)keys.nextElement();
            // Reference tables hold placeholder values, so only key presence matters. Example: DEF
            // "A" with a USE "A" elsewhere keeps its DEF, while DEF "B" that is never referenced
            // has it removed.
            Object use = useTable.get(defValue);

            if (use == null) {
                Element def = (Element)translateTable.get(defValue);

                try {
                    // Any exception from the removal is swallowed so the remaining definitions are
                    // still processed.
                    def.removeAttribute("DEF");
                }  catch (Exception x)  {
                }

            }
        }
    }



   /**
    *<p>Scan entire document for USE elements to determine which DEFs are unused.
    *Each referenced identifier is inserted into a use table and each DEF into a translate table.
    *@param node element to scan
    *@param useTable identifiers referenced by nodes
    *@param translateTable DEF identifiers of nodes other than ROUTE
    *@param routeUseTable identifiers referenced by atRoute
    *@param translateRouteTable DEF identifiers of ROUTE nodes
    */
    public void scanNode(Element node, Hashtable useTable, Hashtable translateTable, Hashtable routeUseTable,
        Hashtable translateRouteTable) {

		NamedNodeMap atts = node.getAttributes();

		if (atts != null) {

			Node attr = atts.getNamedItem ("DEF");

			if (attr != null) {

				String value = attr.getNodeValue();

                // If two elements share a DEF name, the later one in document order replaces the
                // earlier in the table, so only that one can lose its attribute.
                if (node.getNodeName().equals("ROUTE"))
                    translateRouteTable.put(value, node);
                else
                    translateTable.put(value, node);
			}

			attr = atts.getNamedItem ("USE");

			if (attr != null) {

				String value = attr.getNodeValue();

                // A name referenced several times is stored once.
                if (useTable.get(value) == null)
                    useTable.put(value, new Object());

			}

			attr = atts.getNamedItem ("atNode");

			if (attr != null) {

				String value = attr.getNodeValue();

                if (useTable.get(value) == null)
                    useTable.put(value, new Object());

			}

			attr = atts.getNamedItem ("fromNode");

			if (attr != null) {

				String value = attr.getNodeValue();

                if (useTable.get(value) == null)
                    useTable.put(value, new Object());

			}

			attr = atts.getNamedItem ("toNode");

			if (attr != null) {

				String value = attr.getNodeValue();

                if (useTable.get(value) == null)
                    useTable.put(value, new Object());

			}

			attr = atts.getNamedItem ("atRoute");

			if (attr != null) {

				String value = attr.getNodeValue();

                if (routeUseTable.get(value) == null)
                    routeUseTable.put(value, new Object());

			}

		}

		NodeList children = node.getChildNodes();

		if (children != null) {

			Node child = null;
			int i = 0;
			int bound = children.getLength();

			while (i < bound) {
				child = children.item(i++);

				// Only element children are visited; text and other node kinds are skipped.
				if (child instanceof Element)
					scanNode((Element)child, useTable, translateTable, routeUseTable, translateRouteTable);
			}

		}
    }


}
