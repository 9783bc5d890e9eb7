/*
 * Holds the attributes of an animated transition: a mode flag, begin and end times, progress
 * values from, to and by, a target element name and an href. setAttribute lets TransitionBase
 * handle the shared attributes first and then parses its own, keeping a value only when it passes
 * a range check and otherwise leaving the default in place. validate must run after all attributes
 * are set: it derives a missing to from from plus by, or falls back to 1, and rejects an element
 * whose from exceeds to.
 */
package unnamed;

/**
 * Implements abstract class <code>TransitionBase</code>.
 */
public class AnimationElement3 extends TransitionBase {
    /**
     * True unless a mode attribute of "out" has been parsed; any mode text other than "in" or
     * "out" leaves it unchanged.
     */
    private boolean in = true;
    /**
     * Shared fallback for to when neither to nor by is given; validate stores this same instance
     * in every such element.
     */
    private static Double defaultTo = new Double(1);
    private TimeValue2 begin = new TimeValue2(1, 0L);
    private TimeValue2 end;
    /**
     * Null until a valid by is parsed, and only consulted by validate when to is still null.
     */
    private Double by;
    private Double from = new Double(0);
    private Double to;
    private String targetElement;
    private String href;

    /** get: begin. */
    public TimeValue2 getBegin() {
        return this.begin;
    }

    /** get: by. */
    public Double getBy() {
        return this.by;
    }

    /** get: end. */
    public TimeValue2 getEnd() {
        return this.end;
    }

    /** get: from. */
    public Double getFrom() {
        return this.from;
    }

    /** get: href. */
    public String getHref() {
        return this.href;
    }

    /** get: in. */
    public boolean isIn() {
        return this.in;
    }

    /** get: targetElement. */
    public String getTargetElement() {
        return this.targetElement;
    }

    /** get: to. */
    public Double getTo() {
        return this.to;
    }

    /**
     * Returns true for every name handled here, even when its value was rejected; any other name
     * keeps the result of the superclass.
     */
    public boolean setAttribute(String attr, String value) {
        boolean val = super.setAttribute(attr, value);
        if ("mode".equals(attr)) {
            if (value.equals("in")) {
                this.setIn(true);
            } else if (value.equals("out")) {
                this.setIn(false);
            }
            val = true;
        } else if ("begin".equals(attr)) {
            TimeValue2 ta = new TimeValue2(this.getIdMap(),value);
            // A begin that fails either check is dropped without a report and the default begin
            // stays in place.
            if (ta.getType() == 1 &&
            !ta.isBeforeMillis(0L)) {
                this.setBegin(ta);
            }
            val = true;
        } else if ("end".equals(attr)) {
            TimeValue2 ta = new TimeValue2(this.getIdMap(),value);
            if (ta.getType() == 1 &&
            !ta.isBeforeMillis(0L)) {
                this.setEnd(ta);
            }
            val = true;
        } else if ("from".equals(attr) || "to".equals(attr)) {
            try {
                double v = Double.parseDouble(value);
                // Both bounds are inclusive; a value outside 0 to 1 or text that does not parse is
                // ignored, so from="1.5" leaves from at 0.
                if (v >= 0.0 && v <= 1.0) {
                    if ("from".equals(attr)) {
                        this.setFrom(new Double(v));
                    } else {
                        this.setTo(new Double(v));
                    }
                }
            } catch (Exception e) {}
            val = true;
        } else if ("by".equals(attr)) {
            try {
                double v = Double.parseDouble(value);
                if (v >= 0.0 && v <= 1.0) {
                    this.setBy(new Double(v));
                }
            } catch (Exception e) {}
            val = true;
        } else if ("targetElement".equals(attr)) {
            this.setTargetElement(value);
            val = true;
        } else if ("href".equals(attr)) {
            this.setHref(value);
            val = true;
        }

        return val;
    }

    /** set: begin. */
    public void setBegin(TimeValue2 begin) {
        this.begin = begin;
    }

    /** set: by. */
    public void setBy(Double by) {
        this.by = by;
    }

    /** set: end. */
    public void setEnd(TimeValue2 end) {
        this.end = end;
    }

    /** set: from. */
    public void setFrom(Double from) {
        this.from = from;
    }

    /** set: href. */
    public void setHref(String href) {
        this.href = href;
    }

    /** set: in. */
    public void setIn(boolean in) {
        this.in = in;
    }

    /** set: targetElement. */
    public void setTargetElement(String targetElement) {
        this.targetElement = targetElement;
    }

    /** set: to. */
    public void setTo(Double to) {
        this.to = to;
    }
    public boolean validate() {
        boolean val = super.validate();
        if (val) {
            if (this.getTo() == null) {
                if (this.getBy() != null) {
                    // Worked example: from 0.2 and by 0.5 give to 0.7; with no from attribute the
                    // default 0 makes to equal by.
                    this.setTo(new Double(getFrom().doubleValue()+ getBy().doubleValue()));
                } else {
                    this.setTo(AnimationElement3.defaultTo);
                }
            }
            // Fails a range that runs backwards, such as from 0.8 with to 0.3; equal values pass.
            if (getFrom().compareTo(getTo()) > 0) {
                val = false;
            }
        }
        return val;
    }
}
