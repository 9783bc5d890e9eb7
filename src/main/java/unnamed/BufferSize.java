package unnamed;

import java.util.StringTokenizer;

/**
 * A download buffer constraint, written as one of "minBuffer", "maxBuffer", "time &lt;t&gt;",
 * "size &lt;s&gt;", "min &lt;t&gt; &lt;s&gt;" or "max &lt;t&gt; &lt;s&gt;" (t in seconds, s in bytes).
 * toString gives the text that parse reads back.
 */
public class BufferSize {
    /** The types, in the order of their numbers: getType() indexes this list. */
    public static final String[] typeNames = { "minBuffer", "maxBuffer", "time", "size", "min", "max" };

    private int type = 0;
    private double time = 0;
    private int size = 0;

    public BufferSize() {
    }

    public BufferSize(BufferSize buffer) {
        type = buffer.type;
        time = buffer.time;
        size = buffer.size;
    }

    /**
     * Parses a buffer constraint; on failure the object is left unchanged.
     * @return true if the text was a valid constraint
     */
    public boolean parse(String text) {
        if (text == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(text);
        if (!st.hasMoreTokens()) {
            return false;
        }
        String word = st.nextToken();
        int newType = -1;
        // Matching ignores case. The names are distinct, so at most one matches.
        for (int i = 0; i < typeNames.length; i++) {
            if (typeNames[i].equalsIgnoreCase(word)) {
                newType = i;
            }
        }
        // the number of values each type takes: none, a time, a size, or a time and a size
        int values = st.countTokens();
        // Starts from the current values, so a type without a time or size keeps the old ones. For
        // example, "minBuffer" after "time 2.5" keeps time 2.5.
        double newTime = time;
        int newSize = size;
        try {
            switch (newType) {
            case 0:
            case 1:
                if (values != 0) {
                    return false;
                }
                break;
            case 2:
                if (values != 1) {
                    return false;
                }
                newTime = Double.parseDouble(st.nextToken());
                break;
            case 3:
                if (values != 1) {
                    return false;
                }
                newSize = Integer.parseInt(st.nextToken());
                break;
            case 4:
            case 5:
                if (values != 2) {
                    return false;
                }
                newTime = Double.parseDouble(st.nextToken());
                newSize = Integer.parseInt(st.nextToken());
                break;
            default:
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // Negative values are rejected, but zero is allowed.
        if (newTime < 0 || newSize < 0) {
            return false;
        }
        // Fields change only after every check passes, which is why a failure leaves the object
        // unchanged.
        type = newType;
        time = newTime;
        size = newSize;
        return true;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public double getTime() {
        return time;
    }

    /**
     * Limits the buffer to the given number of bytes.
     */
    public void setSize(int size) {
        // Switches the type to "size", so toString gives e.g. "size 4096". The time is kept but
        // not printed.
        type = 3;
        this.size = size;
    }

    public String toString() {
        switch (type) {
        case 2:
            // The time prints as a Java double, e.g. "time 2.0", which parse reads back.
            return typeNames[type] + " " + time;
        case 3:
            return typeNames[type] + " " + size;
        case 4:
        case 5:
            return typeNames[type] + " " + time + " " + size;
        // minBuffer and maxBuffer print the name alone.
        default:
            return typeNames[type];
        }
    }
}
