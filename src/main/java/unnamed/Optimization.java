/*
 * Base for the DOM rewriting passes. optimize stores the converter, document, root element and
 * order array that later calls rely on, then reports whether the pass should run. Subclasses call
 * it first and go on only when it returns true; getRoot, getDocument and log depend on it having
 * run.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
/**
*Virtual superclass for optimization implementations.
*/
public abstract class Optimization    {

    private int[] types = new int[0];
    private AlroFenConverter2 messageHandler = null;
    private Document document = null;
    private Element root = null;


   /**
    *Default constructor.
    */
    public Optimization() {
        super();
    }

    public boolean optimize (AlroFenConverter2 parent, Document doc, int[] optimizationOrder)  {

        messageHandler = parent;
        document = doc;
        root = document.getDocumentElement();
        types = optimizationOrder;

        if ((messageHandler == null) || (document == null))
            return false;

        // True only when the subclass's getType code appears in the order array just stored.
        if (!isTypeEnabled(getType()))
            return false;

        return true;
    }



   /**
    *Utility to fire a Converter event.
    */
    public void log (int severity, int errorType, String message)  {

        messageHandler.fireEvent(new ConversionEvent(messageHandler, severity, errorType, message));
    }



    public abstract int getType();

    public Document getDocument ()  {
        return document;
    }


    public Element getRoot ()  {
        return root;
    }


    public boolean isTypeEnabled(int type)  {

        // Linear scan; an empty array, the initial value, enables no type.
        for (int i = 0; i < types.length; i++)  {
            if (type == types[i])
                return true;
        }

        return false;
    }



}
