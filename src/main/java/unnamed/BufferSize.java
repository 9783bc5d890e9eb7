package unnamed;

import java.util.StringTokenizer;

/**
 * A download buffer constraint, written as one of "minBuffer", "maxBuffer", "time &lt;t&gt;",
 * "size &lt;s&gt;", "min &lt;t&gt; &lt;s&gt;" or "max &lt;t&gt; &lt;s&gt;" (t in seconds, s in bytes).
 * toString gives the text that parse reads back.
 */
public class BufferSize {
    private String mode = "minBuffer";
    private double time = 0;
    private int size = 0;

    public BufferSize() {
    }

    public BufferSize(BufferSize buffer) {
        mode = buffer.mode;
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
        int count = st.countTokens();
        if (count == 0) {
            return false;
        }
        String word = st.nextToken();
        double t = time;
        int s = size;
        try {
            if ((word.equalsIgnoreCase("minBuffer") || word.equalsIgnoreCase("maxBuffer")) && count == 1) {
                word = word.equalsIgnoreCase("minBuffer") ? "minBuffer" : "maxBuffer";
            } else if (word.equalsIgnoreCase("time") && count == 2) {
                t = Double.parseDouble(st.nextToken());
                word = "time";
            } else if (word.equalsIgnoreCase("size") && count == 2) {
                s = Integer.parseInt(st.nextToken());
                word = "size";
            } else if ((word.equalsIgnoreCase("min") || word.equalsIgnoreCase("max")) && count == 3) {
                t = Double.parseDouble(st.nextToken());
                s = Integer.parseInt(st.nextToken());
                word = word.toLowerCase();
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        if (t < 0 || s < 0) {
            return false;
        }
        mode = word;
        time = t;
        size = s;
        return true;
    }

    /**
     * Limits the buffer to the given number of bytes.
     */
    public void setSize(int size) {
        mode = "size";
        this.size = size;
    }

    public String toString() {
        if (mode.equals("time")) {
            return mode + " " + time;
        }
        if (mode.equals("size")) {
            return mode + " " + size;
        }
        if (mode.equals("min") || mode.equals("max")) {
            return mode + " " + time + " " + size;
        }
        return mode;
    }
}
