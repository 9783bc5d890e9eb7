package unnamed;

import java.util.Vector;

/**
 * Splits an SDP text into lines ("x=value") and the current line's value into tokens. consume(x)
 * takes the next line when it is of type x; peek() gives the type of the next line.
 */
public class SdpTokenizer {
    /**
     * '=' and '"' are separators too, so quotes are dropped and a quoted value with spaces comes
     * out as several tokens.
     */
    private static final String SEPARATORS = " \t:/;,=\"";
    private final Vector lines = new Vector();
    private int next;
    private String current = "";
    private int pos;

    public SdpTokenizer(String sdp) {
        // Both CRLF and LF line ends are accepted. Blank lines are dropped and the rest trimmed,
        // so every stored line has a first character for peek.
        String[] all = sdp.split("\r?\n");
        for (int i = 0; i < all.length; i++) {
            if (all[i].trim().length() > 0) {
                lines.addElement(all[i].trim());
            }
        }
    }

    public boolean hasMoreLines() {
        return next < lines.size();
    }

    public char peek() {
        // Character 0 is returned when no lines remain, and it matches no line type.
        return hasMoreLines() ? ((String) lines.elementAt(next)).charAt(0) : 0;
    }

    /** Takes the next line if it is of the given type; ' ' only skips nothing and succeeds. */
    public boolean consume(char type) {
        if (type == ' ') {
            return true;
        }
        if (!hasMoreLines() || peek() != type) {
            return false;
        }
        current = (String) lines.elementAt(next++);
        // Tokens start after "x=". When the second character is not '=', they start right after
        // the type character.
        pos = current.length() > 1 && current.charAt(1) == '=' ? 2 : 1;
        return true;
    }

    /**
     * Skips every following line of this type, e.g. a run of a= lines.
     */
    public void skipLines(char type) {
        while (hasMoreLines() && peek() == type) {
            next++;
        }
    }

    public String currentLine() {
        return current;
    }

    private void skipSeparators(String separators) {
        while (pos < current.length() && separators.indexOf(current.charAt(pos)) >= 0) {
            pos++;
        }
    }

    public boolean hasMoreTokens() {
        skipSeparators(SEPARATORS);
        return pos < current.length();
    }

    public String nextToken() {
        skipSeparators(SEPARATORS);
        if (pos >= current.length()) {
            return null;
        }
        int start = pos;
        while (pos < current.length() && SEPARATORS.indexOf(current.charAt(pos)) < 0) {
            pos++;
        }
        return current.substring(start, pos);
    }

    /** The rest of the current line after the separators that follow the last token. */
    public String restOfLine() {
        // Only blanks, ':' and ',' are skipped here, so a '/' or ';' that begins the rest is kept.
        skipSeparators(" \t:,");
        String rest = current.substring(pos);
        pos = current.length();
        return rest;
    }

    /** The start of an npt range "start-end", in seconds, or -1. */
    public double nextRangeStart() {
        // When "npt" has been read from "npt=10.5-20", this skips the '=' and returns 10.5. An
        // empty start gives -1.
        skipSeparators(" \t:=");
        int start = pos;
        while (pos < current.length() && current.charAt(pos) != '-') {
            pos++;
        }
        return parse(current.substring(start, pos));
    }

    /** The end of an npt range, in seconds, or -1 when it is open. */
    public double nextRangeEnd() {
        // Steps over the '-' where nextRangeStart stopped. "10-" leaves an empty end, which gives
        // -1.
        if (pos < current.length() && current.charAt(pos) == '-') {
            pos++;
        }
        String end = current.substring(pos).trim();
        pos = current.length();
        return parse(end);
    }

    private static double parse(String s) {
        try {
            // Both empty and non-numeric text give -1, so -1 cannot tell an absent value from an
            // unreadable one.
            return s.length() == 0 ? -1 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
