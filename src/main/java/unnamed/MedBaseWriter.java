package unnamed;

import org.w3c.dom.Element;

/**
 * Base of the writers that the media mappers load by class name to write the XMT-A form of one
 * child element (material, outline, texture, font style, hotspot, transformation). Each writer
 * writes the forms it knows and leaves the others alone.
 */
public abstract class MedBaseWriter
{
  /** Writes the XMT-A form of element, for the instance key, under parent. */
  public void write(XmlElement element, ElementRef key, Element parent)
  {
  }

  /** Writes the XMT-A form of element under parent, and its second node under second. */
  public void write(XmlElement element, ElementRef key, Element parent, Element second)
  {
  }

  /** Writes a transformation's values onto the Switch, Transform2D or position nodes given. */
  public void writeTransform(XmlElement transformation, Element switchElement, Element transformElement, Element positionElement)
  {
  }
}
