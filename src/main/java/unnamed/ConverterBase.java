package unnamed;

/**
 * The ConverterBase is an abstract class. 
 * ConverterBase serves as the superclass for the conversion classes.
 * ConverterBase extends the ConversionNotifier class, therefore,
 * subclasses can send ConversionEvents to interested ConversionListeners.
 * 
 * @see        ConversionNotifier
 */
public abstract class ConverterBase extends ConversionNotifier {
	/**
	 * Initializes the converter.
	 */
	public abstract void init();

	/**
	 * Return the current status of the converter.
	 * @return    an int status.
	 */
	public abstract int getStatus();

	/**
	 * Asks the converter to stop; a converter that cannot be interrupted ignores it.
	 */
	public void cancel() {
	}
}
