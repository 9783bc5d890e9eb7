package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an outline placed directly in defs to a shape holding its LineProperties, named by the
 * defs id so that uses can refer to it.
 */
public class XchOutline extends MediaChildrenElement
{
  private ve outline = null;

  public Element buildShape()
  {
    // The outline is set by attach, so this must run after attach.
    Document context = outline.getContext();
    Element shape = context.createElement("Shape");
    // Builds Shape, appearance, Appearance, material, Material2D and lineProps, with the named
    // LineProperties innermost.
    shape.appendChild(context.createElement("appearance")).appendChild(context.createElement("Appearance"))
      .appendChild(context.createElement("material")).appendChild(context.createElement("Material2D"))
      .appendChild(context.createElement("lineProps")).appendChild(buildFontStyle());
    return shape;
  }

  /** The LineProperties of the outline, under its defs id. */
  public Element buildFontStyle()
  {
    Element holder = outline.getContext().createElement("lineProps");
    // MedOutline writes into a throwaway holder, and its first child is taken as the node.
    new MedOutline().write(outline, new ElementRef(outline.getKey(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)), holder);
    Element node = (Element) holder.getFirstChild();
    String def = outline.getXmtaDefsId();
    node.setAttribute("DEF", def);
    // Registered under the defs id so that uses can find the node.
    outline.getRegistry().put(def, node);
    return node;
  }

  public void attach(AlroFenConverter2 manager, XmlElement element) throws Exception
  {
    super.attach(manager, element);
    // super.attach has already run when anything of another type is refused.
    if (!(element instanceof ve)) throw new Exception("");
    outline = (ve) element;
  }

  public String toString()
  {
    return "<XchOutline>" + super.toString() + "</XchOutline>";
  }
}
