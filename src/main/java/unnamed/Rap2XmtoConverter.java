package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Rap2XmtoConverter is a subclass of ConverterBase. It converts RAP files to XMT-O.
 * 
 * @see ConverterBase
 * @see ConversionManager
 */
public class Rap2XmtoConverter extends ConverterBase {
	private static boolean debug = false;

	/**
	 * As in the WMF converter, convert calls methods on the options and the file settings without
	 * null checks, so they must be set before convert.
	 */
	private RapToXmtoArgs rapOptions = null;
	private FileSpec inputSettings = null;
	private XmtFileBase outputSettings = null;
	private RapEngine rapEngine = null;

	//localized strings
	private static ResourceBundle messages = ResourceBundle.getBundle(
			"norlevan.resources.convert.Rap2XmtoRes",
			Locale.getDefault());

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	/** Creates a new instance of Rap2XmtoConverter */
	public Rap2XmtoConverter() {
		//message text
		String msg;

		// Only reports the unsupported case; construction still completes and convert repeats the
		// check.
		if (!ConversionManager.getR2oSupported()) {
			msg = messages.getString("a"); //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
					msg);
			fireEvent(convertEvent);

			return;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see unnamed.ConverterBase#init()
	 */
	@Override
	public void init() {
	}

	/**
	 * Convert a RAP file to an Xmto file. For successful conversion the name of the RAP file and the name of the
	 * Xmto file must be set. The converter must be configured before this method is called.
	 * 
	 * @return TRUE is returned if the conversion was successful, FALSE if not.
	 */
	public boolean convert() {
		//message text
		String msg;

		// check that the conversion is supported and return if not
		if (!ConversionManager.getR2oSupported()) {
			msg = messages.getString("a"); //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
					msg);
			fireEvent(convertEvent);

			return false;
		}

		// Both a null and an empty input filename are rejected through the else branch, which
		// fires message b.
		if ((inputSettings.getPath() != null)
				&& !inputSettings.getPath().equals("")) {
			// pathname is valid, proceed with the conversion
			if (rapEngine == null) {
				// engine not available
				msg = messages.getString("a"); //$NON-NLS-1$
				ConversionEvent convertEvent = new ConversionEvent(this, 3,
						0, msg);
				fireEvent(convertEvent);
				rapEngine = null;
				return false;
			}

			// Register with the engine to receive error messages
			rapEngine.addListener(new ConversionListener() {
				public void onError(ConversionEvent e) {
					// pass the error up by firing the notification
					fireEvent(new ConversionEvent(Rap2XmtoConverter.this, e.getSeverity(),
							e.getCode(), e.getMessage()));
				}

				public void onWarning(ConversionEvent e) {
					// pass the warning up by firing the notification
					fireEvent(new ConversionEvent(Rap2XmtoConverter.this, e.getSeverity(),
							e.getCode(), e.getMessage()));
				}

				public void onInfo(ConversionEvent e) {
					// pass the info up by firing the notification
					fireEvent(new ConversionEvent(Rap2XmtoConverter.this, e.getSeverity(),
							e.getCode(), e.getMessage()));
				}

				public void onDebug(ConversionEvent e) {
					// pass the debug info up by firing the notification
					fireEvent(new ConversionEvent(Rap2XmtoConverter.this, e.getSeverity(),
							e.getCode(), e.getMessage()));
				}

				public void onEvent(ConversionEvent e) {
					fireEvent(new ConversionEvent(Rap2XmtoConverter.this, e.getSeverity(),
							e.getCode(), e.getMessage()));
				}
			});// end convertListener

			// Attempt to convert the file. Return success or failure.
			try {

				if (debug) {
					// convert assigned this.inputFilename=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -     inputFilename="
									+ inputSettings.getPath()));
					// convert assigned this.imageDir=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -          imageDir="
									+ rapOptions.getInputFile()));
					// convert assigned this.imageDirOff=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -       imageDirOff="
									+ rapOptions.getOutputFile()));
					// convert assigned this.rapAudioFormat=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -    rapAudioFormat="
									+ rapOptions.getAudioId()));
					// convert assigned this.mixAudioFormat=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -    mixAudioFormat="
									+ rapOptions.getMixRapAudio()));
					// convert assigned this.rapImageFormat=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -    rapImageFormat="
									+ rapOptions.getImageId()));
					// convert assigned this.rapStreamFormat=
					fireEvent(new ConversionEvent(this, 1,
							0, "Rap2Xmto.convert() -   rapStreamFormat="
									+ rapOptions.getStreamId()));
				}

				// Positional arguments: the input and output paths come first, then six option
				// values, then the conversion level. Their order must match the engine's
				// signature.
				boolean status = rapEngine.convert(inputSettings.getPath(),
						outputSettings.getDocument(),
						rapOptions.getInputFile(), rapOptions
								.getOutputFile(), rapOptions
								.getAudioId(), rapOptions
								.getMixRapAudio(), rapOptions
								.getImageId(), rapOptions
								.getStreamId(),
						getLevel());

				// A failure result is passed back to the caller without firing an event.
				if (status == false) {

					rapEngine = null;
					return status;
				}
			} catch (Exception e) {
				// load Exception message into fireEvent with other information
				String eout = new MessageFormat(messages.getString("d")) //$NON-NLS-1$
						.format(new Object[] {
								inputSettings.getPath(),
								e.toString() });
				ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
						eout);
				fireEvent(convertEvent);
				if (debug)
					e.printStackTrace();

				rapEngine = null;
				return false;
			}// end catch

			// The engine reference is cleared after every attempt, whether it succeeds or fails.
			rapEngine = null;
			return true;
		}

		// if the input pathname is not valid, fire an error message to the
		// ConversionListeners
		else {
			msg = messages.getString("b"); //$NON-NLS-1$
			ConversionEvent convertEvent = new ConversionEvent(this, 3, 0,
					msg);
			fireEvent(convertEvent);

			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see unnamed.ConverterBase#getStatus()
	 */
	@Override
	public int getStatus() {
		return 0;
	}

	/**
	 * Set the parameters object. This optional object may be used to configure the converter.
	 * 
	 * @param p
	 *            an Object containing the conversion parameter objects.
	 */
	public void setOptions(ConversionParameters p) {
		// Parameters of any other type are ignored, and the options set earlier are kept.
		if (p instanceof RapToXmtoArgs)
			this.rapOptions = (RapToXmtoArgs) p;
	}

	/**
	 * Sets the input file specifications. This file spec gives the input for the conversion.
	 * 
	 * @param i
	 *            an Object of the FileSpec class.
	 */
	public void setInput(FileSpec i) {
		this.inputSettings = i;
	}

	/**
	 * Sets the ouput file specifications. This file spec gives the output destination for the conversion.
	 * 
	 * @param o
	 *            an Object of the FileSpec class.
	 */
	public void setOutput(FileSpec o) {
		if (o instanceof XmtFileBase)
			this.outputSettings = (XmtFileBase) o;
	}
}
