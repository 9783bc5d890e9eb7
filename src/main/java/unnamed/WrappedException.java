package unnamed;

/**
 * WrappedException
 * 
 * An exception that may wrap another exception.
 *
 */
public class WrappedException extends Exception {

  /**
   * Kept in its own field rather than passed to the Throwable cause, so getCause does not see it.
   */
  private Exception cause;
  public static final long serialVersionUID = 583241635256073760L;

  /**
   * Default constructor.
   */
  public WrappedException () {
    cause = null;
  }

  /**
   * Message-only constructor.
   *
   * @param message - message.
   */
  public WrappedException (String message) {
    super (message);
    cause = null;
  }

  /**
   * Cause-only constructor.
   *
   * @param cause - original cause.
   */
  public WrappedException (Exception cause) {
    super ();
    this.cause = cause;
  }

  /**
   * Message/Cause constructor.
   *
   * @param message - message.
   * @param cause - original cause.
   */
  public WrappedException (String message, Exception cause) {
    super (message);
    this.cause = cause;
  }

  /**
   * Get the exception's message. If this exception has no message of its own,
   * the wrapped exception's message is returned.
   *
   * @return exception's message.
   */
  public String getMessage () {
    // The wrapper's own message takes priority. The wrapped message is used only when the wrapper
    // has none, and null is returned when neither exists.
    String message = super.getMessage ();

    if (message == null) {
      if (cause != null) {
        message = cause.getMessage ();

      } else {
        message = null;
      }
    }

    return message;
  }

  /**
   * Get the wrapped exception.
   *
   * @return original cause.
   */
  public Exception getWrappedException () {
    return cause;
  }

  /**
   * Get the exception's message as a string.
   *
   * If the cause Exception is initialized, get its string format. Otherwise,
   * get the string format of the parent super Exception.
   *
   * @return the exception's message as a string.
   */
  public String toString () {
    String retval;

    // With a cause present, toString shows only the cause, and any message given to the wrapper is
    // left out.
    if (cause != null) {
      retval = cause.toString();
    } else {
      retval = super.toString();
    }

    return retval;
  }
}
