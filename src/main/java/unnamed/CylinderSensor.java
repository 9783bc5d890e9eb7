/*
 * Turns pointer drags into a rotation angle. init starts a drag when the sensor is enabled,
 * marking it active and requesting a reset. During the drag, each setBounds takes minX,minY as the
 * track point, measures its angle against the first point, unwraps it, adds offset, clamps the
 * result to minAngle..maxAngle and publishes rotationChanged. update, or disabling through slot 1,
 * ends the drag, and with autoOffset on it stores the last angle into offset. isDone returns the
 * enabled flag, so the lifecycle methods use it as an enabled check.
 */
package unnamed;

public final class CylinderSensor extends AbstractLayer implements FieldEventTarget, TypedElement
{
	public final BooleanProperty autoOffset=new BooleanProperty(this, 0,0,0,"autoOffset",true);
	public final BooleanProperty enabled=new BooleanProperty(this, 1,1,1,"enabled",true);
	public final FloatProperty maxAngle=new FloatProperty(this, 2,2,2,"maxAngle",-1.0f);
	public final FloatProperty minAngle=new FloatProperty(this, 3,3,3,"minAngle");
	public final FloatProperty offset=new FloatProperty(this, 4,4,4,"offset");
	public final BooleanProperty isActive=new BooleanProperty(this, -1,-1,5,"isActive");
	public final FloatProperty rotationChanged=new FloatProperty(this, -1,-1,6,"rotation_changed");
	public final VectorProperty trackPointChanged=new VectorProperty(this, -1,-1,7,"trackPoint_changed");
	/**
	 * Set by render while enabled and cleared by release.
	 */
	private boolean isOver;
	/**
	 * When true, the next setBounds of an active drag records its point as the start; it is set by
	 * init and whenever a drag ends.
	 */
	private boolean needsReset;
	private float startX,startY;
	private float offsetAngle;
	/**
	 * Holds the multiples of pi added to undo atan's half-turn jumps, and is wrapped by full
	 * turns; reset clears it.
	 */
	private float accumulatedAngle;
	private float lastAngle;
	@Override
	public void init() {
		if (!isDone()) return;
		needsReset=true;
		isActive.setValue(true);
		isActive.refresh();
	}
	/**
	 * Computes the angle between the start vector (startX,startY) and (x,y) from the tangent
	 * difference formula atan((a-b)/(1+ab)) on their slopes, then negates it. atan only returns
	 * -pi/2..pi/2, which is why unwrapAngle adds half turns.
	 */
	private final float computeAngle(float x,float y) {
		final double ang;
		if (x==0 && startX==0) {
			ang=0;
		}
		else if (x==0) {
			// A zero x gives an infinite current slope, and the formula then reduces to
			// atan(-1/a).
			ang=Math.atan(-1/(startY/startX));
		}
		else if (startX==0) {
			// A zero startX gives an infinite start slope, and the formula then reduces to
			// atan(1/b).
			ang=Math.atan(1/(y/x));
		}
		else {
			final float aRatio=startY/startX;
			final float bRatio=y/x;
			ang=Math.atan((aRatio-bRatio)/(1+aRatio*bRatio));
		}
		return (float)-ang;
	}
	// keeps the rotation continuous when the atan result jumps by half a turn
	private float unwrapAngle(float x,float y,float trackRotation) {
		final float ang=computeAngle(x, y);
		// A jump of more than 2.5 radians between calls is treated as atan wrapping; e.g. going
		// from 1.5 to -1.5 adds pi, so the sum continues at about 1.64.
		if (Math.abs(ang-lastAngle)>2.5f) {
			if (ang<lastAngle) {
				accumulatedAngle=(float)(accumulatedAngle+Math.PI);
			}
			else {
				accumulatedAngle=(float)(accumulatedAngle-Math.PI);
			}
		}
		lastAngle=ang;
		final float r=ang+(accumulatedAngle+trackRotation);
		// Only the stored accumulator is wrapped by a full turn; the value returned by this call
		// can still lie beyond it.
		if (r>=Math.PI*2) {
			accumulatedAngle=(float)(accumulatedAngle-Math.PI*2);
		}
		else if (r<=-Math.PI*2) {
			accumulatedAngle=(float)(accumulatedAngle+Math.PI*2);
		}
		return r;
	}
	@Override
	public void update() {
		isDone();
		// Only a drag in progress is ended; with autoOffset on, the last clamped angle becomes the
		// starting offset of the next drag.
		if (!isActive.getValue()) return;
		if (autoOffset.getValue()) {
			offset.setValue(offsetAngle);
			offset.refresh();
		}
		isActive.setValue(false);
		isActive.refresh();
		needsReset=true;
	}
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 1:
			// Slot 1 is enabled. Clearing it mid-drag ends the drag the same way update does, and
			// any change to it marks the target's cursor dirty.
			if (!isDone() && isActive.getValue()) {
				if (autoOffset.getValue()) {
					offset.setValue(offsetAngle);
					offset.refresh();
				}
				isActive.setValue(false);
				isActive.refresh();
			}
			if (target!=null) {
				target.markCursorDirty();
			}
			break;
		}
		return true;
	}
	@Override
	public int getType() {
		return 32;
	}

	@Override
	public boolean isDone() {
		return enabled.getValue();
	}

	@Override
	public void render() {
		if (!isDone()) return;
		isOver=true;
	}

	@Override
	public void release() {
		isDone();
		isOver=false;
	}

	@Override
	public void setBounds(float minX, float minY, float maxX, float maxY) {
		isDone();
		if (!isActive.getValue() && !isOver) {
		}
		if (isActive.getValue()) {
			// The first point after init becomes the reference for every angle in this drag.
			if (needsReset) {
				reset(minX,minY);
				needsReset=false;
			}
			trackPointChanged.setVector(minX,minY);
			// offset is added as the starting rotation, so with autoOffset on a new drag continues
			// from where the previous one stopped.
			final float rotation=unwrapAngle(minX, minY, offset.getValue());
			float minr=minAngle.getValue();
			float maxr=maxAngle.getValue();
			float r;
			// A maxAngle below minAngle, as with the defaults -1 and 0, disables clamping; e.g.
			// with a range of 0..1.5, a rotation of 2 becomes 1.5.
			if (maxr<minr) {
				r=rotation;
			}
			else {
				if (rotation<minr) {
					r=minr;
				}
				else if (rotation>maxr) {
					r=maxr;
				}
				else {
					r=rotation;
				}
			}
			if (autoOffset.getValue()) {
				offsetAngle=r;
			}
			rotationChanged.setValue(r);
			trackPointChanged.refresh();
			rotationChanged.refresh();
		}
	}
	private void reset(float px,float py) {
		startX=px;
		startY=py;
		lastAngle=0;
		accumulatedAngle=0;
	}
}
