package unnamed;

import org.apache.xerces.xni.parser.XMLParserConfiguration;

/**
 * Base handler that registers itself for content, DTD and section events
 * with a parser configuration and ignores them by default.
 */
public abstract class DocumentHandlerBase extends XmlParserBase
	implements ContentEventHandler, DtdEventHandler, SectionEventHandler {

	/**
	 * Set by startRoot and cleared by endElement and reset, so it is true only between the start
	 * of a root element and the next endElement or reset.
	 */
	public boolean inDocument;
	public ElementSink elementSink;
	public SchemaSink schemaSink;
	public DeclSink declSink;

	/**
	 * The configuration is handed this handler once for each of the three handler interfaces it
	 * implements.
	 */
	public DocumentHandlerBase(final XMLParserConfiguration configuration) {
		super(configuration);
		// Each cast selects a different overload of a; dropping one of these three calls stops
		// that whole group of events from reaching this handler.
		configuration.a((ContentEventHandler) this);
		configuration.a((DtdEventHandler) this);
		configuration.a((SectionEventHandler) this);
	}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startElement(unnamed.ElementName, java.lang.String, unnamed.XmlAttributes, unnamed.Augmentations)
	 */
	@Override
	public void startElement(final ElementName element, final String attrTypeByClosingCharacter2,
			final XmlAttributes currentAttributes, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#textDecl(java.lang.String, java.lang.String, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void textDecl(final String version, final String encoding,
			final String standalone, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#xmlDecl(java.lang.String, java.lang.String, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void xmlDecl(final String version, final String encoding,
			final String standalone, final Augmentations augs)
					throws ParseException {}

	/** The start of all attributes in an element. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startAttributes(unnamed.ElementInfo, unnamed.Attributes, unnamed.Augmentations)
	 */
	@Override
	public void startAttributes(final ElementInfo elementInfo,
			final Attributes attributes, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startEntity(unnamed.ElementInfo, unnamed.Attributes, unnamed.Augmentations)
	 */
	@Override
	public void startEntity(final ElementInfo elementInfo,
			final Attributes attributes, final Augmentations augs)
					throws ParseException {
		// An entity start is replayed as a startAttributes followed by an endAttributes, so a
		// subclass that overrides those two also sees entity starts; the start must come before
		// the end.
		startAttributes(elementInfo, attributes, augs);
		endAttributes(elementInfo, augs);
	}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startGeneralEntity(java.lang.String, unnamed.ResourceIdentifier, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void startGeneralEntity(final String name, final ResourceIdentifier identifier,
			final String encoding, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#characters(unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void characters(final CharacterData contents, final Augmentations augs)
			throws ParseException {}

	/** Ignorable white space. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#ignorableWhitespace(java.lang.String, unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void ignorableWhitespace(final String namespace,
			final CharacterData contents, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#comment(java.lang.String, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void comment(final String comment, final String metaChars, final Augmentations augs)
			throws ParseException {}

	/** Processing instruction. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#processingInstruction(java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void processingInstruction(final String tag, final Augmentations augs)
			throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startCdata(unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void startCdata(final CharacterData characters, final Augmentations augs)
			throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#endCdata(unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void endCdata(final CharacterData characters, final Augmentations augs)
			throws ParseException {}

	/** The end of all attributes in an element. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#endAttributes(unnamed.ElementInfo, unnamed.Augmentations)
	 */
	@Override
	public void endAttributes(final ElementInfo elementInfo, final Augmentations augs)
			throws ParseException {}

	/** Start document. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#startDocument(unnamed.Augmentations)
	 */
	@Override
	public void startDocument(final Augmentations augs) throws ParseException {}

	/** End document. */
	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#endDocument(unnamed.Augmentations)
	 */
	@Override
	public void endDocument(final Augmentations augs) throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.ContentEventHandler#endContent(unnamed.Augmentations)
	 */
	@Override
	public void endContent(final Augmentations augs) throws ParseException {}

	/** Start root element. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#startRoot(unnamed.ElementName, unnamed.Augmentations)
	 */
	@Override
	public void startRoot(final ElementName element, final Augmentations augs)
			throws ParseException {
		// The only place the flag is raised; every other content and DTD event is ignored by
		// default.
		inDocument = true;
	}

	/** Start external subset. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#startExternalSubset(unnamed.ResourceIdentifier, unnamed.Augmentations)
	 */
	@Override
	public void startExternalSubset(
			final ResourceIdentifier resourceIdentifier, final Augmentations augs)
					throws ParseException {}

	/** End external subset. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endExternalSubset(unnamed.Augmentations)
	 */
	@Override
	public void endExternalSubset(final Augmentations augs) throws ParseException {}

	/** General entity. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endGeneralEntity(java.lang.String, unnamed.ResourceIdentifier, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void endGeneralEntity(final String name, final ResourceIdentifier identifier,
			final String encoding, final Augmentations augs)
					throws ParseException {}

	/** End entity. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endEntity(java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void endEntity(final String name, final Augmentations augs) throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#ignoredCharacters(unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void ignoredCharacters(final CharacterData characters, final Augmentations augs)
			throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#attributeDecl(java.lang.String, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void attributeDecl(final String fullName, final String attrType,
			final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#elementDecl(java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void elementDecl(final String fullName, final Augmentations augs)
			throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#startDtdEntity(java.lang.String, java.lang.String, java.lang.String, java.lang.String[], java.lang.String, unnamed.CharacterData, unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void startDtdEntity(final String entityName, final String entityPublicId,
			final String entitySystemId, final String[] attributes,
			final String attrType, final CharacterData contents,
			final CharacterData checkWFAttributeValue, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endDtd(unnamed.Augmentations)
	 */
	@Override
	public void endDtd(final Augmentations augs) throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#entityDecl(java.lang.String, unnamed.CharacterData, unnamed.CharacterData, unnamed.Augmentations)
	 */
	@Override
	public void entityDecl(final String entityName, final CharacterData value,
			final CharacterData elementName, final Augmentations augs)
					throws ParseException {}

	/** Start DTD subset. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#startDtdSubset(java.lang.String, unnamed.ResourceIdentifier, unnamed.Augmentations)
	 */
	@Override
	public void startDtdSubset(final String entityName,
			final ResourceIdentifier resourceIdentifier, final Augmentations augs)
					throws ParseException {}

	/** End DTD subset. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endDtdSubset(unnamed.Augmentations)
	 */
	@Override
	public void endDtdSubset(final Augmentations augs) throws ParseException {}

	/** End entity. */
	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endDtdEntity(java.lang.String, unnamed.ResourceIdentifier, java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void endDtdEntity(final String entityName, final ResourceIdentifier resourceIdentifier,
			final String encoding, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#unparsedEntityDecl(java.lang.String, unnamed.ResourceIdentifier, unnamed.Augmentations)
	 */
	@Override
	public void unparsedEntityDecl(final String name,
			final ResourceIdentifier resourceIdentifier, final Augmentations augs)
					throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#setVersion(short, unnamed.Augmentations)
	 */
	@Override
	public void setVersion(final short version, final Augmentations augs)
			throws ParseException {}

	/* (non-Javadoc)
	 * @see unnamed.DtdEventHandler#endElement(unnamed.Augmentations)
	 */
	@Override
	public void endElement(final Augmentations augs) throws ParseException {
		// Any endElement clears the flag, not only the one that closes the root element, and
		// nothing counts nesting depth.
		inDocument = false;
	}

	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#startDtdSubsetEntity(java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void startDtdSubsetEntity(final String entityName, final Augmentations augs)
			throws ParseException {}

	/** A "include" section element. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#startIncludeSection(unnamed.Augmentations)
	 */
	@Override
	public void startIncludeSection(final Augmentations augs) throws ParseException {}

	/** A "include" section element in a DTD. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#endIncludeSection(unnamed.Augmentations)
	 */
	@Override
	public void endIncludeSection(final Augmentations augs) throws ParseException {}

	/** A "ignore" section element. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#startIgnoreSection(unnamed.Augmentations)
	 */
	@Override
	public void startIgnoreSection(final Augmentations augs) throws ParseException {}

	/** A "ignore" section element in a DTD. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#endIgnoreSection(unnamed.Augmentations)
	 */
	@Override
	public void endIgnoreSection(final Augmentations augs) throws ParseException {}

	/** Character data section element. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#characterDataSection(java.lang.String, unnamed.Augmentations)
	 */
	@Override
	public void characterDataSection(final String name, final Augmentations augs)
			throws ParseException {}

	/** Set the standalone status of the document. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#setStandalone(short, unnamed.Augmentations)
	 */
	@Override
	public void setStandalone(final short standalone, final Augmentations augs)
			throws ParseException {}

	/** Set the encoding of the document. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#setEncoding(short, unnamed.Augmentations)
	 */
	@Override
	public void setEncoding(final short encoding, final Augmentations augs)
			throws ParseException {}

	/** A "case" section element. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#startCaseSection(unnamed.Augmentations)
	 */
	@Override
	public void startCaseSection(final Augmentations augs)
			throws ParseException {}

	/** A "case" section element in a DTD. */
	/* (non-Javadoc)
	 * @see unnamed.SectionEventHandler#endCaseSection(unnamed.Augmentations)
	 */
	@Override
	public void endCaseSection(final Augmentations augs) throws ParseException {}

	/**
	 * @return the element sink
	 */
	public ElementSink getElementSink() {
		return elementSink;
	}

	/**
	 * @param paramElementSink the element sink to set
	 */
	public void setElementSink(final ElementSink paramElementSink) {
		// No null check is made here, so a null sink is stored as it is.
		this.elementSink = paramElementSink;
	}

	/**
	 * @param paramSchemaSink the schema sink to set
	 */
	public void setSchemaSink(final SchemaSink paramSchemaSink) {
		// Declared by DtdEventHandler; the stored sink is not read anywhere in this class.
		this.schemaSink = paramSchemaSink;
	}

	/**
	 * @param paramDeclSink the declaration sink to set
	 */
	public void setDeclSink(final DeclSink paramDeclSink) {
		// Declared by SectionEventHandler; the stored sink is not read anywhere in this class.
		this.declSink = paramDeclSink;
	}
	
	/**
	 * The base state is reset first and the flag cleared after, so a reused handler starts the
	 * next parse outside any document.
	 */
	public void reset() throws ParseException {
		super.reset();
		inDocument = false;
	}

}
