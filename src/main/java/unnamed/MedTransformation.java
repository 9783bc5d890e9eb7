package unnamed;

import org.w3c.dom.Element;

/**
 * Writes an XMT-O transformation onto the nodes of a media element instance: its visibility onto
 * the Switch, its geometry onto the Transform2D and its order onto the position Insert.
 */
public class MedTransformation extends MedBaseWriter
{
  /**
   * GEOMETRY and the values array in writeTransform must keep the same order.
   */
  private static final String[] GEOMETRY = {"center", "scale", "translation", "scaleOrientation", "rotation"};

  public void writeTransform(XmlElement element, Element switchElement, Element transformElement, Element positionElement)
  {
    // Other element types write nothing. Each target node may be null, and a null node skips just
    // its part.
    if (!(element instanceof TransformAttributes)) return;
    TransformAttributes transformation = (TransformAttributes) element;
    if (switchElement != null && transformation.getVisibility() != null)
      switchElement.setAttribute(transformation.getParamName("visibility"), transformation.getVisibility());
    if (transformElement != null)
    {
      String[] values = {transformation.getCenter(), transformation.getScale(), transformation.getTranslation(),
                         transformation.getScaleOrientation(), transformation.getRotation()};
      for (int i = 0; i < GEOMETRY.length; i++)
        if (values[i] != null) transformElement.setAttribute(transformation.getParamName(GEOMETRY[i]), values[i]);
    }
    // The label becomes the Insert's value attribute as is.
    if (positionElement != null && transformation.getLabel() != null)
      positionElement.setAttribute("value", transformation.getLabel());
  }

  public String toString()
  {
    return "<MedTransformation>" + super.toString() + "</MedTransformation>";
  }
}
