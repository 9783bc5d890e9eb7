package unnamed;

import java.io.PrintStream;

/**
 * An SFImage field (PixelTexture.image): width, height, component count and pixels.
 */
public final class ImageProperty extends DataField {
    private ImageValue value;

    public ImageProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public void load(Field value) {
        if (value instanceof ImageValue) {
            // Other field types are ignored and the current value stays.
            this.value = (ImageValue) value;
        }
    }

    public void assign(Value source) {
        // Shares the source's ImageValue; a source of another type throws ClassCastException.
        value = ((ImageProperty) source).value;
    }

    public void printValue(int nesting, PrintStream out) {
        // An image never set is the empty image, 0 0 0.
        out.print(value == null ? "0 0 0" : value.toString());
    }
}
