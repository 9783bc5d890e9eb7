/*
 * Declares the callbacks for document content: XML and text declarations, elements, attributes,
 * text, comments, CDATA and document boundaries, each able to throw ParseException.
 * DocumentHandlerBase implements it together with DtdEventHandler and SectionEventHandler and
 * registers itself with a parser configuration, so one object receives all three kinds of event,
 * with empty bodies by default.
 */
package unnamed;

/**
 * Receives document content events.
 */
public abstract interface ContentEventHandler
{
  public abstract void startElement(ElementName element, String attrTypeByClosingCharacter2, XmlAttributes currentAttributes, Augmentations augs)
    throws ParseException;

  public abstract void textDecl(String version, String encoding, String standalone, Augmentations augs)
    throws ParseException;

  public abstract void xmlDecl(String version, String encoding, String standalone, Augmentations augs)
    throws ParseException;

  public abstract void characters(CharacterData contents, Augmentations augs)
    throws ParseException;

  public abstract void ignorableWhitespace(String namespace, CharacterData contents, Augmentations augs)
    throws ParseException;

  public abstract void startAttributes(ElementInfo elementInfo, Attributes attributes, Augmentations augs)
    throws ParseException;

  /**
   * In DocumentHandlerBase this default calls startAttributes and then endAttributes with the same
   * element info, so overriding those two also covers this event unless startEntity itself is
   * overridden.
   */
  public abstract void startEntity(ElementInfo elementInfo, Attributes attributes, Augmentations augs)
    throws ParseException;

  public abstract void startGeneralEntity(String name, ResourceIdentifier identifier, String encoding, Augmentations augs)
    throws ParseException;

  public abstract void comment(String comment, String metaChars, Augmentations augs)
    throws ParseException;

  public abstract void processingInstruction(String tag, Augmentations augs)
    throws ParseException;

  public abstract void startCdata(CharacterData characters, Augmentations augs)
    throws ParseException;

  public abstract void endCdata(CharacterData characters, Augmentations augs)
    throws ParseException;

  public abstract void endAttributes(ElementInfo elementInfo, Augmentations augs)
    throws ParseException;

  public abstract void startDocument(Augmentations augs)
    throws ParseException;

  public abstract void endDocument(Augmentations augs)
    throws ParseException;

  public abstract void endContent(Augmentations augs)
    throws ParseException;

  /**
   * DocumentHandlerBase keeps the sink in its public elementSink field and returns it unchanged
   * from getElementSink.
   */
  public abstract void setElementSink(ElementSink field);

  public abstract ElementSink getElementSink();
}
