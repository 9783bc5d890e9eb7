/*
 * Buffers text from every write overload and, on flush or close, reports it as one message through
 * the owning DescriptorTable at this writer's level with code 0. The message is sent only while
 * DescriptorTable debugging is on; the buffer is cleared either way.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public class ControllerLogWriter extends Writer {
    private DescriptorTable owner = null;
    private int level = 1;
	private StringBuffer buffer = new StringBuffer();
		
	public ControllerLogWriter(DescriptorTable owner, int level) {
        this.owner = owner;
		this.level = level;
	}
	
	public void close() throws IOException {
		flush();
	}
	
	public void flush() throws IOException {
        if (buffer.length() > 0) {
			if (buffer.charAt(buffer.length() - 1) == '\n') {
				buffer.setLength(buffer.length() - 1);
			}
		
			if (buffer.length() > 0 && DescriptorTable.isDebug()) {
				owner.report(level, 0, buffer.toString());
			}
			
			buffer.setLength(0);
        }
	}
	
	public void write(int oneChar) throws IOException {
		// Cast to char, since StringBuffer.append(int) would add the number's digits.
		buffer.append((char) oneChar);
	}

	public void write(String s) throws IOException {
		buffer.append(s);
	}

	/**
	 * An out-of-range start or length makes substring throw, and that is rethrown as an
	 * IOException with the same message.
	 */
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
