package unnamed;

/**
 * The <code>ReferenceSettings</code> interface gives access to the settings
 * used for reference file types.
 */
public interface ReferenceSettings extends ConvertOptions
{

	/**
	 * Returns the prefix to be used for the namespace identifier.
	 * @return a String prefix for the namespace identifier.
	 */
	public String getPrefix();

	/**
	 * Returns the URI associated with the namespace identifier.
	 * @return a String representing the URI for the namespace
	 * identifier.
	 */
	public String getUri();

	/**
	 * Returns the location (URL) of the file.
	 * @return the location (URL) of the file.
	 */
	public String getLocation();

	/**
	 * Returns the URI of the schema used to validate the file.
	 * @return the URI of the schema used to validate the file.
	 */
	public String getSchema();

	/**
	 * Returns the URI of the resource to which this one is bound
	 * @return the URI of the resource to which this one is bound
	 */
	public String getTarget();

	/**
	 * Returns the text version to be used for processing this file.
	 * @return the text version to be used for processing this file.
	 */
	public String getReferenceVersion();

	/**
	 * Sets the namespace prefix to use.
	 * @param s a String prefix for the namespace identifier.
	 */
	public void setPrefix(String s);

	/**
	 * Sets the namespace URI.
	 * @param s a String namespace URI.
	 */
	public void setUri(String s);

	/**
	 * Sets the location (URL) for the file.
	 * @param s a String location (URL) for the file.
	 */
	public void setLocation(String s);

}
