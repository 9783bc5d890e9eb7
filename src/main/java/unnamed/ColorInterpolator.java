/*
 * Maps a fraction onto a piecewise color ramp. A slot-0 event reads setFraction, keys and
 * keyValues, and interpolate finds the key segment that holds the fraction. The blended color is
 * written to valueChanged and visited with the event time. Blending happens in HSB rather than
 * RGB, and java.awt.Color does both conversions.
 */
package unnamed;

import java.awt.Color;

public final class ColorInterpolator extends OwnedElement implements FieldEventTarget, TypedElement
{
	public final FloatProperty setFraction = new FloatProperty(this, -1,0,-1,"set_fraction");
	public final FloatListProperty keys = new FloatListProperty(this, 0,1,0,"key");
	public final VectorListProperty keyValues = new VectorListProperty(this, 1,2,1,"keyValue");
	public final ColorField valueChanged = new ColorField(this, -1,-1,2,"value_changed");
	
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 0:
			float[] rgb=interpolate(setFraction.getValue(),keys.getItems(),keyValues.getColors());
			valueChanged.setComponents(rgb);
			valueChanged.visit(time,null);
			break;
		}
		return true;
	}
	@Override
	public int getType() {
		return 19;
	}

	public float[] interpolate( float fraction,FloatSource[] keys,ColorSource[] colors) {
		// Fractions at or below the first key clamp to the first color. An empty keys array makes
		// keys[0] throw ArrayIndexOutOfBoundsException.
		if (fraction<=keys[0].getValue()) {
			return colors[0].getComponents();
		}
		// The first key greater than the fraction closes the segment; e.g. with keys 0, 0.5, 1 and
		// fraction 0.7 the loop stops at i=2 and blends colors 1 and 2.
		for (int i=1;i<keys.length;i++) {
			if (fraction<keys[i].getValue()) {
				return interpolateHsb(fraction,keys[i-1].getValue(),keys[i].getValue(),colors[i-1].getComponents(),colors[i].getComponents());
			}
		}
		// Fractions at or above the last key clamp to the color at the last key's index.
		return colors[keys.length-1].getComponents();
	}
	private static float[] lerpVector(float fraction, float aKey, float bKey, float[] aVal, float[] bVal) {
		float[] r=new float[3];
		r[0]=lerp(fraction,aKey,bKey,aVal[0],bVal[0]);
		r[1]=lerp(fraction,aKey,bKey,aVal[1],bVal[1]);
		r[2]=lerp(fraction,aKey,bKey,aVal[2],bVal[2]);
		return r;
	}
	// interpolates in HSB space and converts the result back to RGB
	private static float[] interpolateHsb(float fraction, float aKey, float bKey, float[] aColor, float[] bColor) {
		// Components are scaled from 0..1 to 0..255 and truncated by the cast, so 0.5 becomes 127;
		// the null argument makes RGBtoHSB allocate a new array.
		float[] ahsb=Color.RGBtoHSB((int)(aColor[0]*255),(int)(aColor[1]*255),(int)(aColor[2]*255), null);
		float[] bhsb=Color.RGBtoHSB((int)(bColor[0]*255),(int)(bColor[1]*255),(int)(bColor[2]*255), null);
		float[] b2a=lerpVector(fraction,aKey,bKey,ahsb,bhsb);
		int rgb=Color.HSBtoRGB(b2a[0],b2a[1],b2a[2]);
		float[] result=new float[3];
		// HSBtoRGB packs red into bits 16-23, green into bits 8-15 and blue into bits 0-7, and
		// each byte is rescaled back to 0..1.
		result[0]=((rgb>>16)&0x0ff)/255.0f;
		result[1]=((rgb>>8)&0x0ff)/255.0f;
		result[2]=(rgb&0x0ff)/255.0f;
		return result;
	}
	private static float lerp(float fraction,float a, float b, float av, float bv) {
		// Linear map of fraction from [a,b] onto [av,bv]; e.g. fraction 0.7 between keys 0.5 and 1
		// with values 10 and 20 gives 10+10*0.2/0.5 = 14.
		return av+((bv-av)*(fraction-a))/(b-a);
	}	

}
