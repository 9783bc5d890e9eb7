/*
 * Builds an HTTP/1.0 request as text and writes it to a stream. The constructor writes the request
 * line and a User-Agent header, further header lines are appended one at a time with CRLF endings,
 * and writeTo sends the result followed by any body. Headers must be added before writeTo, because
 * writeTo closes the header block.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class HttpRequest
{
    private StringBuffer buffer;
    private byte[] body;
    
    public HttpRequest(final String requestMethod, final String requestURI)
    {
        this.buffer = new StringBuffer(256);
        // Request line format is METHOD URI HTTP/1.0; a null method is rendered as the text null
        // by String.valueOf.
        this.appendLine(String.valueOf(requestMethod) + " " + requestURI + " " + "HTTP/1.0");
        this.appendLine("User-Agent: ExampleCo-MPEG4" + " " + "(" + "tkver" + "=" + "1.2.5" + ";" + "os" + "=" + System.getProperty("os.name") + ")");
    }
    
    public HttpRequest(final String requestMethod, final String requestURI, final boolean enableMetaData)
    {
        this(requestMethod, requestURI);
        
        if (enableMetaData)
        {
            this.appendLine("Icy-MetaData" + ": " + 1);
        }
    }
    
    public void appendLine(final String s)
    {
        // Null lines are dropped rather than written as empty lines, which would end the header
        // block early.
        if (s != null)
        {
            this.buffer.append(s);
            this.appendNewline();
        }
    }
    
    private final void appendNewline()
    {
        this.buffer.append("\r\n");
    }
    
    public void writeTo(final OutputStream outputStream) throws IOException
    {
        // Blank line terminates the header block.
        this.appendNewline();
        // writeTo appends another CRLF to the shared buffer on each call, so a second call sends
        // an extra blank line. Header bytes are encoded as ISO-8859-1.
        outputStream.write(this.buffer.toString().getBytes("ISO-8859-1"));

        if (null != this.body)
        {
            outputStream.write(this.body);
        }
        
        outputStream.flush();
    }
}
