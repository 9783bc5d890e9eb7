/*
 * Declares the callbacks for include, ignore and case sections, character data sections, and the
 * document's standalone and encoding values, plus setDeclSink; DocumentHandlerBase gives each
 * callback an empty body.
 */
package unnamed;

/**
 * Receives section events.
 */
public abstract interface SectionEventHandler
{
  public abstract void startDtdSubsetEntity(String entityName, Augmentations augs)
    throws ParseException;

  public abstract void startIncludeSection(Augmentations augs)
    throws ParseException;

  public abstract void endIncludeSection(Augmentations augs)
    throws ParseException;

  public abstract void startIgnoreSection(Augmentations augs)
    throws ParseException;

  public abstract void endIgnoreSection(Augmentations augs)
    throws ParseException;

  public abstract void characterDataSection(String name, Augmentations augs)
    throws ParseException;

  /**
   * The standalone and encoding values come as short codes here, not as the strings passed to
   * xmlDecl.
   */
  public abstract void setStandalone(short standalone, Augmentations augs)
    throws ParseException;

  public abstract void setEncoding(short encoding, Augmentations augs)
    throws ParseException;

  public abstract void startCaseSection(Augmentations augs)
    throws ParseException;

  public abstract void endCaseSection(Augmentations augs)
    throws ParseException;

  public abstract void setDeclSink(DeclSink field);
}
