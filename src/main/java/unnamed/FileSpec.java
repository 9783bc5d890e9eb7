package unnamed;

/**
 * The <code>FileSpec</code> class names the file that a conversion stage
 * reads or writes, and passes the stage's messages on to its listeners.
 */
public class FileSpec extends ConversionNotifier
{

	/** Path or URL of the file. */
	private String path = null;

	/**
	 * Returns the path of the file.
	 * @return the path of the file.
	 */
	public String getPath()
	{
		// Null until setPath is called.
		return path;
	}

	/**
	 * Sets the path of the file.
	 * @param path the path of the file.
	 */
	public void setPath(String path)
	{
		// No check is made on the path given.
		this.path = path;
	}

}
