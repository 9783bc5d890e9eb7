package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The <code>XmtFile</code> class represents an XMT document
 * which can be generated, parsed, validated against its schema
 * and saved to disk.
 */
public class XmtFile extends FileSpec implements ErrorHandler
{

	/** Global flag for determining whether this class is in debug mode or not. */
	private static boolean debugEnabled = false;

	/** Reference to our content in document form. */
	private Document document = null;

	/** Identity of the file from which the data in this file is retrieved. */
	private String documentName = null;

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled)
	{
		debugEnabled = enabled;
	}

	/**
	 * Receive notification of recoverable error.
	 * @param exception the exception which details the error.
	 */
	public void error(SAXParseException exception) throws SAXException
	{
		String errorMessage = null;

		// Errors are reported as events of type 3 only when the message level is 0 to 3; nothing
		// is thrown, so this handler does not stop the parse.
		if (getLevel() >= 0
			&& getLevel() <= 3)
		{
			errorMessage =
				"Error on line "
					+ exception.getLineNumber()
					+ " column "
					+ exception.getColumnNumber()
					+ " has the following problem. "
					+ exception;
			fireEvent(
				new ConversionEvent(
					this,
					3,
					0,
					errorMessage));
		}
		if (debugEnabled)
		{
			fireEvent(
				new ConversionEvent(
					this,
					1,
					0,
					"XmtFile.error() - PublicId="
						+ exception.getPublicId()
						+ " SystemId="
						+ exception.getSystemId()
						+ " line="
						+ exception.getLineNumber()
						+ " column="
						+ exception.getColumnNumber()
						+ " exception="
						+ exception));
		}
		return;
	}

	/**
	 * Report a fatal XML parsing error.
	 * @param exception the exception which details the error.
	 */
	public void fatalError(SAXParseException exception) throws SAXException
	{
		String errorMessage = null;

		// Fatal errors are reported as type 4 for message levels 0 to 4; nothing is thrown, so
		// with continue-after-fatal-error set the parse goes on.
		if (getLevel() >= 0
			&& getLevel() <= 4)
		{
			errorMessage =
				"Fatal Error on line "
					+ exception.getLineNumber()
					+ " column "
					+ exception.getColumnNumber()
					+ " has the following problem. "
					+ exception;
			fireEvent(
				new ConversionEvent(
					this,
					4,
					0,
					errorMessage));
		}
		if (debugEnabled)
		{
			fireEvent(
				new ConversionEvent(
					this,
					1,
					0,
					"XmtFile.fatalError() - PublicId="
						+ exception.getPublicId()
						+ " SystemId="
						+ exception.getSystemId()
						+ " line="
						+ exception.getLineNumber()
						+ " column="
						+ exception.getColumnNumber()
						+ " exception="
						+ exception));
		}
		return;
	}

	/**
	 * (Re)Generates a blank XMT file tree from bare-bones XMT.
	 * @param rootNode the name of the root element.
	 * @param atts the attributes of the root element.
	 * @return true if a document with only a root node was generated,
	 * false if not.
	 */
	public boolean generateDocument(String rootNode, String atts)
	{
		DOMParser parser;
		StringReader sr;
		StringBuffer buffer;
		String errorMessage = null;

		parser = new DOMParser();
		try
		{
			// Continuing after fatal errors lets this handler hear of every problem instead of
			// only the first one.
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			// let everyone know when there's a problem
			parser.setErrorHandler(this);
		}
		catch (SAXException wexc)
		{
			if (debugEnabled)
			{
				fireEvent(
					new ConversionEvent(
						this,
						1,
						0,
						"XmtFile.generateNewXmtDocument() - setting parser features - exception - "
							+ wexc));
				wexc.printStackTrace();
			}
			if (getLevel() >= 0
				&& getLevel() <= 3)
			{
				errorMessage = "Error generating new "+ rootNode + " document. " + wexc;
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		// initialize the input containing bare-bones XML
		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The attribute text is inserted verbatim, so it must already be well-formed attribute
		// markup.
		buffer.append("<").append(rootNode).append(" ").append(atts).append(">");
		buffer.append("</").append(rootNode).append(">");
		try
		{
			sr = new StringReader(buffer.toString());
			parser.parse(new InputSource(sr));
			sr.close();
		}
		catch (Exception exc)
		{
			if (debugEnabled)
			{
				fireEvent(
					new ConversionEvent(
						this,
						1,
						0,
						"XmtFile.generateNewXmtDocument() - Error generating new " +
						rootNode + " document exception - " + exc));
				exc.printStackTrace();
			}
			if (getLevel() >= 0
				&& getLevel() <= 3)
			{
				errorMessage = "Error generating new "+ rootNode + " document. " + exc;
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		// see if we were able to construct this document tree...
		document = parser.getDocument();
		if (document == null)
		{
			if (getLevel() >= 0
				&& getLevel() <= 3)
			{
				errorMessage = "Error generating new "+ rootNode + " document.";
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the Document identified by this object.
	 * @return the parsed document.
	 */
	public Document getDocument()
	{
	  return document;
	}

	/**
	 * Returns the name of the file from which data in this object is being
	 * retrieved.
	 * @return the name of the file from which data in this object is being
	 * retrieved.
	 */
	public String getDocumentName()
	{
		return documentName;
	}

	/**
	 * Parses the XMT document from disk or URL.
	 * @param autoSchemaRoot passed on to the entity resolver.
	 * @param xmtaSchemaDir passed on to the entity resolver.
	 * @param xmtoSchemaDir passed on to the entity resolver.
	 * @param schemaFile passed on to the entity resolver.
	 * @param validate whether to validate the document.
	 * @return true if the document was parsed, false if not.
	 */
	public boolean parseAndValidate(
		String autoSchemaRoot,
		String xmtaSchemaDir,
		String xmtoSchemaDir,
		String schemaFile,
		boolean validate)
	{
		DOMParser parser;
		String errorMessage = null;
		InputStream istream = null;
		File file = null;
		URL url = null;

		// Without a file path there is nothing to parse; this is reported as an error event when
		// the message level allows.
		if (getPath() == null || getPath().equals("")) {
			if (getLevel() >= 0
				&& getLevel() <= 3) {
				errorMessage = "No file specified";
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		parser = new DOMParser();
		try {
			// Only DTD validation follows the flag; the schema feature is set on every time.
			if (validate) {
				parser.setFeature("http://xml.org/sax/features/validation", true);
			} else {
				parser.setFeature("http://xml.org/sax/features/validation", false);
			}
			// let parsing continue after fatal errors
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			parser.setErrorHandler(this);
			parser.setEntityResolver(new XmtResolver(getPath(), autoSchemaRoot, xmtaSchemaDir, xmtoSchemaDir, schemaFile));
		} catch (SAXException wexc) {
			if (debugEnabled) {
				fireEvent(
					new ConversionEvent(
						this,
						1,
						0,
						"XmtFile.parseAndValidateDocument() - setting parser features - exception - " + wexc));
				wexc.printStackTrace();
			}
			if (getLevel() >= 0
				&& getLevel() <= 3) {
				errorMessage = "Error parsing document " + getPath() + ". " + wexc;
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}

		// figure out where the document is coming from
		try {
			file = new File(getPath());
			// A local file is preferred; otherwise the path is opened as a URL, and a malformed
			// URL ends in the catch below.
			if (file.exists()) {
				istream = new FileInputStream(getPath());
			} else {
				url = new URL(getPath());
				istream = url.openStream();
			}
			parser.parse(new InputSource(istream));
		} catch (Exception exc) {
			if (debugEnabled) {
				fireEvent(
					new ConversionEvent(
						this,
						1,
						0,
						"XmtFile.parseAndValidate() - Error parsing XMT document exception - " + exc));
				exc.printStackTrace();
			}
			if (getLevel() >= 0
				&& getLevel() <= 3) {
				errorMessage = "Error parsing document " + getPath() + ". " + exc;
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		// see if we were able to construct this document tree...
		document = parser.getDocument();
		if (document == null || document.getDocumentElement() == null) {
			if (getLevel() >= 0
				&& getLevel() <= 3) {
				errorMessage = "Error parsing document " + getPath();
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
		// The success event names the root element, which is present because the check above
		// rejects a document without one.
		if (validate) {
			errorMessage = "    Validated " + document.getDocumentElement().getNodeName() + " file - " + getPath();
			fireEvent(
				new ConversionEvent(
					this,
					0,
					0,
					errorMessage));
		}
		return true;
	}

	/**
	 * Saves the document to disk under the file path of this object.
	 * @return true if the file is successfully written.  False if
	 * something goes awry in the writing process.
	 */
	public boolean saveDocument() {
		XMLSerializer serializer;
		FileOutputStream writer;
		String errorMessage = null;
		String docType = "";

		// This failure is reported with no message-level check.
		if (getPath() == null || getPath().equals("") || document == null) {
			docType = document != null && document.getDocumentElement() != null ?
				document.getDocumentElement().getNodeName() : "";
			errorMessage =
				"Error in writing " +
				docType +
				" file \"" +
				((getPath() != null) ? getPath() : "") +
				"\"";
			fireEvent(
				new ConversionEvent(
					this,
					3,
					0,
					errorMessage));
			return false;
		}
		// write the XMT file to disk
		docType = document.getDocumentElement().getNodeName();
		try {
			OutputFormat format = new OutputFormat();
			// make sure the output is indented...
			format.setIndent(2);
			format.setLineWidth(0);
			format.setEncoding("UTF-8");
			format.setLineSeparator(System.getProperty("line.separator"));
			// write out the document to the file.
			writer = new FileOutputStream(getPath());
			serializer = new XMLSerializer(writer, format);
			serializer.serialize(document);
			writer.close();
			errorMessage = "    Generated " + docType + " file - " + getPath();
			fireEvent(
				new ConversionEvent(
					this,
					0,
					0,
					errorMessage));
			return true;
		} catch (Exception exc) {
			if (debugEnabled) {
				fireEvent(
					new ConversionEvent(
						this,
						1,
						0,
						"XmtFile.saveXmt() - Error in writing " +
						docType + " file \"" + getPath() + "\" exception=" + exc));
				exc.printStackTrace();
			}
			if (getLevel() >= 0
				&& getLevel() <= 3) {
				errorMessage =
					"Error in writing "
						+ docType
						+ " file \""
						+ getPath()
						+ "\" exception="
						+ exc;
				fireEvent(
					new ConversionEvent(
						this,
						3,
						0,
						errorMessage));
			}
			return false;
		}
	}

	/**
	 * Sets the name of the file from which data in this object is being
	 * retrieved.
	 * @param s the name of the file from which data in this object is being
	 * retrieved.
	 */
	public void setDocumentName(String s) {
		this.documentName = s;
	}

	/**
	 * Receive notification of a warning.
	 * @param exception the exception which details the warning.
	 */
	public void warning(SAXParseException exception) throws SAXException
	{
		String errorMessage = null;

		// Warnings are reported as type 2 only when the message level is 0 to 2; nothing is
		// thrown, so parsing continues.
		if (getLevel() >= 0
			&& getLevel() <= 2)
		{
			errorMessage =
				"Warning on line "
					+ exception.getLineNumber()
					+ " column "
					+ exception.getColumnNumber()
					+ " has the following problem. "
					+ exception;
			fireEvent(
				new ConversionEvent(
					this,
					2,
					0,
					errorMessage));
		}
		if (debugEnabled)
		{
			fireEvent(
				new ConversionEvent(
					this,
					1,
					0,
					"XmtFile.warning() - PublicId="
						+ exception.getPublicId()
						+ " SystemId="
						+ exception.getSystemId()
						+ " line="
						+ exception.getLineNumber()
						+ " column="
						+ exception.getColumnNumber()
						+ " exception="
						+ exception));
		}
		return;
	}

}
