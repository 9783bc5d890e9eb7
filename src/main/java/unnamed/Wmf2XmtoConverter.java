package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Wmf2XmtoConverter is a subclass of ConverterBase. This class converts Windows
 * metafiles to XMT-O.
 * 
 * @see        ConverterBase
 * @see        ConversionManager
 */
public class Wmf2XmtoConverter extends ConverterBase {
	//turn on debugging messages for development
	private static boolean debug = false;

	/**
	 * All four fields start null. convert calls methods on inputSettings, outputSettings and
	 * wmfOptions without checking them for null, so setInput, setOutput and setOptions must all be
	 * called before convert.
	 */
	private WmfToXmtoArgs wmfOptions = null;
	private FileSpec inputSettings = null;
	private XmtFileBase outputSettings = null;
	private WmfEngine wmfEngine = null;

	//localized strings
	private static ResourceBundle messages = ResourceBundle.getBundle(
			"norlevan.resources.convert.Wmf2XmtoRes",
			Locale.getDefault());

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	/**
	 * Wmf2XmtoConverter class constructor.
	 */
	public Wmf2XmtoConverter() {
		//if Wmf2Xmto conversion is not available return immediately
		if (!ConversionManager.getW2oSupported()) {
			// The constructor reports the unsupported case but still finishes, so the object
			// exists either way and convert checks support again.
			String msg = messages.getString("a");    //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, msg);
			fireEvent(convertEvent);
			return;
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.ConverterBase#init()
	 */
	@Override
	public void init() {

	}

	/**
	 * Convert a WMF file to an XMTO file.
	 * For successful conversion the input and output file names must be set.
	 * The converter must be configured before this method is called.
	 * @return    TRUE is returned if the conversion was successful, FALSE if not.
	 */
	public boolean convert() {
		//check to see if Wmf2Xmto conversion is supported, and return immediately if not
		if (!ConversionManager.getW2oSupported()) {
			String msg = messages.getString("a");    //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, msg);
			fireEvent(convertEvent);
			return false;
		}

		//validate that the input WMF file pathname valid and return if not
		if ((inputSettings.getPath() != null) && !inputSettings.getPath().equals("")) {
			//pathname is valid, proceed with the conversion
			try {
				// A new engine is created by class name on every call to convert. A class that
				// cannot be loaded or cannot be instantiated ends up in the catch block below.
				wmfEngine = (WmfEngine) Class.forName("unnamed.WmfToXmtoEngine").newInstance();
			} catch (Exception e) {
				//the failure is only reported in debug mode
				if (debug) {
					String eout = new MessageFormat(messages.getString("c")).format( //$NON-NLS-1$
							new Object[] { e.toString() });

					//load the severity, code, and message
					ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
							eout);

					fireEvent(convertEvent);
					if (debug)
						e.printStackTrace();
				}
				wmfEngine = null;
				return false;
			}

			// Checked again after loading so that the event listener is never registered on a null
			// engine.
			if (wmfEngine == null) {
				//engine not available
				String msg = messages.getString("a");    //$NON-NLS-1$
				ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
						msg);
				fireEvent(convertEvent);
				wmfEngine = null;
				return false;
			}

			//Register with the engine to receive error messages
			wmfEngine.addListener(new ConversionListener() {
				public void onError(ConversionEvent e) {
					//pass the error up by firing the notification
					fireEvent(new ConversionEvent(Wmf2XmtoConverter.this, e
							.getSeverity(), e.getCode(), e.getMessage()));
				}

				public void onWarning(ConversionEvent e) {
					//pass the warning up by firing the notification
					fireEvent(new ConversionEvent(Wmf2XmtoConverter.this, e
							.getSeverity(), e.getCode(), e.getMessage()));
				}

				public void onInfo(ConversionEvent e) {
					//pass the info up by firing the notification
					fireEvent(new ConversionEvent(Wmf2XmtoConverter.this, e
							.getSeverity(), e.getCode(), e.getMessage()));
				}

				public void onDebug(ConversionEvent e) {
					//pass the debug info up by firing the notification
					fireEvent(new ConversionEvent(Wmf2XmtoConverter.this, e
							.getSeverity(), e.getCode(), e.getMessage()));
				}

				public void onEvent(ConversionEvent e) {
					fireEvent(new ConversionEvent(Wmf2XmtoConverter.this, e
							.getSeverity(), e.getCode(), e.getMessage()));
				}
			});//end convertListener

			//Attempt to convert the file.  Return success or failure.
			try {
				if (debug) {
					//convert assigned this.inputFilename=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() -     inputFilename="
									+ inputSettings.getPath()));
					//convert assigned this.isMeterMetrics=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() -    isMeterMetrics="
									+ wmfOptions.getEnabled()));
					//convert assigned this.scaleFactor=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() -       scaleFactor="
									+ wmfOptions.getScaling()));
					//convert assigned this.isGenerateBitmaps=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() - isGenerateBitmaps="
									+ wmfOptions.getFlag()));
					//convert assigned this.imageDir=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() -          imageDir="
									+ wmfOptions.getOutputDir()));
					//convert assigned this.imageDirOff=
					fireEvent(new ConversionEvent(this, 1,
							0, "Wmf2Xmto.convert() -       imageDirOff="
									+ wmfOptions.getDirName()));
				}

				// The arguments are positional and must stay in the order of the engine's convert
				// parameters; the conversion level comes from getLevel.
				boolean status = wmfEngine.convert(inputSettings
						.getPath(), outputSettings.getDocument(), wmfOptions
						.getEnabled(), wmfOptions.getScaling(),
						wmfOptions.getFlag(), wmfOptions
								.getOutputDir(), wmfOptions.getDirName(),
						getLevel());

				// A false result is returned with no event fired here; any cause is expected to
				// arrive through the listener.
				if (!status) {
					wmfEngine = null;
					return status;
				}
			} catch (Exception e) {
				//load Exception message into fireEvent with other information
				String eout = new MessageFormat(messages.getString("d")) //$NON-NLS-1$
						.format(
								new Object[] { inputSettings.getPath(),
										e.toString() });
				ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
						eout);
				fireEvent(convertEvent);
				if (debug)
					e.printStackTrace();
				wmfEngine = null;
				return false;
			}//end catch

			// The engine reference is cleared on every exit path, so the next call to convert
			// always starts with a new engine.
			wmfEngine = null;
			return true;
		}

		//if the WMF pathname is not valid, fire an error message to the ConversionListeners
		else {
			String msg = messages.getString("b");    //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, msg);
			fireEvent(convertEvent);
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.ConverterBase#getStatus()
	 */
	@Override
	public int getStatus() {
		// Always 0; nothing here tracks the converter's progress.
		return 0;
	}

	/**
	 * Set the parameters object. This optional object may be used to configure the converter.
	 * @param p an Object containing the conversion parameter objects.
	 */
	public void setOptions(ConversionParameters p) {
		// Parameters of any other type are ignored, and the options set earlier are kept.
		if (p instanceof WmfToXmtoArgs)
			this.wmfOptions = (WmfToXmtoArgs) p;
	}

	/**
	 * Sets the input file specifications.
	 * This file spec gives the input for the conversion.
	 * @param i an Object of the FileSpec class.
	 */
	public void setInput(FileSpec i) {
		this.inputSettings = i;
	}

	/**
	 * Sets the ouput file specifications.
	 * This file spec gives the output destination for the conversion.
	 * @param o an Object of the FileSpec class.
	 */
	public void setOutput(FileSpec o) {
		// An output spec that is not an XmtFileBase is ignored, and the previous output setting
		// stays in place.
		if (o instanceof XmtFileBase)
			this.outputSettings = (XmtFileBase) o;
	}
}
