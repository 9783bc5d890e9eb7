package unnamed;

import java.io.File;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The <code>XmtResolver</code> class finds the schema files that an XMT
 * document names in local schema folders, so that a document is
 * validated without going to the network.
 */
public class XmtResolver implements EntityResolver
{

	/** Folders searched for a schema file, in order. */
	private String[] folders;

	/**
	 * Creates a resolver for a document.
	 * @param docPath the path of the document; its folder is searched last.
	 * @param dir1 a fixed schema folder.
	 * @param dir2 a fixed schema folder.
	 * @param dir3 a schema folder given by the caller, searched before the fixed ones.
	 * @param dir4 a schema folder given by the caller, searched before the fixed ones.
	 */
	public XmtResolver(String docPath, String dir1, String dir2, String dir3, String dir4)
	{
		// A relative path resolves against the working directory. A null path drops the document
		// folder from the search.
		String docDir = docPath == null ? null : new File(docPath).getAbsoluteFile().getParent();
		// Search order: dir3, dir4, dir1, dir2, then the document's folder.
		folders = new String[] { dir3, dir4, dir1, dir2, docDir };
	}

	/**
	 * Looks for the last segment of the system id in each schema folder,
	 * first on disk, then on the class path.
	 * @param publicId the public id of the entity.
	 * @param systemId the system id of the entity.
	 * @return the found schema, or null to let the parser open the system id.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
	{
		if (systemId == null)
		{
			return null;
		}
		// Only the last segment is kept, e.g. "a/b/schema.xsd" gives "schema.xsd". An id with no
		// slash is used whole.
		String name = systemId.substring(systemId.lastIndexOf('/') + 1);
		for (int i = 0; i < folders.length; i++)
		{
			// Null or empty folders are skipped, so callers may pass either for an unused slot.
			if (folders[i] == null || folders[i].equals(""))
			{
				continue;
			}
			File file = new File(folders[i], name);
			if (file.isFile())
			{
				return new InputSource(file.toURI().toString());
			}
			// Each folder is also tried as a class path prefix, so schemas packed into a jar are
			// found as well.
			String dir = folders[i].endsWith("/") ? folders[i] : folders[i] + "/";
			URL url = XmtResolver.class.getClassLoader().getResource(dir + name);
			if (url != null)
			{
				return new InputSource(url.toString());
			}
		}
		return null;
	}

}
