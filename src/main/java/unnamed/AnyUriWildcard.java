/*
 * Holds a mode, a URI and an optional position, where -1 means no position, and renders or
 * serializes that position.
 */
package unnamed;

public class AnyUriWildcard extends NamespaceBase {

    private int mode;
    private String uri;
    /**
     * A value of -1 makes isUnbounded true and makes both write methods emit null instead of an
     * int.
     */
    private int position = -1;

    public final String getUri() {
        return uri;
    }

    public final int getPos() {
        return position;
    }

    public AnyUriWildcard(int mode, String uri, int position) {
        super(mode);
        this.mode = mode;
        this.uri = uri;
        this.position = position;
    }

    public boolean isUnbounded() {
        return (position == -1);
    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append("##any:uri=");
        buffer.append(uri);
        buffer.append(')');

        // For uri "u" and position 3 this yields "(##any:uri=u) (Pos:3)". Negative values other
        // than -1 are left out here but are still written as ints by writeValue.
        if (position >= 0) {
            buffer.append(new StringBuffer().append(" (Pos:").append(Integer.toString(position)).append(")").toString());
        }

        return buffer.toString();
    }

    public void writeValue(BinaryWriter put) {
        if (position == -1) {
            put.writeNull();
        }
        else {
            put.writeInt(position);
        }
    }

    public void writeValueAlt(BinaryWriter put) {
        if (position == -1) {
            put.writeNull();
        }
        else {
            put.writeInt(position);
        }
    }
}
