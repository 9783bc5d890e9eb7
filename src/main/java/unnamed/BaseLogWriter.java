/*
 * Collects text from every write overload in a buffer and, on flush or close, passes it as one
 * message to the owner's report method with this writer's level and code 0. The message is sent
 * only while TimeGraphBase debugging is on, but the buffer is cleared either way, so text written
 * with debugging off is dropped.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public class BaseLogWriter extends Writer {
    private TimeGraphBase owner = null;
    private int level = 1;
	private StringBuffer buffer = new StringBuffer();
		
	public BaseLogWriter(TimeGraphBase owner, int level) {
        this.owner = owner;
		this.level = level;
	}
	
	public void close() throws IOException {
		flush();
	}
	
	public void flush() throws IOException {
        if (buffer.length() > 0) {
			// Drops one trailing newline, so "done\n" reports "done" and a lone "\n" reports
			// nothing.
			if (buffer.charAt(buffer.length() - 1) == '\n') {
				buffer.setLength(buffer.length() - 1);
			}
		
			if (buffer.length() > 0 && TimeGraphBase.isDebug()) {
				owner.report(level, 0, buffer.toString());
			}
			
			buffer.setLength(0);
        }
	}
	
	public void write(int oneChar) throws IOException {
		// Appends the int as a character; the high-order 16 bits are ignored, as Writer specifies.
		buffer.append((char) oneChar);
	}

	public void write(String s) throws IOException {
		buffer.append(s);
	}

	public void write(String s, int startIndex, int length) throws IOException {
        try {
			buffer.append(s.substring(startIndex, startIndex + length));
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	public void write(char[] s) throws IOException {
		buffer.append(s);
	}

	public void write(char[] s, int startIndex, int length) throws IOException {
		buffer.append(s, startIndex, length);
	}
}
