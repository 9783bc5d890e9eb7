package unnamed;

import java.util.Vector;

/**
 * Static helpers that turn values into the quoted text forms used for attributes.
 */
public class AttributeFormatter {
   // Places quotes around each string
   public static java.lang.String quotePair(java.lang.String key, java.lang.String value) {
      // quotePair("a", "b") gives "a" "b", with quotes added but no escaping.
      java.lang.StringBuffer str = new java.lang.StringBuffer();
      str.append("\"").append(key).append("\"");
      str.append(" ");
      str.append("\"").append(value).append("\"");
      return str.toString();
   }

   // Creates a string (representation of a SVG polyline/polygon) from an array of lists of coordinate pairs
   public static java.lang.String formatPaths(Vector[] paths) {
      return ColorParser.formatPaths(paths,"");
   }

   // Creates a string (representation of an SVG polyline/polygon) from an array of lists of coordinate pairs
   public static java.lang.String formatPoints(Vector[] paths) {
      java.lang.StringBuffer str = new java.lang.StringBuffer();
      // Each point is a Vector whose first two elements are Floats. Every point is followed by a
      // space, including the last.
      for (int i = 0; i < paths.length; i++) {
         for (java.util.Enumeration e = paths[i].elements(); e.hasMoreElements(); ) {
            Vector pt = (Vector)e.nextElement();
            str.append(formatPoint((Float)pt.elementAt(0), (Float)pt.elementAt(1)));
            str.append(" ");
         }
      }
      return str.toString();
   }

   // Creates the CSS string for the given color
   public static java.lang.String formatColor(java.awt.Color color) {
      return ColorParser.formatColor(color);
   }

   // Creates the CSS strings for the given colors
   public static java.lang.String formatColors(java.awt.Color[] colors) {
      return ColorParser.formatColors(colors,"");
   }

   // Creates a string (representation of a floating point value) from a floating point value
   public static java.lang.String formatFloat(float value) {
      return ColorParser.formatFloat(value);
   }

   // Creates the CSS string for the given font style (1 bold, 2 italic, 3 both, otherwise plain)
   public static java.lang.String formatFontStyle(int fontStyle) {
      // 1 is bold, 2 italic, 3 both; anything else is plain. The result is wrapped in double
      // quotes.
      java.lang.StringBuffer str = new java.lang.StringBuffer();
      str.append("\"");
      switch (fontStyle) {
            case 1:
               str.append("BOLD");
               break;
            case 2:
               str.append("ITALIC");
               break;
            case 3:
               str.append("BOLDITALIC");
               break;
            default:
               str.append("PLAIN");
               break;
      }
      str.append("\"");
      return str.toString();
   }

   // Creates a string (representation of a list of integers) from a list of integers
   public static java.lang.String formatIntegers(Integer[] array) {
      return ColorParser.formatIntegers(array,"");
   }

   // Creates a string (representation of a list of booleans) from a list of booleans
   public static java.lang.String formatBooleans(Boolean[] array) {
      return ColorParser.formatBooleans(array,"");
   }

   // Creates a string (representation of a list of floating point numbers) from a list of floating point numbers
   public static java.lang.String formatFloats(Float[] array) {
      return ColorParser.formatFloats(array,"");
   }

   // Parses the string representation of a SMIL time value and returns the time in milliseconds
   public static long parseTime(java.lang.String time_value) {
      // Use the functional code in TimeValue2 to parse the string
      TimeValue2 ta = new TimeValue2((java.util.Hashtable)null, time_value);
      // If the value is not an offset (type 1, a fixed number of milliseconds) return 0
      if (ta.getType() != 1) {
         // Non-offset times and negative offsets both come back as 0, so 0 does not distinguish an
         // error from a zero time.
         return 0;
      }
      // If the offset is negative return 0
      long offset = ta.getOffset();
      if (offset < 0) {
         return 0;
      }
      return (long)offset;
   }

   // Creates a string (list of escaped quoted strings)
   public static java.lang.String quoteStrings(java.lang.String[] strings) {
      // Nothing to quote if empty
      if (strings == null || strings.length == 0) {
         return "";
      }
      // Copy the strings into buffers
      java.lang.StringBuffer[] in = new java.lang.StringBuffer[strings.length];
      // The input strings are copied into buffers, so escaping does not touch the caller's array.
      for (int i = 0; i < strings.length; i++) {
         in[i] = new java.lang.StringBuffer(strings[i]);
      }
      // Escape the quotes and slashes in each string
      char ch;
      for (int i = 0; i < in.length; i++) {
         java.lang.StringBuffer str = in[i];
         int len = str.length();
         for (int j = 0; j < len; j++) {
            ch = str.charAt(j);
            // If it's a quote or slash, escape it
            if (ch == '\\' || ch == '"') {
               // After inserting the backslash, j skips past the original character and len grows.
               // For example, a"b becomes a\"b.
               str.insert(j, '\\');
               j++;
               len++;
            }
         }
      }
      java.lang.StringBuffer out = new java.lang.StringBuffer();
      // Quote each string in in[] and separate them with a space
      for (int i = 0; i < in.length - 1; i++) {
         out.append("\"").append(in[i].toString()).append("\" ");
      }
      // Last piece
      out.append("\"").append(in[in.length - 1].toString()).append("\"");
      return out.toString();
   }

   // Converts the specified time in milliseconds to a seconds value
   public static java.lang.String formatTime(long time) {
      // Milliseconds become seconds as a double, for example 1500 gives "1.5".
      double seconds = (((double)time) / 1000.0);
      java.lang.StringBuffer str = new java.lang.StringBuffer();
      str.append(seconds);
      return str.toString();
   }

   // Utility function to genereate a SVG point coordinate from a pair of floats
   public static java.lang.String formatPoint(float x, float y) {
      return ColorParser.formatPoint(x,y);
   }
}
