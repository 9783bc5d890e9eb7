package unnamed;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * The <code>PathUtils</code> class provides a set of static helper
 * methods for working with paths.
 */
public class PathUtils {

	/**
	 * Tests which leading part of a path target is common to
	 * a second path, and returns the target with the common part
	 * stripped, replaced with the appropriate number of double dots ("..")
	 * to denote non-sibling depth.
	 * @param name the name of the path to return
	 * @param mods the path which is to be checked for sibling status
	 * @return the name of the path, truncated by the common parts where it
	 * can.
	 */
	public static String getRelativePath(String name, String mods) {
		File target, source;
		// A null name gives an empty path rather than an exception.
		if (name == null) {
			return "";
		}
		target = new File(name);
		// For an existing file both paths are made absolute; canonical forms are used only when
		// the second path exists too.
		if (target.exists()) {
			// if the second path exists too, use the more exact
			// canonical format...
			name = target.getAbsolutePath();
			source = new File(mods);
			mods = source.getAbsolutePath();
			try {
				if (source.exists()) {
					String canonName = target.getCanonicalPath();
					String canonMods = source.getCanonicalPath();
					name = canonName;
					mods = canonMods;
				}
			} catch (Exception xc) {
			}
			// The last segment is cut off so the two directories are compared, not the files.
			name = name.substring(0, name.lastIndexOf(File.separator));
			mods = mods.substring(0, mods.lastIndexOf(File.separator));
			return computeRelativePath(name, mods, File.separator);
		}
		try {
			new URL(name).openStream();
			return name.substring(0, name.lastIndexOf("/") + 1);
		} catch (Exception xc) {
		}
		// as a last stand, try to simulate without the FS
		if (mods != null) {
			// Without the file system, a relative path is built only when both paths start with
			// the same first segment, trying the platform separator, then "\", then "/".
			int nidx, midx;
			// handle generic separator chars
			nidx = name.indexOf(File.separator);
			midx = mods.indexOf(File.separator);
			if (nidx >= 0 && midx >= 0) {
				if (name.substring(0, nidx).equals(mods.substring(0, midx))) {
					return computeRelativePath(
						name.substring(0, name.lastIndexOf(File.separator)),
						mods.substring(0, mods.lastIndexOf(File.separator)),
						File.separator);
				}
			}
			// try \ as an additional separator
			nidx = name.indexOf("\\");
			midx = mods.indexOf("\\");
			if (nidx >= 0 && midx >= 0) {
				if (name.substring(0, nidx).equals(mods.substring(0, midx))) {
					return computeRelativePath(
						name.substring(0, name.lastIndexOf("\\")),
						mods.substring(0, mods.lastIndexOf("\\")),
						"\\");
				}
			}
			// try / as an additional separator
			nidx = name.indexOf("/");
			midx = mods.indexOf("/");
			if (nidx >= 0 && midx >= 0) {
				if (name.substring(0, nidx).equals(mods.substring(0, midx))) {
					return computeRelativePath(
						name.substring(0, name.lastIndexOf("/")),
						mods.substring(0, mods.lastIndexOf("/")),
						"/");
				}
			}
		}
		// default to whole and entire path
		int five, thee, nidx, midx;
		// The fallback keeps the name through its last separator of any kind; a name with no
		// separator gives "".
		five = name.lastIndexOf(File.separator);
		thee = name.lastIndexOf("/");
		nidx = name.lastIndexOf("\\");
		midx = five;
		if (midx < thee) {
			midx = thee;
		}
		if (midx < nidx) {
			midx = nidx;
		}
		return name.substring(0, midx + 1);
	}

	private static String computeRelativePath(
		String name,
		String mods,
		String sep) {
		// Equal directories need no prefix, so the result is empty.
		if (name.equals(mods)) {
			return "";
		}
		StringTokenizer n = new StringTokenizer(name, sep);
		StringTokenizer m = new StringTokenizer(mods, sep);
		if (n.hasMoreElements() && m.hasMoreElements()) {
			String tarPart, modPart;
			tarPart = n.nextToken();
			modPart = m.nextToken();
			// if the first parts don't match, go with the default...
			if (!tarPart.equals(modPart)) {
				if (!name.endsWith(sep)) {
					name = name + sep;
				}
				return name;
			}
			// Skips the common leading segments; afterwards tarPart and modPart hold the first
			// pair past them.
			while (n.hasMoreElements() && m.hasMoreElements() && tarPart.equals(modPart)) {
				tarPart = n.nextToken();
				modPart = m.nextToken();
			}
			StringBuffer str = new StringBuffer();
			if (!n.hasMoreElements() && !m.hasMoreElements() && !tarPart.equals(modPart)) {
				// at same depth, just opposite last folders
				str.append("..").append(sep);
				str.append(tarPart).append(sep);
				return str.toString();
			}
			if (!n.hasMoreElements()) {
				boolean diff = !tarPart.equals(modPart);
				if (diff) {
					str.append("..").append(sep);
				}
				// for each element remaining, add "../"
				while (m.hasMoreElements()) {
					m.nextToken();
					str.append("..").append(sep);
				}
				if (diff) {
					str.append(tarPart).append(sep);
				}
				return str.toString();
			}
			// Example: name "a/b/c" with mods "a/d" gives "../b/c/".
			if (!m.hasMoreElements()) {
				if (!tarPart.equals(modPart)) {
					str.append("..").append(sep);
					str.append(tarPart).append(sep);
				}
				while (n.hasMoreElements()) {
					str.append(n.nextToken()).append(sep);
				}
				return str.toString();
			}
			// for each element remaining, add "../"
			str.append("..").append(sep);
			while (m.hasMoreElements()) {
				m.nextToken();
				str.append("..").append(sep);
			}
			// now append the differing folder name
			str.append(tarPart).append(sep);
			// now repeat the pattern of the target folder
			while (n.hasMoreElements()) {
				str.append(n.nextToken()).append(sep);
			}
			return str.toString();
		}
		return name;
	}

	/**
	 * Determines whether the given path is an absolute one or not.
	 * @param path a fully-qualified directory or URL reference, as a String.
	 * @return true if it's an absolute path, flase if not.
	 */
	public static boolean isAbsolutePath(String path) {
		File target;
		URL source;
		if (path == null || path.equals("")) {
			return false;
		}
		target = new File(path);
		if (target.exists()) {
			return target.isAbsolute();
		}
		try {
			source = new URL(path);
			source.openStream();
			// the URL connection is successfull, so it's
			// an absolute one.
			return true;
		} catch (Exception xc) {
			// a "://" also marks an absolute reference
			if (path.indexOf("://") >= 0) {
				return true;
			}
			return target.isAbsolute();
		}
	}

}
