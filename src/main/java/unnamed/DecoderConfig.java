/*
 * DecoderConfig picks a MediaFile parser for a file name and reports its dimension, duration,
 * format code and media type. On the first construction it fills static tables that map uppercase
 * file suffixes to parser classes loaded by reflection, plus a list of fallback classes. The
 * constructor checks the name, first tries the parser matched by suffix, and then tries each
 * fallback until one opens the file and reports itself valid. Each getter delegates to that
 * parser, or returns a default when none was found.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * DecoderConfig- This class is used to obtain media specific information for a file.
 * 
 * @see MediaFile
 */
public class DecoderConfig {

	/**
	 * Shared by every instance; it only switches console tracing on or off.
	 */
	private static boolean debug = false;
	
	/**
	 * Stays null when no parser opened a valid file, and every getter checks for that.
	 */
	private MediaFile parser;  
	private static boolean initialized = false;
	/**
	 * Kept in step with parserClasses: suffix i is handled by class i, so both must be added
	 * together.
	 */
	private static Vector extensions = new Vector();
	private static Vector parserClasses = new Vector();
	private static Vector fallbackParsers = new Vector();

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	public DecoderConfig(String filename) {

		if (debug) {
			System.out.println(
				"MediaObjectInformation constructor - Entered name=" + filename );
		}

		if (!initialized) {
			initializeParsers();
		}

		// A null name leaves parser null, so the getters return their defaults.
		if (filename == null) {

			if (debug) {
				System.out.println(
					"MediaObjectInformation constructor - Exiting name=null");
			}
			return;
		}

		// check for valid file name
		String baseFilename = filename;
		// A track name is reduced to its base file for the checks below; if that fails, no parser
		// is tried.
		if (TrackFile.isSupportedName(filename)) {
			try {
				baseFilename = TrackFile.resolveName(filename);				
			}
			catch (Exception e) {
				if (debug) {
					System.out.println(
						"MediaObjectInformation constructor - Exiting " +
						"invalid mp4 name");
				}
				return;
			}
		}
		// When no local file exists, the name is tried as a URL and its stream is parsed; a
		// malformed URL or any read or parse error ends construction with parser null.
		if (! ( new File(baseFilename).exists() )) {
			try {
				// try as URL
				URL url = new URL(baseFilename);
				String basefilename = FileNameUtil.getBaseName(url.getFile());
				InputStream in = url.openStream();
				try {
					// The finally block closes the stream even when parsing throws, and a failing
					// close is ignored.
					ParserFactory.createParser(basefilename, in).parse();
				} finally {
					try {
						in.close();
					} catch (Exception closeEx) {
						// ignore
					}
				}
				if (debug) {
					System.out.println(
						"MediaObjectInformation constructor - Found parser");
				}
			} catch (Exception e2) {
				if (debug) {
					System.out.println(
						"MediaObjectInformation constructor - Exiting " +
						"file doesn't exist");
				}
				return;
			}
		}
		parser = null;

		// Uppercasing makes the suffix test case-insensitive, e.g. "clip.m4v" becomes "CLIP.M4V",
		// which ends with "M4V".
		String baseName = baseFilename.toUpperCase();
		boolean found = false;
		// Only the first matching suffix is tried, even if its parser then fails.
		for (int i = 0; i < extensions.size() && !found; i++) {
			if (baseName.endsWith((String) extensions.elementAt(i))) {
				// correct parsers for known extensions
				found = true;
				try {
					parser = (MediaFile)
						 (((Class) parserClasses.elementAt(i)).newInstance());
					// open gets the name as passed in, not the resolved base name.
					boolean isSuccess = parser.open(filename);
					if (!isSuccess) {
						parser = null;
					} else {
						isSuccess = parser.isValid();
					}
					if (!isSuccess) {
						parser = null;
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
		// Fallbacks run in the order they were added, and the first that opens and validates is
		// kept.
		if (parser == null || !parser.isValid()) {
			// run through any fallbacks here
			found = false;
			for (int i = 0; i < fallbackParsers.size() && !found; i++) {
				try {
					parser = (MediaFile)
							(((Class) fallbackParsers.elementAt(i)).newInstance());
					boolean isSuccess = parser.open(filename);
					if (!isSuccess) {
						parser = null;
					} else {
						isSuccess = parser.isValid();
					}
					if (!isSuccess) {
						parser = null;
					} else {
						found = true;
					}
				} catch (Exception e) {
					// ignore
					parser = null;
				}
			}
		}
		if (debug) {
			String finalMsg = "false";
			if (parser != null && parser.isValid()) {
				finalMsg = "true " +
						FormatUtil
						.describe(parser.getMediaType(), parser.getFormatCode());
			}
			System.out.println(
				"MediaObjectInformation constructor - Exiting " +
				"valid media file=" + finalMsg);
		}
	}

	/**
	 * returns the dimension of the object
	 * @return dimension of the media, or the default dimension if no
	 * 		parser was found.
	 */
	public Dimension getDimension() {

		if (parser == null) {
			return MediaFile.getDefaultDimension();
		} else {
			return parser.getDimension();
		}
	}

	/**
	 * Returns the duration of the file
	 * @return duration of the media, or the default duration if no parser
	 * 		was found.
	 */
	public long getDuration() {

		if (parser == null) {
			return MediaFile.getDefaultDuration();
		} else {
			return parser.getDuration();
		}
	}

	/**
	 * Returns the format code (0 if no parser was found)
	 * @return format of the object from the file contents.
	 */
	public int getFormatCode() {

		if (parser == null) {
			return 0;
		} else {
			return parser.getFormatCode();
		}
	}

	/**
	 * Returns the type of file (0 if no parser was found)
	 * @return a file type.
	 */
	public int getMediaType() {

		if (parser == null) {
			return 0;
		} else {
			return parser.getMediaType();
		}
	}
	
	/**
	 * Returns the category for the media.
	 * @return a media category, 0 if unknown.
	 */
	public int getMediaCategory() {
		
	     // Type 4 maps to 3 for format codes 108 and 109 and to 1 otherwise, and type 5 maps to 2.
	     // With no parser the type is 0, so the result is 0.
	     int mediaType = this.getMediaType();
	     switch (mediaType) {
	     case 4:
	      switch (this.getFormatCode()) {
	      case 108:
	      case 109:
	       return 3;
	      default:
	       return 1;
	      }
	      
	     case 5:
	      return 2;
	      
	     default:
	      return 0;
	     }
	}

	/**
	 * The flag is set before loading, so a later call returns at once.
	 */
	private static void initializeParsers() {
		if (initialized) {
			return;
		}
		initialized = true;
		Class wideMedia = null;
		try {
			// A class that fails to load stays null, and its suffixes are never registered.
			wideMedia = Class.forName("unnamed.Mpeg4FirstFrameDecoder");
		} catch (Exception e) {
			if (debug) {
				System
						.out
						.println("MediaObjectInformation.initializeClassLists()"
								+ " - Unable to create classes for Mpeg4VideoFile exception="
								+ e);
			}
		}
		Class video = null;
		try {
			video = Class.forName("unnamed.VideoFile");
		} catch (Exception e) {
			if (debug) {
				System.out.println("MediaObjectInformation.initializeClassLists()"
						+ " - Unable to create classes for ImageFile exception="
						+ e);
			}
		}
		Class mpegTrack = null;
		try {
			mpegTrack = Class.forName("unnamed.Mp4Track");
		} catch (Exception e) {
			if (debug) {
				System.out.println("MediaObjectInformation.initializeClassLists()"
						+ " - Unable to create classes for Mp4Track exception="
						+ e);
			}
		}
		Class audio = null;
		try {
			audio = Class.forName("unnamed.AudioFile");
		} catch (Exception e) {
			if (debug) {
				System.out.println("MediaObjectInformation.initializeClassLists()"
						+ " - Unable to create classes for AudioFile exception="
						+ e);
			}
		}
		// The order of these adds sets the order of the suffix search.
		if (wideMedia != null) {
			extensions.add("263");
			parserClasses.add(wideMedia);
			extensions.add("CMP");
			parserClasses.add(wideMedia);
			extensions.add("M4V");
			parserClasses.add(wideMedia);
		}
		if (video != null) {
			extensions.add("JPG");
			parserClasses.add(video);
			extensions.add("PNG");
			parserClasses.add(video);
		}
		if (mpegTrack != null) {
			extensions.add("MP4");
			parserClasses.add(mpegTrack);
		}
		if (audio != null) {
			extensions.add("723");
			parserClasses.add(audio);
			extensions.add("MP3");
			parserClasses.add(audio);
			extensions.add("AAC");
			parserClasses.add(audio);
			extensions.add("ADIF");
			parserClasses.add(audio);
			extensions.add("ADTS");
			parserClasses.add(audio);
		}
		// Fallback order is video, then the first loaded class, then audio.
		if (video != null) {
			fallbackParsers.add(video);
		}
		if (wideMedia != null) {
			fallbackParsers.add(wideMedia);
		}
		if (audio != null) {
			fallbackParsers.add(audio);
		}
	}
}
