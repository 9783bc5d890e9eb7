package unnamed;

/**
 * The <code>XmtFileBase</code> class wraps the details
 * necessary for parsing and manipulating XMT files.
 */
public class XmtFileBase extends XmtFile
{

	/**
	 * Returns the name of the file that identifies this object.
	 * @return the name of the file that identifies this object.
	 */
	public String getFileName()
	{
	  // The file name is the document name, which is separate from the file path used for parsing
	  // and saving.
	  return getDocumentName();
	}

	  /**
	   * Parses the document and, if requested, validates it against its schema.
	   * @param path the path passed on to the entity resolver.
	   * @param schemaFile the name of the schema file to use for this validation.
	   * @param validate whether to validate the document.
	   * @return true if the document was parsed, false if not.
	   */
	  public boolean load (String path, String schemaFile, boolean validate)
	  {
	    // Fixed schema directories are passed on; parsing still reads from getPath(), which
	    // must be set.
	    return parseAndValidate("schemas/xmt-a/", "schemas/xmt-o/", schemaFile, path, validate);
	  }

		/**
		 * Saves the document to disk under the file name of this object.
		 * @param writePath not used.
		 * @param fileType not used.
		 * @return true if the file is successfully written.  False if
		 * something goes awry in the writing process.
		 */
		public boolean save(String writePath, String fileType)
		{
			// Both arguments are ignored; the document goes to getPath().
			return saveDocument();
		}

		/**
		 * Sets the local name of the XMT file that identifies this object
		 * @param name the file name of the document.
		 */
		public void setDocumentOptions(String name)
		{
			// Sets only the document name; the path that save and load use is
			// unchanged.
			setDocumentName(name);
			return;
		}

}
