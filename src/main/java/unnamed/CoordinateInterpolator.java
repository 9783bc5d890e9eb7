/*
 * Interpolates a set of 2-D points over a fraction. A slot-0 event runs interpolate with
 * setFraction, keys and keyValues, stores the resulting point array in valueChanged and visits it
 * with the event time. keyValues is read as consecutive equal-sized blocks, one block per key.
 * Each point in a block is blended with the point at the same position in the next block.
 */
package unnamed;

public final class CoordinateInterpolator extends OwnedElement implements FieldEventTarget, TypedElement
{
	public final FloatProperty setFraction = new FloatProperty(this, -1,0,-1,"set_fraction");
	public final FloatListProperty keys = new FloatListProperty(this, 0,1,0,"key");
	public final VectorListProperty keyValues = new VectorListProperty(this, 1,2,1,"keyValue");
	public final VectorListProperty valueChanged = new VectorListProperty(this, -1,-1,2,"value_changed");
	
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 0:
			float[][] coords=interpolate(setFraction.getValue(),keys.getItems(),keyValues.getPoints());
			valueChanged.setPoints(coords);
			valueChanged.visit(time,null);
			break;
		}
		return true;
	}
	@Override
	public int getType() {
		return 27;
	}

	// each key owns a block of values.length/keys.length points
	public float[][] interpolate( float fraction,FloatSource[] keys,Vec2Source[] values) {
		// This is integer division: 7 values over 3 keys gives a step of 2, and the seventh value
		// is never read.
		final int step=values.length/keys.length;
		if (fraction<=keys[0].getValue()) {
			return slice(values,0,step);
		}
		for (int i=1;i<keys.length;i++) {
			if (fraction<keys[i].getValue()) {
				// Block i-1 starts at (i-1)*step and block i starts at i*step; e.g. with step 4
				// and i=2, values 4..7 are blended with values 8..11.
				return interpolateRange(fraction,keys[i-1].getValue(),keys[i].getValue(),values,(i-1)*step,values,i*step,step);
			}
		}
		// Fractions at or above the last key return the last complete block.
		return slice(values,step*(keys.length-1),step);
	}
	public static float[][] slice(Vec2Source[] values,int i,int len) {
		float[][] r=new float[len][];
		for (int j=0;j<len;j++) {
			r[j]=values[i+j].getValue();
		}
		return r;
	}
	public static float lerp(float fraction,float a, float b, float av, float bv) {
		return av+((bv-av)*(fraction-a))/(b-a);
	}	
	public static float[][] interpolateRange(float fraction, float aKey, float bKey, Vec2Source[] values, int aIndex,
		Vec2Source[] b,int bIndex, int len) {
		float[][] r=new float[len][];
		for (int i=0;i<len;i++) {
			// Each result point is a new two-element array, so the output shares no point arrays
			// with values.
			r[i]=new float[2];
			float[] aval=values[aIndex+i].getValue();
			float[] bval=b[bIndex+i].getValue();
			r[i][0]=lerp(fraction,aKey,bKey,aval[0],bval[0]);
			r[i][1]=lerp(fraction,aKey,bKey,aval[1],bval[1]);
		}
		return r;
	}

}
