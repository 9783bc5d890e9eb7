package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The <code>PlatformInfo</code> class defines various features of the target platform
 * where the conversion code must run.  It can be used to check whether the environment
 * supports the requirements inherent in each converted file.
 */
public class PlatformInfo
{

	/** Local cache of OS and machine architecture, as retrieved from the JVM. */
	private static String cachedOsArch = null;

	/**
	 * Local cache of language and country code, as retrieved
	 * from the JVM.
	 */
	private static LanguageCode cachedLocale = null;

	/** Local cache of OS name, as retrieved from the JVM. */
	private static String cachedOsName = null;

	/** Local cache of the color depth returned by the graphics adapter. */
	private static Integer cachedColorDepth = null;

	/** Local cache of the screen size of the graphics adapter. */
	private static Dimension cachedScreenSize = null;

	/** Flag for a headless environment. */
	private boolean headless = false;

	/** Amount of memory in bytes. */
	private int minimumMemory = 5000000;

	/** Strict mode flag. */
	private boolean strict = false;

	/** Required features for the converted file. */
	private Hashtable features = new Hashtable(89);

	/** Target architecture name. */
	private String arch = getOsArch();

	/** List of supported locale settings. */
	private Hashtable locales = new Hashtable(89);

	/** Target OS name. */
	private String osName = getOsName();

	/** Active flag. */
	private boolean active = true;

	/** Restricted features for the converted file. */
	private Hashtable exclusions = new Hashtable(89);

	/** Color depth returned by the graphics adapter. */
	private int colorDepth = getColorDepth();

	/** Screen size of the graphics adapter. */
	private Dimension screenSize = getScreenSize2();

	/**
	 * Builds the features list.
	 * @param feature one of the features required by this application
	 * to run.
	 */
	public void addFeature(String feature)
	{
		// Key and value are the same name so hasAnyFeature only needs containsKey; adding a name
		// twice keeps one entry.
		features.put(feature, feature);
		return;
	}

	/**
	 * Builds the available locales list.
	 * @param list a locale definition to add to the locales list.
	 */
	public void addLocale(LanguageCode list)
	{
		// Keyed by the lowercased string form so matchesAnyLocale can look codes up without regard
		// to case; a code with the same text replaces the earlier one.
		locales.put(list.toString().toLowerCase(), list);
		return;
	}

	/**
	 * Adds the name of a restricted feature.
	 * @param restriction the name of the feature which is not supported
	 * by this platform.
	 */
	public void addExclusion(String restriction)
	{
		// Key and value are the same name; isAllowed tests only the keys, and a repeated name
		// keeps one entry.
		exclusions.put(restriction, restriction);
		return;
	}

	/**
	 * Returns the OS Version, in unfiltered format.
	 * @return the OS Version, in unfiltered format.
	 */
	private static int [] parseVersion() {
		// Three slots for the leading version numbers; any slot that is not parsed stays 0.
		int [] number = new int[3];
		String version;
		StringBuffer temp;
		char ch;

		for (int i = 0; i < number.length; i++)
		{
			number[i] = 0;
		}
		version = null;
		if (version != null)
		{
			int size;

			// build a list of delimiters only
			temp = new StringBuffer();
			// Every non-digit character becomes a delimiter, so "1.4.2_05" splits into the tokens
			// 1, 4, 2 and 05.
			for (int i = 0; i < version.length(); i++)
			{
				ch = version.charAt(i);
				if (!Character.isDigit(ch))
				{
					temp.append(ch);
				}
			}
			StringTokenizer tk = new StringTokenizer(version, temp.toString());
			size = number.length;
			// Only as many slots as there are tokens get filled; tokens past the third are
			// ignored.
			if (size > tk.countTokens())
			{
				size = tk.countTokens();
			}
			for (int i = 0; i < size; i++)
			{
				try
				{
					// A token that fails to parse leaves its slot at 0, and the loop goes on to
					// the next slot.
					number[i] = Integer.parseInt(tk.nextToken());
				}
				catch (Exception xc)
				{
				}
			}
		}
		return number;
	}

	/**
	 * @return the hardware architecture reported by the
	 * JVM
	 */
	public static String getOsArch()
	{
		// Read from the JVM once and kept in a static field, so later changes to the property are
		// not seen.
		if (cachedOsArch == null)
		{
			cachedOsArch = System.getProperty("os.arch");
		}
		return cachedOsArch;
	}

	/**
	 * Returns the current country and locale being used
	 * by the JVM.
	 * @return the current country and locale being used
	 * by the JVM.
	 */
	public static LanguageCode getLocale()
	{
		String country, language;

		if (cachedLocale == null)
		{
			// The country may stay null and is passed on as is; a missing language falls back to
			// "en".
			country = System.getProperty("user.country");
			if (country != null)
			{
				country = country.toLowerCase();
			}
			language = System.getProperty("user.language");
			if (language != null)
			{
				language = language.toLowerCase();
			}
			else
			{
				language = "en";
			}
			cachedLocale = new LanguageCode(language, country);
		}
		return cachedLocale;
	}

	/**
	 * @return the operating system identifier
	 */
	public static String getOsName()
	{
		if (cachedOsName == null)
		{
			// strip the blanks from os.name; Windows 2000 and XP map to "winnt".
			String os = System.getProperty("os.name").toUpperCase();
			StringTokenizer tk = new StringTokenizer(os);
			StringBuffer out = new StringBuffer();
			while (tk.hasMoreTokens())
			{
				out.append(tk.nextToken());
			}
			os = out.toString();
			if (os.equalsIgnoreCase("windows2000")
				|| os.equalsIgnoreCase("windowsXP"))
			{
				os = "winnt";
			}
			cachedOsName = os.toLowerCase();
		}
		return cachedOsName;
	}

	/**
	 * Returns the color depth configured in the graphics adapter.
	 * @return the color depth configured in the graphics adapter.
	 */
	public static int getColorDepth()
	{
		ColorModel colorModel = null;

		if (cachedColorDepth == null)
		{
			// Without a display the Toolkit is never asked, and a fixed depth of 24 bits is
			// reported instead.
			if (hasDisplay())
			{
				colorModel = Toolkit.getDefaultToolkit().getColorModel();
				cachedColorDepth = new Integer(colorModel.getPixelSize());
			}
			else
			{
				cachedColorDepth = new Integer(24);
			}
		}
		return cachedColorDepth.intValue();
	}

	/**
	 * Returns the dimension of the screen.
	 * @return the dimension of the screen.
	 */
	public static Dimension getScreenSize2()
	{
		Dimension screen = null;

		if (cachedScreenSize == null)
		{
			// Without a display the Toolkit is never asked, and a fixed size of 640 by 480 is
			// reported instead.
			if (hasDisplay())
			{
				screen = Toolkit.getDefaultToolkit().getScreenSize();
				cachedScreenSize = screen;
			}
			else
			{
				cachedScreenSize = new Dimension(640, 480);
			}
		}
		return cachedScreenSize;
	}

	/**
	 * Determine whether we appear to have a display device or not...
	 * @return - true if this runtime supports a display, otherwise false
	 */
	public static boolean hasDisplay()
	{
		int [] version = parseVersion();

		boolean display = false;
		// A display is assumed when the first number is above 1, or when it is 0 and the second is
		// above 3; any 1.x version gives false.
		if (version[0] > 1)
		{
			display = true;
		}
		if (version[0] == 0 && version[1] > 3)
		{
			display = true;
		}
		return display;
	}

	/**
	 * Compare the given flag against the host
	 * @param flag -	the flag to compare
	 * @return Returns true if the flag matches.
	 */
	public boolean matchesHeadless(boolean flag)
	{
		return this.headless == flag;
	}

	/**
	 * Compare the given amount against the host
	 * @param amount -	the amount to compare
	 * @return Returns true if the host has at least this amount.
	 */
	public boolean hasMinimumMemory(int amount)
	{
		// Compares against the stored value, 5000000 unless set, not against memory read from the
		// host; 4000000 passes with the default.
		return this.minimumMemory >= amount;
	}

	/**
	 * Compare the given architecture against the host
	 * @param match - the architecture to compare
	 * @return Returns true if the architecture matches.
	 */
	public boolean matchesArch(String match)
	{
		// A null or empty name never matches.
		if (match == null || match.equals(""))
		{
			return false;
		}
		return arch.equalsIgnoreCase(match);
	}

	/**
	 * Compare the given flag against the host
	 * @param flag -	the flag to compare
	 * @return Returns true if the flag matches.
	 */
	public boolean matchesStrict(boolean flag)
	{
		return strict == flag;
	}

	/**
	 * Checks whether any feature of the list is a required feature.
	 * @param match -	the blank delimited list of features
	 * @return Returns true if one of the features matches.
	 */
	public boolean hasAnyFeature(String match)
	{
		StringTokenizer tk;

		if (match == null || match.equals(""))
		{
			return false;
		}
		// With no required features registered, no list can match.
		if (features.isEmpty())
		{
			return false;
		}
		// Names are split on blanks, tabs and line breaks; one listed name found among the
		// features is enough.
		tk = new StringTokenizer(match, " \t\r\n");
		while (tk.hasMoreTokens())
		{
			if (features.containsKey(tk.nextToken().trim()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does this platform support any of the supplied locale strings.
	 * @param match - the comma delimted list of locales to match.
	 */
	public boolean matchesAnyLocale(String match) {
		Enumeration e;
		StringTokenizer tk;
		LanguageCode code;

		if (match == null || match.trim().equals(""))
		{
			return false;
		}
		// Items are separated by commas and trimmed, so "en_US, fr" is checked as two codes.
		tk = new StringTokenizer(match, ",");
		while (tk.hasMoreTokens())
		{
			code = new LanguageCode(tk.nextToken().trim());
			// no locales listed, compare against the JVM locale
			if (locales.isEmpty()) {
				if (localesMatch(getLocale(), code)) {
					return true;
				}
			} else {
				// try an exact match
				if (locales.containsKey(code.toString().toLowerCase())) {
					return true;
				}
				// now try a general language only match
				if (locales.containsKey(code.getLanguage().toLowerCase())) {
					return true;
				}
				// last of all, try a brute force match...
				if (code.getCountry() == null || code.getCountry().equals("")) {
					e = locales.elements();
					while (e.hasMoreElements()) {
						if (localesMatch((LanguageCode) e.nextElement(), code)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	private boolean localesMatch(LanguageCode l1, LanguageCode l2) {
		String s1, s2;

		// Two codes match when their texts are equal ignoring case, or when either one has no
		// country and the languages are equal.
		if (l1.toString().equalsIgnoreCase(l2.toString())) {
			return true;
		}
		s1 = l1.getLanguage();
		s2 = l2.getLanguage();
		if ((l1.getCountry() == null || l1.getCountry().equals(""))
			&& s1.equalsIgnoreCase(s2)) {
			return true;
		}
		if ((l2.getCountry() == null || l2.getCountry().equals(""))
			&& s1.equalsIgnoreCase(s2)) {
			return true;
		}
		return false;
	}

	/**
	 * Compare the given OS name against the host
	 * @param match -	the OS name to compare
	 * @return Returns true if the OS name matches.
	 */
	public boolean matchesOsName(String match)
	{
		if (match == null || match.equals(""))
		{
			return false;
		}
		return osName.equalsIgnoreCase(match);
	}

	/**
	 * Compare the given flag against the host
	 * @param flag -	the flag to compare
	 * @return Returns true if the flag matches.
	 */
	public boolean matchesActive(boolean flag)
	{
		return active == flag;
	}

	/**
	 * Checks the list against the excluded features.
	 * @param list -	the blank delimited list of features
	 * @return Returns true only if every feature of the list is excluded.
	 */
	public boolean isAllowed(String list)
	{
		StringTokenizer tk;

		// Null or empty input and an empty exclusion table both give false.
		if (list == null || list.equals(""))
		{
			return false;
		}
		if (exclusions.isEmpty())
		{
			return false;
		}
		// True only when every name is excluded: with exclusions {a, b}, "a b" gives true and "a
		// c" gives false.
		tk = new StringTokenizer(list, " \t\r\n");
		while (tk.hasMoreTokens())
		{
			if (!exclusions.containsKey(tk.nextToken().trim()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Compare the given color depth against the host
	 * @param colorDepth -	the color depth to compare
	 * @return Returns true if the host has at least this color depth.
	 */
	public boolean hasMinimumColorDepth(int colorDepth)
	{
		return this.colorDepth >= colorDepth;
	}

	/**
	 * Does the screen size reported meet the absolute minimum deemed necessary?
	 * @param size -	the size to compare
	 * @return Returns true if the screen is at least this size.
	 */
	public boolean hasMinimumScreenSize(Dimension size)
	{
		// A null size never passes; width and height must both be at least the given values.
		if (size == null)
		{
			return false;
		}
		return (screenSize.width >= size.width
			&& screenSize.height >= size.height);
	}

	/**
	 * Determines whether a headless environment is used or not.
	 * @param headless true if headless, false if not.
	 */
	public void setHeadless(boolean headless)
	{
		this.headless = headless;
		return;
	}

	/**
	 * Specifies the amount of physical memory, in bytes.
	 * @param memory the amount of physical memory, in bytes.
	 */
	public void setMinimumMemory(int memory)
	{
		this.minimumMemory = memory;
		return;
	}

	/**
	 * Set the architecture of the platform BY NAME.
	 * @param arch the name arch of the target platform.
	 */
	public void setArch(String arch)
	{
		// A null or empty name is ignored and the earlier architecture stays.
		if (arch == null || arch.equals("")) {
			return;
		}
		this.arch = arch;
	}

	/**
	 * Sets the strict flag.
	 * @param strict the strict flag.
	 */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
		return;
	}

	/**
	 * Specifies which OS we're deploying to.
	 * @param osName String name of the os.
	 */
	public void setOsName(String osName) {
		// A null or empty name is ignored and the earlier OS name stays.
		if (osName == null || osName.equals("")) {
			return;
		}
		this.osName = osName;
	}

	/**
	 * Set the active flag value.
	 * @param c - the active flag
	 */
	public void setActive(boolean c) {
		this.active = c;
	}

	/**
	 * Sets the color depth.
	 * @param colorDepth significant bits per pixel number.
	 */
	public void setColorDepth(int colorDepth)
	{
		this.colorDepth = colorDepth;
	}

	/**
	 * Sets the actual dimension of the screen.
	 * @param screenSize the screen bounds
	 */
	public void setScreenSize(Dimension screenSize)
	{
		// A null size is ignored and the earlier size stays.
		if (screenSize != null)
		{
			this.screenSize = screenSize;
		}
	}

}
