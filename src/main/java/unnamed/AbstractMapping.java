package unnamed;

import org.w3c.dom.Element;

/**
 * Base of the handlers that map one XMT-O tree element to XMT-A: attach keeps the converter and
 * the element, activate (in the subclass) builds the XMT-A nodes.
 */
public abstract class AbstractMapping implements NodeHandler
{
  private AlroFenConverter2 converter = null;
  private XmlElement element = null;

  /**
   * attach must run before either log method, because converter stays null until then and log
   * would throw NullPointerException.
   */
  public void attach(AlroFenConverter2 converter, XmlElement element) throws Exception
  {
    this.converter = converter;
    this.element = element;
  }

  public XmlElement getElement()
  {
    return element;
  }

  /** Fires a message through the converter. */
  public void log(int level, int code, String msg)
  {
    converter.fireEvent(new ConversionEvent(converter, level, code, msg));
  }

  /** Fires a message about the XMT-O tag that caused it. */
  public void log(int level, int code, String msg, Element tag)
  {
    // Unlike the other overload, this sends a TaggedMessage that carries the XMT-O tag.
    converter.fireEvent(new TaggedMessage(converter, level, code, msg, tag, null));
  }
}
