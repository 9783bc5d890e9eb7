package unnamed;

/**
 * The <code>SchemaSettings</code> interface gives access to the settings
 * used for schema file types.
 */
public interface SchemaSettings extends ConvertOptions
{

	/**
	 * Returns a String with the target namespace.
	 * @return a String with the target namespace.
	 */
	public String getNamespace();

	/**
	 * Returns a String with the location of the schema.
	 * @return a String with the location of the schema.
	 */
	public String getSchemaLocation();

	/**
	 * Returns the text version to be used for processing this file.
	 * @return the text version to be used for processing this file
	 */
	public String getVersion();

	/**
	 * Returns the public id.
	 * @return the public id.
	 */
	public String getPublicId();

	/**
	 * Returns the system id.
	 * @return the system id.
	 */
	public String getSystemId();

	/**
	 * Returns the encoding to use when writing the file.
	 * @return the encoding to use when writing the file.
	 */
	public String getEncoding();

	/**
	 * Sets the namespace to use for this file.
	 * @param s the target namespace
	 */
	public void setNamespace(String s);

	/**
	 * Sets the location the schemaLocation attribute will point to.
	 * @param s the location to be set as the schemaLocation
	 */
	public void setSchemaLocation(String s);

	/**
	 * Sets the version to be used for processing this file.
	 * @param s the version to be used, in text form
	 */
	public void setVersion(String s);

}
