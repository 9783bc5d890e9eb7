package unnamed;

/**
 * The text of a double value that a Valuator sends in string mode.
 */
public class DoubleFormatter {
    private double value;

    public void setValue(double value) {
        this.value = value;
    }

    public String toString() {
        // Java double text, so one prints as 1.0.
        return String.valueOf(value);
    }
}
