package unnamed;

import java.awt.Color;
import java.io.PrintStream;

/**
 * ColorField is a simple Field class that stores a red, green and blue
 * color value.
 */
public final class ColorField
    extends DataField
    implements ColorSource {

    /**
     * This is the actual value.
     */
    private final float[] components = new float[3];

    public ColorField(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name) {

        super(owner, typeCode, slot, portIndex, name);
    }

    /**
     * Creates a new <code>ColorField</code> instance.
     *
     * @param owner owning object for this field
     * @param typeCode data type identifier
     * @param slot slot in owning object, or -1.
     * @param portIndex index value used in routing
     * @param name name of the field
     * @param x red component of this ColorField
     *                   (clamped to 0.0-1.0)
     * @param y green component of this ColorField
     *                   (clamped to 0.0-1.0)
     * @param z blue component of this ColorField
     *                   (clamped to 0.0-1.0)
     */
    public ColorField(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name,
        float x,
        float y,
        float z) {

        super(owner, typeCode, slot, portIndex, name);

        // Set value.
        components[0] = x;
        components[1] = y;
        components[2] = z;

        // Clamp to displayable color range.
        clamp(components);
    }

    /**
     * Creates a new <code>ColorField</code> instance.
     *
     * @param owner owning object for this field
     * @param typeCode data type identifier
     * @param slot slot in owning object, or -1.
     * @param portIndex index value used in routing
     * @param name name of the field
     * @param point new value for the field, a 3-element array
     */
    public ColorField(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name,
        float point[]) {

        super(owner, typeCode, slot, portIndex, name);

        // Just use setComponents() to set value
        setComponents(point);
    }

    /**
     * Values above 1.0 become 1.0 and values below 0.0 become 0.0; for example (1.5, -0.2, 0.4)
     * becomes (1.0, 0.0, 0.4).
     */
    static final private void clamp(float[] components) {
        for (int idx = 0; idx < 3; idx++) {
            // Clip components to displayable range 0.0-1.0.
            if (components[idx] > 1.0f) {
                components[idx] = 1.0f;
            } else if (components[idx] < 0.0f) {
                components[idx] = 0.0f;
            }
        }
    }

    /**
     * A null source leaves the current color unchanged; a non-null one must be a VectorValue (SFColor).
     */
    public void load(Field fromValue) {

        if (fromValue != null) {
            final float[] fromColor = ((VectorValue)fromValue).getValues();
            components[0] = fromColor[0];
            components[1] = fromColor[1];
            components[2] = fromColor[2];
            clamp(components);
        }
    }

    public Color toColor() {

        // The float Color constructor needs each component in 0.0 to 1.0; clamp keeps the stored
        // values there.
        return new Color(components[0], components[1], components[2]);
    }

    /**
     * Return the <code>ColorField</code> components values as an array.
     *
     * @return three-element array of <code>float</code>s that represent
     *          red, green, and blue values
     */
    public float[] getComponents() {

        // Returns the live internal array; a caller that writes to it changes this field without
        // clamping.
        return components;
    }

    /**
     * Test if this field's value equals the clamped color of a given Field.
     *
     * @return true if all three components are equal
     */
    public boolean sameAs(Field pointref) {

         final float[] ptcmp = componentsOf(pointref);
         return (components[0] == ptcmp[0]
             && components[1] == ptcmp[1]
             && components[2] == ptcmp[2]);
    }

    /**
     * Test if this field's value equals the clamped components of a given
     * color value.
     *
     * @return true if all three components are equal
     */
    public boolean sameAs(Value pointref) {

         // The other side is clamped before comparing, so a source holding 1.7 equals a stored
         // 1.0.
         final float[] ptcmp = componentsOf(pointref);
         return (components[0] == ptcmp[0]
             && components[1] == ptcmp[1]
             && components[2] == ptcmp[2]);
    }

    /**
     * Set components by an array.
     *
     * @param ptcmp three-component array, such as from {@link #getComponents}
     */
    public void setComponents(float[] ptcmp) {

        // The array needs at least three elements; only the first three are read.
        components[0] = ptcmp[0];
        components[1] = ptcmp[1];
        components[2] = ptcmp[2];

        // Clamp to displayable range.
        clamp(components);
    }

    public void assign(Value value) {

        // The source must implement ColorSource or a ClassCastException follows; its values are
        // copied and then clamped.
        final float[] ptcmp = ((ColorSource)value).getComponents();
        setComponents(ptcmp);
    }

    public void printValue(int indentDepth, PrintStream stream) {

        stream.print(components[0]);
        stream.print(' ');
        stream.print(components[1]);
        stream.print(' ');
        stream.print(components[2]);
    }

    public static float[] componentsOf(Field src) {

        final float[] field = ((VectorValue)src).getValues();

        // get components from color; clamp
        float clamped[] = new float[3];
        clamped[0] = field[0];
        clamped[1] = field[1];
        clamped[2] = field[2];
        clamp(clamped);
        return clamped;
    }

    /**
     * The source array is copied so clamping never changes the source's own values.
     */
    public static float[] componentsOf(Value src) {

        // Copy into a local array
        final float fields[] = ((ColorSource)src).getComponents();
        float clamped[] = new float[3];
        clamped[0] = fields[0];
        clamped[1] = fields[1];
        clamped[2] = fields[2];
        clamp(clamped);
        return clamped;
    }
}
