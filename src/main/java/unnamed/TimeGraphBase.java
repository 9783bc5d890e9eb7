/*
 * Turns report calls into ConversionEvent objects fired on the dispatcher. It wraps two
 * BaseLogWriters, so outWriter text is reported at level 1 when flushed and errWriter text at
 * level 3 on each println. The static debug flag is shared by all instances.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.Hashtable;

public abstract class TimeGraphBase {
	private static boolean debugEnabled = false;
	private AlroFenConverter2 dispatcher = null;
	public PrintWriter outWriter = null;
	public PrintWriter errWriter = null;
	
	public TimeGraphBase(AlroFenConverter2 dispatcher, Hashtable elements, Hashtable elementMap, XmlElement rootElement) {
		this.dispatcher = dispatcher;
		outWriter = new PrintWriter(new BaseLogWriter(this, 1));
		errWriter = new PrintWriter(new BaseLogWriter(this, 3), true);
	}

	public void report(int severity, int code, String message) {
		dispatcher.fireEvent(new ConversionEvent(dispatcher, severity, code, message));
	}
	
	public static boolean isDebug() { return debugEnabled; }
	public static void setDebug(boolean enabled) { debugEnabled = enabled; }
}
