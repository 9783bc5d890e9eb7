package unnamed;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses the XMT-O (SMIL/CSS) attribute value forms into values, and formats values into the
 * XMT-A field forms. A value that cannot be parsed gives null.
 */
public class ColorParser
{
  private static final String[][] COLOR_NAMES = {
    {"black", "000000"}, {"silver", "c0c0c0"}, {"gray", "808080"}, {"white", "ffffff"},
    {"maroon", "800000"}, {"red", "ff0000"}, {"purple", "800080"}, {"fuchsia", "ff00ff"},
    {"green", "008000"}, {"lime", "00ff00"}, {"olive", "808000"}, {"yellow", "ffff00"},
    {"navy", "000080"}, {"blue", "0000ff"}, {"teal", "008080"}, {"aqua", "00ffff"}};

  /** Splits a list on white space and commas. */
  private static String[] tokens(String s, String delims)
  {
    if (s == null) return null;
    StringTokenizer st = new StringTokenizer(s, delims);
    // An empty value is no value, the same as a missing one.
    if (st.countTokens() == 0) return null;
    String[] out = new String[st.countTokens()];
    for (int i = 0; i < out.length; i++) out[i] = st.nextToken();
    return out;
  }

  /** A CSS color: a name, #rgb, #rrggbb or rgb(r,g,b) with numbers or percentages; or "r g b" from 0.0 to 1.0. */
  public static Color parseColor(String s)
  {
    if (s == null) return null;
    String v = s.trim().toLowerCase();
    for (int i = 0; i < COLOR_NAMES.length; i++)
      if (COLOR_NAMES[i][0].equals(v)) v = "#" + COLOR_NAMES[i][1];
    try
    {
      if (v.startsWith("#"))
      {
        String h = v.substring(1);
        if (h.length() == 3)
          h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
        if (h.length() != 6) return null;
        // Bad hex throws NumberFormatException, which the IllegalArgumentException catch turns
        // into null.
        return new Color(Integer.parseInt(h, 16));
      }
      if (v.startsWith("rgb(") && v.endsWith(")"))
      {
        String[] p = tokens(v.substring(4, v.length() - 1), ", ");
        if (p == null || p.length != 3) return null;
        int[] c = new int[3];
        for (int i = 0; i < 3; i++)
        {
          // Percentages are scaled by 2.55 and rounded: 50% gives 127.5, which rounds to 128.
          c[i] = p[i].endsWith("%") ? Math.round(Float.parseFloat(p[i].substring(0, p[i].length() - 1)) * 2.55f)
                                    : Integer.parseInt(p[i]);
          // Numbers outside 0 to 255 are clamped rather than rejected.
          c[i] = Math.max(0, Math.min(255, c[i]));
        }
        return new Color(c[0], c[1], c[2]);
      }
      // "r g b" with values from 0.0 to 1.0, as the WMF converter writes them
      String[] p = tokens(v, " ");
      if (p != null && p.length == 3)
        return new Color(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
    } catch (IllegalArgumentException e)
    {
      return null;
    }
    return null;
  }

  /** A ';'-separated list of colors. */
  public static Color[] parseColors(String s)
  {
    String[] p = tokens(s, ";");
    if (p == null) return null;
    Color[] out = new Color[p.length];
    for (int i = 0; i < p.length; i++)
      if ((out[i] = parseColor(p[i])) == null) return null;
    return out;
  }

  public static Float parseFloat(String s)
  {
    try
    {
      // A null string throws inside the try and also gives null.
      return Float.valueOf(s.trim());
    } catch (Exception e)
    {
      return null;
    }
  }

  public static Integer parseInteger(String s)
  {
    try
    {
      return Integer.valueOf(s.trim());
    } catch (Exception e)
    {
      return null;
    }
  }

  /** A list of numbers separated by white space, commas or ';'. */
  public static Float[] parseFloats(String s)
  {
    String[] p = tokens(s, " \t\r\n,;");
    if (p == null) return null;
    Float[] out = new Float[p.length];
    for (int i = 0; i < p.length; i++)
      if ((out[i] = parseFloat(p[i])) == null) return null;
    return out;
  }

  /** The same list as a Vector of Floats. */
  public static Vector<Float> parseFloatList(String s)
  {
    Float[] f = parseFloats(s);
    if (f == null) return null;
    Vector<Float> v = new Vector<Float>();
    for (int i = 0; i < f.length; i++) v.add(f[i]);
    return v;
  }

  public static Integer[] parseIntegers(String s)
  {
    String[] p = tokens(s, " \t\r\n,;");
    if (p == null) return null;
    Integer[] out = new Integer[p.length];
    for (int i = 0; i < p.length; i++)
      if ((out[i] = parseInteger(p[i])) == null) return null;
    return out;
  }

  /** The curve point types: integers. */
  public static Integer[] parseTypeList(String s)
  {
    return parseIntegers(s);
  }

  public static Boolean[] parseBooleans(String s)
  {
    String[] p = tokens(s, " \t\r\n,;");
    if (p == null) return null;
    Boolean[] out = new Boolean[p.length];
    for (int i = 0; i < p.length; i++)
    {
      if (p[i].equalsIgnoreCase("true")) out[i] = Boolean.TRUE;
      else if (p[i].equalsIgnoreCase("false")) out[i] = Boolean.FALSE;
      else return null;
    }
    return out;
  }

  /** Key splines: groups of four control values separated by ';'. */
  public static Float[] parseKeySplines(String s)
  {
    Float[] f = parseFloats(s);
    // The count must be a multiple of four. "0 0 1 1;0.5 0 0.5 1" gives 8 values.
    return (f == null || f.length % 4 != 0) ? null : f;
  }

  /** A point "x,y" or "x y": a Vector of two Floats. */
  public static Vector parsePoint(String s)
  {
    Float[] f = parseFloats(s);
    if (f == null || f.length != 2) return null;
    Vector v = new Vector();
    v.add(f[0]);
    v.add(f[1]);
    return v;
  }

  /** A list of numbers as a Vector of Floats (a point or a vector of any size). */
  public static Vector parsePointList(String s)
  {
    Float[] f = parseFloats(s);
    if (f == null) return null;
    Vector v = new Vector();
    for (int i = 0; i < f.length; i++) v.add(f[i]);
    return v;
  }

  public static Vector parseVectorList(String s)
  {
    return parsePointList(s);
  }

  /** A ';'-separated list of points: one Vector of two Floats each. */
  public static Vector[] parsePointValues(String s)
  {
    String[] p = tokens(s, ";");
    if (p == null) return null;
    Vector[] out = new Vector[p.length];
    for (int i = 0; i < p.length; i++)
      if ((out[i] = parsePointList(p[i])) == null) return null;
    return out;
  }

  /** A list of points "x,y x,y ...": one path, a Vector of points. */
  private static Vector parsePath(String s)
  {
    Float[] f = parseFloats(s);
    // An odd count leaves a point without y, so null.
    if (f == null || f.length % 2 != 0) return null;
    Vector path = new Vector();
    for (int i = 0; i < f.length; i += 2)
    {
      Vector pt = new Vector();
      pt.add(f[i]);
      pt.add(f[i + 1]);
      path.add(pt);
    }
    return path;
  }

  /** Paths separated by ';', each a list of points. */
  public static Vector[] parsePaths(String s)
  {
    String[] p = tokens(s, ";");
    if (p == null) return null;
    Vector[] out = new Vector[p.length];
    for (int i = 0; i < p.length; i++)
      if ((out[i] = parsePath(p[i])) == null) return null;
    return out;
  }

  /** One list of points, as a single path. */
  public static Vector[] parsePoints(String s)
  {
    Vector path = parsePath(s);
    return (path == null) ? null : new Vector[] {path};
  }

  /** Animation values that are paths: one path per ';'-separated value. */
  public static Vector[] parsePathValues(String s)
  {
    return parsePaths(s);
  }

  /** A semicolon-separated list of names, each trimmed and unquoted, such as a family "Arial" ;"SANS". */
  public static String[] parseList(String s)
  {
    String[] p = tokens(s, ";");
    if (p == null) return null;
    for (int i = 0; i < p.length; i++)
    {
      String t = p[i].trim();
      // Only a matching pair of quotes is stripped. Length over 1 keeps a lone quote as it is.
      if (t.length() > 1 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'")))
        t = t.substring(1, t.length() - 1);
      p[i] = t;
    }
    return p;
  }

  /** A font family list. */
  public static String[] parseFamily(String s)
  {
    return parseList(s);
  }

  /** Lines of text: the quoted strings of a string list, or else one string a line. */
  public static String[] parse(String s)
  {
    if (s == null) return null;
    Vector v = new Vector();
    String t = s.trim();
    if (t.startsWith("\""))
    {
      // quoted strings, as the XMT-O writers give them: "line 1" "line 2", with \" and \\ escapes
      StringBuffer line = null;
      for (int i = 0; i < t.length(); i++)
      {
        char c = t.charAt(i);
        if (line == null)
        {
          // Text outside quotes is ignored, and an unclosed last string is dropped.
          if (c == '"') line = new StringBuffer();
        }
        else if (c == '\\' && i + 1 < t.length()) line.append(t.charAt(++i));
        else if (c == '"')
        {
          v.add(line.toString());
          line = null;
        }
        else line.append(c);
      }
    }
    else
    {
      // Splits the untrimmed input on line breaks. Empty lines are dropped, but a line of blanks
      // becomes "".
      StringTokenizer st = new StringTokenizer(s, "\r\n");
      while (st.hasMoreTokens()) v.add(st.nextToken().trim());
    }
    return (String[]) v.toArray(new String[v.size()]);
  }

  /** The first word of a pair such as a justify value "BEGIN; FIRST". */
  public static String parseFirst(String s)
  {
    String[] p = tokens(s, " \t,;");
    // Upper-cased, so "begin; first" gives "BEGIN".
    return (p == null || p.length < 1) ? null : p[0].toUpperCase();
  }

  /** The second word of a pair, or FIRST when there is none. */
  public static String parseSecond(String s)
  {
    String[] p = tokens(s, " \t,;");
    return (p == null || p.length < 2) ? "FIRST" : p[1].toUpperCase();
  }

  public static String parseJustifyFirst(String s)
  {
    return parseFirst(s);
  }

  public static String parseJustifySecond(String s)
  {
    return parseSecond(s);
  }

  /** A font style: 0 plain, 1 bold, 2 italic, 3 both. */
  public static Integer parseStyle(String s)
  {
    if (s == null) return null;
    String v = s.trim().toUpperCase();
    if (v.equals("PLAIN")) return Integer.valueOf(0);
    if (v.equals("BOLD")) return Integer.valueOf(1);
    if (v.equals("ITALIC")) return Integer.valueOf(2);
    if (v.equals("BOLDITALIC")) return Integer.valueOf(3);
    return null;
  }

  public static int parseFontStyle(String s)
  {
    Integer i = parseStyle(s);
    return (i == null) ? 0 : i.intValue();
  }

  public static String formatFloat(float value)
  {
    // Whole values print without ".0" (2.0 gives "2"). Values of 1e9 or more use Float.toString.
    if (value == Math.rint(value) && Math.abs(value) < 1e9f) return Long.toString((long) value);
    return Float.toString(value);
  }

  public static String formatPoint(float x, float y)
  {
    return formatFloat(x) + " " + formatFloat(y);
  }

  /** An SFColor: red, green and blue from 0 to 1. */
  public static String formatColor(Color c)
  {
    // A null color gives an empty field.
    if (c == null) return "";
    // Components are divided by 255: red gives "1 0 0", white "1 1 1".
    return formatFloat(c.getRed() / 255f) + " " + formatFloat(c.getGreen() / 255f) + " " + formatFloat(c.getBlue() / 255f);
  }

  public static String formatColors(Color[] colors, String sep)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; colors != null && i < colors.length; i++)
      b.append(i > 0 ? " " + sep : "").append(formatColor(colors[i]));
    return b.toString();
  }

  /** The points of all paths, "x y x y ...", paths separated by sep. */
  public static String formatPaths(Vector[] paths, String sep)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; paths != null && i < paths.length; i++)
    {
      // A space is added after the separator, so two paths give "1 2 ; 3 4".
      if (i > 0) b.append(" ").append(sep);
      // An entry that is a single point (x, y), as the SFVec2f key values are, counts as a path of one point.
      Vector path = paths[i];
      // A bare point is wrapped as a path of one point.
      if (path.size() > 0 && !(path.elementAt(0) instanceof Vector))
      {
        path = new Vector();
        path.add(paths[i]);
      }
      for (int j = 0; j < path.size(); j++)
      {
        Vector pt = (Vector) path.elementAt(j);
        if (b.length() > 0 && !b.toString().endsWith(" ")) b.append(" ");
        b.append(formatPoint(((Float) pt.elementAt(0)).floatValue(), ((Float) pt.elementAt(1)).floatValue()));
      }
    }
    return b.toString();
  }

  public static String formatIntegers(Integer[] a, String sep)
  {
    return join(a, sep);
  }

  public static String formatBooleans(Boolean[] a, String sep)
  {
    return join(a, sep);
  }

  public static String formatFloats(Float[] a, String sep)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; a != null && i < a.length; i++)
      b.append(i > 0 ? " " + sep : "").append(formatFloat(a[i].floatValue()));
    return b.toString();
  }

  private static String join(Object[] a, String sep)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; a != null && i < a.length; i++)
      b.append(i > 0 ? " " + sep : "").append(a[i]);
    return b.toString();
  }
}
