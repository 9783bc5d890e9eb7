package unnamed;

import org.w3c.dom.Element;

/**
 * Writes the MaterialKey of a chromakey child into the material field of a visual element.
 */
public class MaterialKeyWriter extends MedBaseWriter {

  /**
   * FIELDS and the values array in write must keep the same order: index i of one names index i of
   * the other.
   */
  private static final String[] FIELDS = { "keyColor", "isKeyed", "isRGB", "lowThreshold", "highThreshold", "transparency" };

  public void write(XmlElement element, ElementRef key, Element parent) {
    // Only chromakey elements are written; anything else, or a null parent, adds nothing.
    if (!(element instanceof ChromaKeyElement) || parent == null) {
      return;
    }
    ChromaKeyElement chromakey = (ChromaKeyElement) element;
    Element materialKey = chromakey.getContext().createElement("MaterialKey");
    // The DEF is the one the chromakey's parameters are animated under for this key.
    String def = chromakey.getKey(key);
    materialKey.setAttribute("DEF", def);
    // The node is registered under the same DEF it carries.
    chromakey.getRegistry().put(def, materialKey);
    String[] values = { chromakey.getKeyColor(), chromakey.getKeyed(), chromakey.getRgb(),
        chromakey.getLowThreshold(), chromakey.getHighThreshold(), chromakey.getTransparency() };
    // A null value leaves its attribute out rather than writing it empty.
    for (int i = 0; i < FIELDS.length; i++) {
      if (values[i] != null) {
        materialKey.setAttribute(FIELDS[i], values[i]);
      }
    }
    parent.appendChild(materialKey);
  }

  public String toString() {
    return "<MedMaterialKey>" + super.toString() + "</MedMaterialKey>";
  }
}
