/*
 * Common entry point for stream converters; the implementation shown returns 0 on success and 1
 * for a null stream.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public interface StreamConverter {
	
	public int convert(FileInputStream input, FileOutputStream output) throws IOException;
	
}
