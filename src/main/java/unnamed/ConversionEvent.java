package unnamed;

import java.util.EventObject;

/**
 * A ConversionEvent object is used to notify interested ConversionListeners of exceptional 
 * and normal circumstances that occur during the conversion process.
 * 
 * @see        ConversionNotifier
 * @see        ConversionListener
 */
public class ConversionEvent extends EventObject {
	/**
	 * Severity is an int level; the converters in this package use 3 for errors and 1 for debug
	 * output.
	 */
	private int severity;
	private final int code;
	private final String message;

	/**
	 * Constructs a ConversionEvent object.
	 * @param source the object on which the event occurred.
	 * @param severity an int identifying the severity of the event.
	 * @param code an int code identifying the type of information, exception, or status message.
	 * @param message a string providing information about the conversion process; null is stored as an empty string.
	 */
	public ConversionEvent(Object source, int severity, int code,
			String message) {
		super(source);
		this.severity = severity;
		this.code = code;
		// A null message is stored as an empty string, so getMessage never returns null.
		if (message == null)
			this.message = "";
		else
			this.message = message;
	}

	/**
	 * Get the code.
	 * @return the code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Get the severity.
	 * @return the severity.
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * Get an informational or error message from the event.
	 * @return    a String containing the message.
	 */
	public String getMessage() {
		return message;
	}
}
