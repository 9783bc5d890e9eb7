package unnamed;

import java.awt.Dimension;
import java.util.Vector;

/**
 * The <code>PlatformConfig</code> interface defines various features of the
 * target platform where the conversion code must run.
 */
public interface PlatformConfig extends ConvertOptions
{

	/** List of possible values for the architecture feature. */
	public static final String[] archNames = {
		"alpha", "arm", "arm32", "hppa1.1", "m68k", "mips",
		"ppc", "rs6000", "vax", "x86", "unknown" };

	/** List of possible values for the OS feature. */
	public static final String[] osNames = {
		"aix", "beos", "bsdi", "dgux", "freebsd", "hpux", "irix",
		"linux", "macos", "ncr", "nec", "netbsd", "nextstep", "nto",
		"openbsd", "openvms", "os2", "osf", "palmos", "qnx", "sinix",
		"rhapsody", "sco", "solaris", "sonly", "sunos", "unixware",
		"win16", "win32", "win9x", "winnt", "wince", "unknown" };

	/**
	 * Retrieves a value indicating whether a headless environment is used.
	 * @return true if headless, false if not.
	 */
	public boolean isHeadless();

	/**
	 * Retrieves the minimum amount of physical memory, in bytes.
	 * @return the minimum amount of physical memory, in bytes.
	 */
	public int getMinimumMemory();

	/**
	 * Retrieves a Vector of required features.
	 * @return a Vector of required features.
	 */
	public Vector getFeatures();

	/**
	 * Retrieves a Vector of excluded features.
	 * @return a Vector of excluded features.
	 */
	public Vector getExclusions();

	/**
	 * Returns the strict flag.
	 * @return the strict flag.
	 */
	public boolean isStrict();

	/**
	 * Returns the currently selected architecture.
	 * @return - the currently selected architecture
	 */
	public String getArch();

	/**
	 * The current os
	 * @return - the current os
	 */
	public String getOsName();

	/**
	 * Returns the active flag.
	 * @return - the active flag.
	 */
	public boolean isActive();

	/**
	 * Determines whether the platform configuration flag is enabled
	 * or not.
	 * @return true or false.
	 */
	public boolean isEnabled();

	/**
	 * Retrieves the list of locales.
	 * @return the list of locales.
	 */
	public Vector getLocales();

	/**
	 * Retrieves the list of locale aliases.
	 * @return the list of locale aliases.
	 */
	public Vector getAliases();

	/**
	 * Returns the list of operating systems.
	 * @return the list of operating systems.
	 */
	public Vector getOsList();

	/**
	 * Returns the list of architectures.
	 * @return the list of architectures.
	 */
	public Vector getArchList();

	/**
	 * @return the name of the OS and architecture of the target
	 * platform.
	 */
	public String getOsArchName();

	/**
	 * @return the locale of the target platform.
	 */
	public String getLocaleName();

	/**
	 * Returns the supported flag.
	 * @return true or false.
	 */
	public boolean isSupported();

	/**
	 * Returns the configured flag.
	 * @return true or false.
	 */
	public boolean isConfigured();

	/**
	 * Returns the list of features of this platform.
	 * @return the list of features of this platform.
	 */
	public Vector getFeatureList();

	/**
	 * Returns the list of features that are restricted on this platform.
	 * @return the list of features that are restricted on this platform.
	 */
	public Vector getExclusionList();

	/**
	 * Returns the color depth, in number of significant bits per pixel.
	 * @return the color depth, in number of significant bits per pixel.
	 */
	public int getColorDepth();

	/**
	 * Returns the minimum color depth.
	 * @return the minimum color depth.
	 */
	public int getMinimumColorDepth();

	/**
	 * Retrieves the actual dimension of the screen.
	 * @return the actual dimension of the screen.
	 */
	public Dimension getScreenSize();

	/**
	 * Retrieves the minimum screen size.
	 * @return the minimum screen size.
	 */
	public Dimension getMinimumScreenSize();

	/**
	 * Determines whether a headless environment is used or not.
	 * @param headless true if headless, false if not.
	 */
	public void setHeadless(boolean headless);

	/**
	 * Specifies the minimum amount of physical memory, in bytes.
	 * @param memory the minimum amount of physical memory, in bytes.
	 */
	public void setMinimumMemory(int memory);

	/**
	 * Specifies the required features.
	 * @param list a Vector with the required features.
	 */

	public void setFeatures(Vector list);

	/**
	 * Specifies the excluded features.
	 * @param list a Vector with the excluded features.
	 */
	public void setExclusions(Vector list);

	/**
	 * Set the architecture of the platform BY NAME.
	 * @param target the name arch of the target platform.
	 */
	public void setArch(String target);

	/**
	 * Sets the strict flag.
	 * @param strict the strict flag.
	 */
	public void setStrict(boolean strict);

	/**
	 * Sets the list of locales.
	 * @param locales -	the list of available locales
	 */
	public void setLocales(Vector locales);

	/**
	 * Sets the list of locale aliases.
	 * @param aliases - the alias list
	 */
	public void setAliases(Vector aliases);

	/**
	 * Specifies which OS we're deploying to.
	 * @param osName String name of the os.
	 */
	public void setOsName(String osName);

	/**
	 * Set the active flag value.
	 * @param c - the active flag
	 */
	public void setActive(boolean c);

	/**
	 * The list of available operating systems.
	 * @param osList - the list object
	 */
	public void setOsList(Vector osList);

	/**
	 * Sets the color depth.
	 * @param colorDepth significant bits per pixel number.
	 */
	public void setColorDepth(int colorDepth);

	/**
	 * Sets the actual dimension of the screen.
	 * @param screenSize the screen bounds
	 */
	public void setScreenSize(Dimension screenSize);

}
