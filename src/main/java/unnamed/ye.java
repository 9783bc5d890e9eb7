/*
 * Removes attributes whose text equals a known default for that element and field. A static
 * lookup, built once by the first constructor and shared by all instances, maps element name to
 * field name to a set of default values: single Boolean, Long, Double or String values, or Vectors
 * for multi-part fields such as colors and 2D vectors. optimize walks the tree depth first from
 * the root, and for each element with an entry parses every attribute's text into the default's
 * type and deletes the attribute when it equals a default.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.NamedNodeMap;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*<p>An optimization to remove attributes which have a value which is
*equal to the default field value.
*/
public class ye extends Optimization {
    /**
     * Null until the first constructor call; after that reused by every instance and never
     * rebuilt.
     */
    private static Hashtable defaults = null;



   /**
    *Constructor.
    */
    public ye() {
        super();
        // Must be filled before removeDefaults runs, since that method reads the table without a
        // null check.
        buildDefaults();
    }



    public boolean optimize (AlroFenConverter2 parent, Document doc, int[] optimizationOrder)  {

        if (!super.optimize(parent, doc, optimizationOrder))
           return false;

        // Starts at the document element, so the root itself can also lose default attributes.
        removeDefaults(getRoot());

        return true;
    }




    public int getType ()  {
        return 2;
    }





    /**
    *<p>Table is structured as follows.
    *<ol>
    *<li>Key is node name, value is hashtable of fields.
    *<li>Key is field name, value is hashtable of default values for the field.
    *<li>Key is the default value for boolean, long, double and string values; key is vector of all values if the field has several.
    *</ol>
    */
    private void buildDefaults ()  {

         // Later instances skip the rebuild because the static table is already filled.
         if (defaults != null)
            return;

        // Each row is element name, field name, then the default; rows with more than three
        // entries hold the parts of one multi-part value in order, e.g. Background2D backColor is
        // the three-part value 0 0 0. String defaults include their quote characters, so they
        // match only attribute text written with those quotes.
        Object[][] defaultArray = {
            {"AudioSource", "pitch", new Double(1.0)},
            {"AudioSource", "speed", new Double(1.0)},
            {"AudioSource", "startTime", new Double(0.0)},
            {"AudioSource", "stopTime", new Double(0.0)},
            {"AudioSource", "numChan", new Long(1)},
            {"Background2D", "backColor", new Double(0.0), new Double(0.0), new Double(0.0)},
            {"Bitmap", "scale", new Double(-1.0), new Double(-1.0)},
            {"Curve2D", "fineness", new Double(0.5)},
            {"FontStyle", "family", "\"SERIF\""},
            {"FontStyle", "horizontal", Boolean.TRUE},
            {"FontStyle", "justify", "\"BEGIN\""},
            {"FontStyle", "leftToRight", Boolean.TRUE},
            {"FontStyle", "size", new Double(1.0)},
            {"FontStyle", "spacing", new Double(1.0)},
            {"FontStyle", "style", "\"PLAIN\""},
            {"FontStyle", "topToBottom", Boolean.TRUE},
            {"ImageTexture", "repeatS", Boolean.TRUE},
            {"ImageTexture", "repeatT", Boolean.TRUE},
            {"IndexedFaceSet2D", "colorPerVertex", Boolean.TRUE},
            {"IndexedFaceSet2D", "convex", Boolean.TRUE},
            {"IndexedLineSet2D", "colorPerVertex", Boolean.TRUE},
            {"Layer2D", "size", new Double(-1.0), new Double(-1.0)},
            {"LineProperties", "lineColor", new Double(0.0), new Double(0.0), new Double(0.0)},
            {"LineProperties", "lineStyle", new Long(0)},
            {"LineProperties", "width", new Double(1.0)},
            {"Material2D", "emissiveColor", new Double(0.8), new Double(0.8), new Double(0.8)},
            {"Material2D", "filled", Boolean.FALSE},
            {"Material2D", "transparency", new Double(0.0)},
            {"MaterialKey", "isKeyed", Boolean.FALSE},
            {"MaterialKey", "isRGB", Boolean.FALSE},
            {"MaterialKey", "keyColor", new Double(0.0), new Double(0.0), new Double(0.0)},
            {"MaterialKey", "lowThreshold", new Double(0.0)},
            {"MaterialKey", "highThreshold", new Double(0.0)},
            {"MaterialKey", "transparency", new Double(0.0)},
            {"MovieTexture", "loop", Boolean.FALSE},
            {"MovieTexture", "speed", new Double(1.0)},
            {"MovieTexture", "startTime", new Double(0.0)},
            {"MovieTexture", "stopTime", new Double(0.0)},
            {"MovieTexture", "repeatS", Boolean.TRUE},
            {"MovieTexture", "repeatT", Boolean.TRUE},
            {"Rectangle", "size", new Double(2.0), new Double(2.0)},
            {"Switch", "whichChoice", new Long(-1)},
            {"TemporalGroup", "costart", Boolean.TRUE},
            {"TemporalGroup", "coend", Boolean.FALSE},
            {"TemporalGroup", "meet", Boolean.FALSE},
            {"TemporalTransform", "startTime", new Double(-1.0)},
            {"TemporalTransform", "optimalDuration", new Double(-1.0)},
            {"TemporalTransform", "active", Boolean.FALSE},
            {"TemporalTransform", "speed", new Double(1.0)},
            {"TemporalTransform", "scalability", new Double(1.0), new Double(1.0)},
            {"TemporalTransform", "stretchMode", new Long(0)},
            {"TemporalTransform", "shrinkMode", new Long(0)},
            {"TemporalTransform", "maxDelay", new Double(0.0)},
            {"TextureTransform", "center", new Double(0.0), new Double(0.0)},
            {"TextureTransform", "rotation", new Double(0.0)},
            {"TextureTransform", "scale", new Double(1.0), new Double(1.0)},
            {"TextureTransform", "translation", new Double(0.0), new Double(0.0)},
            {"TimeSensor", "cycleInterval", new Double(1.0)},
            {"TimeSensor", "enabled", Boolean.TRUE},
            {"TimeSensor", "loop", Boolean.FALSE},
            {"TimeSensor", "startTime", new Double(0.0)},
            {"TimeSensor", "stopTime", new Double(0.0)},
            {"TouchSensor", "enabled", Boolean.TRUE},
            {"Transform2D", "center", new Double(0.0), new Double(0.0)},
            {"Transform2D", "rotationAngle", new Double(0.0)},
            {"Transform2D", "scale", new Double(1.0), new Double(1.0)},
            {"Transform2D", "scaleOrientation", new Double(0.0)},
            {"Transform2D", "translation", new Double(0.0), new Double(0.0)},
            {"Valuator", "Factor1", new Long(1)},
            {"Valuator", "Factor2", new Long(1)},
            {"Valuator", "Factor3", new Long(1)},
            {"Valuator", "Factor4", new Long(1)},
            {"Valuator", "Offset1", new Long(0)},
            {"Valuator", "Offset2", new Long(0)},
            {"Valuator", "Offset3", new Long(0)},
            {"Valuator", "Offset4", new Long(0)}
        };

        // Initial capacity only; the tables grow as entries are added.
        defaults = new Hashtable(89);

        for (int i = 0; i < defaultArray.length; i++)  {

            // The first row for an element creates its field table; later rows for the same
            // element add to it.
            Object fields = defaults.get(defaultArray[i][0]);
            Hashtable fieldTable = null;

            if (fields == null) {
                fieldTable = new Hashtable(89);
                defaults.put(defaultArray[i][0], fieldTable);
            }  else  {
                fieldTable = (Hashtable)fields;
            }

            // Likewise each field gets one value table, keyed by the default values themselves.
            Object values = fieldTable.get(defaultArray[i][1]);
            Hashtable useTable = null;

            if (values == null)  {
                useTable = new Hashtable(89);
                fieldTable.put(defaultArray[i][1], useTable);
            }  else {
                useTable = (Hashtable)values;
            }

            // Rows longer than three become a Vector key, so later comparison goes through
            // matchesValue; three-entry rows use the single value as its own key.
            if (defaultArray[i].length != 3)  {

                Vector key = new Vector();

                for (int z = 2; z < defaultArray[i].length; z++)
                    key.add(defaultArray[i][z]);

                boolean found = false;

                Enumeration valueKeys = useTable.keys();

                while (valueKeys.hasMoreElements())  {

                    Object keyValue = valueKeys.nextElement();

                    if (keyValue instanceof Vector)  {

                        Vector keyVector = (Vector)keyValue;

                        if (keyVector.size() == key.size())  {

                            boolean match = true;

                            for (int z = 0; z < key.size(); z++) {
                                if(keyVector.elementAt(z).equals(key.elementAt(z))) {
                                    match = false;
                                    break;
                                }
                            }

                            if (match)
                                found = true;

                            break;
                        }

                    }

                }

                // The Vector is stored as both key and value; only the key is read later.
                if (!found)
                    useTable.put(key, key);

            }  else {

                // A repeated single default is stored once.
                if (useTable.get(defaultArray[i][2]) == null)
                    useTable.put(defaultArray[i][2], defaultArray[i][2]);
            }

        }

    }





    /**
     * Splits the attribute text on spaces and compares it part by part with the Vector's defaults,
     * converting each part to the type of the default at the same position. Example: for
     * Transform2D scale with default 1.0 1.0, text "1 1" parses to 1.0 and 1.0 and matches, while
     * "1 1 1" fails the size check.
     */
    private boolean matchesValue (Vector keyValues, String value)  {

        Vector parsedValues = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(value, " ");

        while (tokenizer.hasMoreTokens())
            parsedValues.add(tokenizer.nextToken().trim());

        if (keyValues.size() != parsedValues.size())
            return false;

        try {

            for (int z = 0; z < parsedValues.size(); z++) {
                Object key = keyValues.elementAt(z);
                String s = (String)parsedValues.elementAt(z);
                Object parsedFrom = null;

                if (key instanceof Boolean)
                    parsedFrom = Boolean.valueOf(s);
                else if (key instanceof Long)
                    parsedFrom = Long.valueOf(s);
                else if (key instanceof Double)
                    parsedFrom = Double.valueOf(s);
                else if (key instanceof String)
                    parsedFrom = s;

                // A default of any other type cannot be compared, so it counts as no match.
                if (parsedFrom == null)
                    return false;

                // Doubles are compared as primitives here, so 0.0 and -0.0 count as equal, unlike
                // Double.equals.
                if (key instanceof Double)  {

                    if (((Double)key).doubleValue() != ((Double)parsedFrom).doubleValue())
                        return false;

                }  else {

                    if (!key.equals(parsedFrom))
                        return false;
                }

            }

        }  catch (Throwable t)  {
            // Unparsable text, e.g. "abc" for a Double part, throws and counts as no match instead
            // of ending the pass.
            return false;
        }

        return true;
    }



   /**
    *Scans document for any attributes which match defaults and removes them.
    *@param node element to scan
    */
    public void removeDefaults(Element node) {

		// Children are handled before their parent; removing attributes does not change the child
		// list, so the fixed bound stays valid.
		NodeList children = node.getChildNodes();

		if (children != null) {

			Node child = null;
			int i = 0;
			int bound = children.getLength();

			while (i < bound) {
				child = children.item(i++);

				if (child instanceof Element)
					removeDefaults((Element)child);
			}

		}

        String nodeName = node.getNodeName();
        // Elements with no entry in the table keep every attribute.
        Object fields = defaults.get(nodeName);

        if (fields == null)
            return;

        Hashtable fieldTable = (Hashtable)fields;
		NamedNodeMap atts = node.getAttributes();

		if (atts == null)
			return;

        // Names and values are copied first because removing from the live attribute map while
        // walking it by index would shift later entries.
        String[] attrNames = new String[atts.getLength()];
        String[] attrValues = new String[atts.getLength()];

        for (int i = 0; i < attrNames.length; i++)  {

            Node attr = atts.item(i);
            attrNames[i] = attr.getNodeName();
            attrValues[i] = attr.getNodeValue();

        }

        for (int i = 0; i < attrNames.length; i++)  {

            // Attributes not listed for this element give null and are kept.
            Object values = fieldTable.get(attrNames[i]);
            boolean match = false;

            // A parse error, e.g. "x" where a Long is expected, jumps to the catch and leaves
            // match false, so the attribute is kept.
            try {

                if (values != null)  {

                    Hashtable valueTable = (Hashtable)values;
                    Enumeration valueKeys = valueTable.keys();

                    while (valueKeys.hasMoreElements())  {

                        Object keyValue = valueKeys.nextElement();
                        // parsedFrom holds the attribute text converted to the default's type;
                        // Boolean.valueOf yields true only for "true" in any letter case and false
                        // for any other text.
                        Object parsedFrom = null;

                        // Multi-part defaults go through matchesValue; a failed Vector match moves
                        // on to the next default for the same field.
                        if (keyValue instanceof Vector) {

                            if (matchesValue ((Vector)keyValue, attrValues[i])) {

                                match = true;
                                break;
                            }

                            continue;

                        }  else if (keyValue instanceof Boolean)
                            parsedFrom = Boolean.valueOf(attrValues[i]);
                        else if (keyValue instanceof Long)
                            parsedFrom = Long.valueOf(attrValues[i]);
                        else if (keyValue instanceof Double)
                            parsedFrom = Double.valueOf(attrValues[i]);
                        else if (keyValue instanceof String)
                            parsedFrom = attrValues[i];

                        if (parsedFrom == null)
                            continue;

                        // Unlike matchesValue, single Doubles use equals, so text "-0.0" does not
                        // match a 0.0 default while "0" and "0.00" do.
                        if (keyValue.equals(parsedFrom))  {

                            match = true;
                            break;
                        }

                    }

                    valueTable.get(attrValues[i]);

                }
            }  catch (Throwable t)  {
            }

            // Removed by name, so the copied index no longer matters.
            if (match)
                atts.removeNamedItem(attrNames[i]);
        }

    }



}
