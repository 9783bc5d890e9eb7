package unnamed;


import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {
	/**
	 * Returns the first direct child element whose name matches exactly, or null when el is null,
	 * has no child list, or has no match. A null name throws once any element child is reached.
	 */
	public static Element findChildElement(Element el, String name) {

		if (el == null)
			return null;

		NodeList nl = el.getChildNodes();
		if (nl == null)
			return null;

		int nlen = nl.getLength();

		for (int i = 0; i < nlen; i++) {

			Node cl = nl.item(i);

			if (cl instanceof Element) {

				Element e = (Element) cl;

				if (name.equals(e.getTagName())) {
					return e;
				}
			}
		}
		return null;
	}
	
	public static String getParentPath(String fileName) {
		
		try {

	    	// Takes the later of the platform separator and '/', so mixed paths work. For example,
	    	// on Windows "a/b\c.txt" gives "a/b\".
	    	int index = Math.max
	    		(fileName.lastIndexOf(File.separator),
	    				 fileName.lastIndexOf("/"));
	    	
	    	String directoryName = null;
	    	
	    	if (index > -1) {
				// if we found the path separator return up to and
				// including the separator, this will make the
				// construction easier
	    		directoryName = fileName.substring(0, index+1);			
			}
	    	else if(fileName.length() >= 2 
	    			&& Character.isLetter(fileName.charAt(0))
	    			&& fileName.charAt(1) == ':') {
	    		// we may have a path which is just the drive letter
	    		// so we have to call out this case specifically
	    		// and it will be of the form:
	    		// c:foo.txt
				
	    		// return <drive letter>:
	    		directoryName = fileName.substring(0,2);
	    	}
	    	return directoryName;
			}
		catch (Exception e) {
			// Ignore
		}
		// Reached when an exception occurs, for example with a null fileName.
		return null;


	}
}
