/*
 * Holds a point list, and on any field event marks the target for re-rendering when one is set;
 * handleEvent always returns true.
 */
package unnamed;

public final class PointHandler extends PropertyHolder {
	
	public final VectorListProperty pointNode = new VectorListProperty(this,0,0,0,"point");

	@Override
	public boolean handleEvent(int timestamp, DataField field) {
		if (target!=null) {
			target.markRenderDirty();
		}
		return true;
	}
	@Override
	public int getType() {
		return 25;
	}
}
