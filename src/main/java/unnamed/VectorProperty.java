/*
 * Holds one vector field as a float array whose length is whatever was loaded or set. It serves as
 * the 2-, 3- and 4-float route source. Loading and assigning copy the array, while the getters and
 * setters share it.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An SFVec2f, SFVec3f, SFColor item or SFRotation field: 2, 3 or 4 floats.
 */
public final class VectorProperty extends DataField implements Vec2Source, Vec3Source, Vec4Source, ColorSource {
    private float[] value;

    public VectorProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        // Without a given value, the field starts as two zeros.
        this(owner, typeCode, slot, portIndex, name, new float[2]);
    }

    public VectorProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name, float[] value) {
        super(owner, typeCode, slot, portIndex, name);
        this.value = value;
    }

    public void load(Field value) {
        if (value instanceof VectorValue) {
            // Clones the array so that later edits to the field leave the loaded VectorValue
            // untouched; other Field kinds are ignored.
            this.value = (float[]) ((VectorValue) value).getValues().clone();
        }
    }

    public float[] getValue() {
        return value;
    }

    public float[] getVector() {
        return value;
    }

    public float[] getComponents() {
        return value;
    }

    public void setValue(float[] value) {
        this.value = value;
    }

    public void setVector(float x, float y) {
        value = new float[] {x, y};
    }

    public boolean matchesValue(Value source) {
        // Compares the length and every component; the source is read through Vec2Source whatever
        // its size.
        return java.util.Arrays.equals(value, ((Vec2Source) source).getValue());
    }

    public boolean matchesField(Field data) {
        return java.util.Arrays.equals(value, ((VectorValue) data).getValues());
    }

    public void assign(Value source) {
        // Copies the array so the two fields do not share it after a route passes the value.
        value = (float[]) ((Vec2Source) source).getValue().clone();
    }

    public void printTo(int nesting, PrintStream out) {
        printInline(nesting, out);
    }

    public void printInline(int nesting, PrintStream out) {
        for (int i = 0; i < value.length; i++) {
            out.print((i > 0 ? " " : "") + value[i]);
        }
    }

    public void printValue(int nesting, PrintStream out) {
        printInline(nesting, out);
    }
}
