/*
 * Turns a material element into a Material2D DOM element and appends it under the given parent. It
 * gives the element a DEF key and stores it in the shared registry under that key. It then copies
 * the emissive color, filled and transparency strings as attributes. Finally it adds a lineProps
 * child and passes the first child that implements Widthed to an outline writer loaded by class
 * name. Input that is not a MaterialElement, or a null parent, makes it return before anything is
 * created.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * include container for material element
 */

public class MedMaterial extends MedBaseWriter {
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
      debug = enabled;
    }

    // Process material element
    public void write( XmlElement this1, ElementRef ek, Element elem ) {
      if ( (this1 instanceof MaterialElement) == false )
        return;
      MaterialElement thismaterial = (MaterialElement)this1;
      Document doc = thismaterial.getContext();
      Hashtable registry = thismaterial.getRegistry();
      // This check runs after the context and registry are read, but before any element is created
      // or registered.
      if ( elem == null )
        return;
      Element materialelem;
      materialelem = doc.createElement( "Material2D" );
      String key = thismaterial.getKey( ek );
      materialelem.setAttribute( "DEF", key );
      // An existing registry entry with the same key is replaced by this element.
      registry.put( key, materialelem );
      elem.appendChild( materialelem );

      String emissiveColorstring = thismaterial.getEmissiveColor();
      if ( emissiveColorstring != null ) {
        // On a freshly created element a missing attribute reads as an empty string, so the value
        // is set whenever it is non-empty.
        String tmp = materialelem.getAttribute("emissiveColor");
        if (tmp == null || tmp.equals( emissiveColorstring ) == false)
          materialelem.setAttribute( "emissiveColor", emissiveColorstring );
        }
      String filledstring = thismaterial.getFilled();
      if ( filledstring != null ) {
        String tmp = materialelem.getAttribute( "filled" );
        if ( tmp == null || tmp.equals( filledstring ) == false )
          materialelem.setAttribute( "filled", filledstring );
      }

      String transparencystring = thismaterial.getTransparency();
      if ( transparencystring != null ) {
        String tmp = materialelem.getAttribute( "transparency" );
        if ( tmp == null || tmp.equals( transparencystring ) == false )
          materialelem.setAttribute( "transparency", transparencystring );
      }
      // lineProps is attached before the outline lookup, so it stays empty if no child has a width
      // or loading fails.
      Element lineElement = doc.createElement("lineProps");
      materialelem.appendChild(lineElement);
      try {
        // Any failure here is caught below: the class being absent, it failing to instantiate, or
        // an error thrown by the write itself.
        MedBaseWriter outline = (MedBaseWriter)Class.forName("unnamed.MedOutline").newInstance();
        Enumeration chillun = this1.getChildren().elements();
        // Use the first child that has a width
        while(chillun.hasMoreElements()) {
          XmlElement child = (XmlElement)chillun.nextElement();
          if(child instanceof Widthed) {
              outline.write(child, ek, lineElement);
              // Only the first Widthed child is written; later ones are ignored.
              break;
          }
        }
      }
      catch ( Exception e ) {
        // Failures are silent unless debug is on, and the partly built Material2D element stays
        // attached.
        if ( debug )
          this1.reportMessage( 1, 0, "MedMaterial.setMaterial() - Unable to create class=" + "outline" +
                              " exception=" + e );
        return;
      }
    }


    // display routine for class
    public String toString() {
      return "<MedMaterial>" + super.toString() + "</MedMaterial>";
    }
  }
