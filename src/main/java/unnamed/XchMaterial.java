package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps a material placed directly in defs to a shape holding its Material2D, named by the defs
 * id so that uses can refer to it.
 */
public class XchMaterial extends MediaChildrenElement
{
  private MaterialElement material = null;

  public Element buildShape()
  {
    // The material is set by attach, so this must run after attach.
    Document context = material.getContext();
    Element shape = context.createElement("Shape");
    // Builds Shape, appearance, Appearance and material, then places the named Material2D under
    // them.
    shape.appendChild(context.createElement("appearance")).appendChild(context.createElement("Appearance"))
      .appendChild(context.createElement("material")).appendChild(buildFontStyle());
    return shape;
  }

  /** The Material2D of the material, under its defs id. */
  public Element buildFontStyle()
  {
    Element holder = material.getContext().createElement("material");
    // MedMaterial writes into a throwaway holder, and its first child is taken as the node.
    new MedMaterial().write(material, new ElementRef(material.getKey(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)), holder);
    Element node = (Element) holder.getFirstChild();
    String def = material.getXmtaDefsId();
    node.setAttribute("DEF", def);
    // Registered under the defs id so that uses can find the node.
    material.getRegistry().put(def, node);
    return node;
  }

  public void attach(AlroFenConverter2 manager, XmlElement element) throws Exception
  {
    super.attach(manager, element);
    // super.attach has already run when anything but a MaterialElement is refused.
    if (!(element instanceof MaterialElement)) throw new Exception("");
    material = (MaterialElement) element;
  }

  public String toString()
  {
    return "<XchMaterial>" + super.toString() + "</XchMaterial>";
  }
}
