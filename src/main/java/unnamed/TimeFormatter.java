package unnamed;

/**
 * Formats the time between two System.currentTimeMillis() readings for the debug messages.
 */
public class TimeFormatter {
    /**
     * @return the time from start to end as minutes, seconds and milliseconds, e.g. "1:05.250"
     */
    public static String formatElapsed(long end, long start) {
        long ms = end - start;
        long seconds = ms / 1000;
        StringBuffer text = new StringBuffer();
        // Minutes do not wrap into hours, so 3725250 ms gives "62:05.250".
        text.append(seconds / 60).append(':');
        if (seconds % 60 < 10) {
            text.append('0');
        }
        text.append(seconds % 60).append('.');
        // Adding 1000 and dropping the first digit pads to three digits: 5 ms becomes "1005", then
        // "005".
        String millis = String.valueOf(1000 + ms % 1000);
        text.append(millis.substring(1));
        return text.toString();
    }
}
