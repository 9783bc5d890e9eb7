/*
 * Declares the callbacks for DTD events: the root element, internal and external subsets, entity,
 * element and attribute declarations, and ignored characters. comment, characters and
 * ignorableWhitespace have the same signatures as in ContentEventHandler, so a class that
 * implements both, such as DocumentHandlerBase, answers them with a single method.
 */
package unnamed;

/**
 * Receives DTD events.
 */
public abstract interface DtdEventHandler
{
  /**
   * DocumentHandlerBase sets its inDocument flag to true here, while endElement and reset set it
   * back to false, so an override that relies on the flag must call the base method.
   */
  public abstract void startRoot(ElementName element, Augmentations augs)
    throws ParseException;

  public abstract void endGeneralEntity(String name, ResourceIdentifier identifier, String encoding, Augmentations augs)
    throws ParseException;

  public abstract void comment(String comment, String metaChars, Augmentations augs)
    throws ParseException;

  public abstract void endEntity(String name, Augmentations augs)
    throws ParseException;

  public abstract void startExternalSubset(ResourceIdentifier resourceIdentifier, Augmentations augs)
    throws ParseException;

  public abstract void endExternalSubset(Augmentations augs)
    throws ParseException;

  public abstract void characters(CharacterData contents, Augmentations augs)
    throws ParseException;

  public abstract void ignorableWhitespace(String namespace, CharacterData contents, Augmentations augs)
    throws ParseException;

  public abstract void attributeDecl(String fullName, String attrType, Augmentations augs)
    throws ParseException;

  public abstract void elementDecl(String fullName, Augmentations augs)
    throws ParseException;

  /**
   * DocumentHandlerBase ignores all eight arguments of this event, so a subclass that needs entity
   * data must override it.
   */
  public abstract void startDtdEntity(String entityName, String entityPublicId, String entitySystemId, String[] attributes, String attrType, CharacterData contents, CharacterData checkWFAttributeValue, Augmentations augs)
    throws ParseException;

  public abstract void endDtd(Augmentations augs)
    throws ParseException;

  public abstract void entityDecl(String entityName, CharacterData value, CharacterData elementName, Augmentations augs)
    throws ParseException;

  public abstract void startDtdSubset(String entityName, ResourceIdentifier resourceIdentifier, Augmentations augs)
    throws ParseException;

  public abstract void endDtdEntity(String entityName, ResourceIdentifier resourceIdentifier, String encoding, Augmentations augs)
    throws ParseException;

  public abstract void unparsedEntityDecl(String name, ResourceIdentifier resourceIdentifier, Augmentations augs)
    throws ParseException;

  public abstract void setVersion(short version, Augmentations augs)
    throws ParseException;

  public abstract void ignoredCharacters(CharacterData characters, Augmentations augs)
    throws ParseException;

  public abstract void endDtdSubset(Augmentations augs)
    throws ParseException;

  public abstract void endElement(Augmentations augs)
    throws ParseException;

  /**
   * DocumentHandlerBase keeps this sink in its public schemaSink field and has no getter for it.
   */
  public abstract void setSchemaSink(SchemaSink field);
}
