/*
 * Supplies the color arithmetic for an animation interpolation, where the values are
 * java.awt.Color and are measured and summed in HSB space rather than RGB. Both operations convert
 * each operand with Color.RGBtoHSB and work on the three components. add then turns the sum back
 * into a color with Color.getHSBColor. The alpha channel of the inputs is never read, and every
 * color returned by add is fully opaque.
 */
package unnamed;

import java.awt.Color;

public class HsbColorMath extends AnimationInterpolation
{
    public HsbColorMath(final Object fromValue, final Object toValue, final Object byValue, final Object baseValue, final Object[] values, final String id, final String calcModeName, final String blend, final Float[] keyTimes, final Float[] keySplines, final String targetId, final TimeValue2 beginTiming, final TimeValue2 endTiming, final Float duration, final boolean autoReverse)
    {
        super(fromValue, toValue, byValue, baseValue, values, id, calcModeName, blend, keyTimes, keySplines, targetId, beginTiming, endTiming, duration, autoReverse);
    }
    
    /**
     * Typed as Color[] so that arrays of interpolated values hold colors.
     */
    public Object[] createValueArray(final int size)
    {
        return new Color[size];
    }
    
    // Sum of absolute differences of the HSB components.
    public float distance(final Object first, final Object second)
    {
        // Each HSB component lies in [0, 1], so the result ranges from 0 to 3. For example, pure
        // red (0, 1, 1) against pure blue (about 0.667, 1, 1) gives about 0.667. Hue is compared
        // as a straight difference, not around the color wheel.
        final Color color = (Color)first;
        final Color color2 = (Color)second;
        final float[] hsb1 = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        final float[] hsb2 = Color.RGBtoHSB(color2.getRed(), color2.getGreen(), color2.getBlue(), null);
        float total = 0.0f;
        
        for (int i = 0; i < hsb1.length; ++i)
        {
            float delta = hsb1[i] - hsb2[i];
            
            if (delta < 0.0f)
            {
                delta = -delta;
            }
            
            total += delta;
        }
        
        return total;
    }
    
    // Component-wise HSB sum, clamped to [0, 1].
    public Object add(final Object first, final Object second)
    {
        // Example: red plus blue sums to (0.667, 2, 2), which is clamped to (0.667, 1, 1), giving
        // blue again.
        final Color color = (Color)first;
        final Color color2 = (Color)second;
        final float[] hsb1 = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        final float[] hsb2 = Color.RGBtoHSB(color2.getRed(), color2.getGreen(), color2.getBlue(), null);
        final float[] array = new float[hsb1.length];
        
        for (int i = 0; i < hsb1.length; ++i)
        {
            array[i] = hsb1[i] + hsb2[i];
            
            if (array[i] < 0.0f)
            {
                array[i] = 0.0f;
            }
            else if (array[i] > 1.0f)
            {
                array[i] = 1.0f;
            }
        }
        
        return Color.getHSBColor(array[0], array[1], array[2]);
    }
}
