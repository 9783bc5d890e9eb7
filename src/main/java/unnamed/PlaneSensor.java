/*
 * Turns a pointer drag into a 2-D translation. init starts a drag when the sensor is enabled.
 * While the drag is active, each setBounds records the first point as the start, adds the movement
 * since then to offset, clamps each axis to minPosition..maxPosition and publishes
 * translationChanged along with the raw track point. update, or clearing enabled through slot 1,
 * ends the drag, and with autoOffset on it stores the last translation in offset so the next drag
 * resumes from there.
 */
package unnamed;

public final class PlaneSensor extends AbstractLayer implements FieldEventTarget, TypedElement {
	public final BooleanProperty autoOffset=new BooleanProperty(this, 0,0,0,"autoOffset",true);
	public final BooleanProperty enabled=new BooleanProperty(this, 1,1,1,"enabled",true);
	public final VectorProperty maxPosition=new VectorProperty(this, 2,2,2,"maxPosition");
	public final VectorProperty minPosition=new VectorProperty(this, 3,3,3,"minPosition");
	public final VectorProperty offset=new VectorProperty(this, 4,4,4,"offset");
	public final BooleanProperty isActive=new BooleanProperty(this, -1,-1,5,"isActive");
	public final VectorProperty trackPointChanged=new VectorProperty(this, -1,-1,6,"trackPoint_changed");
	public final VectorProperty translationChanged=new VectorProperty(this, -1,-1,7,"translation_changed");
	private boolean isOver;
	/**
	 * When true, the next setBounds of an active drag takes its point as the start; it is set by
	 * init and whenever a drag ends.
	 */
	private boolean needsReset;
	private float startX,startY;
	/**
	 * The last clamped translation of the current drag, copied into offset when the drag ends.
	 */
	private float offsetX,offsetY;
	@Override
	public void init() {
		if (!isDone()) return;
		needsReset=true;
		isActive.setValue(true);
		isActive.refresh();
	}
	@Override
	public void update() {
		isDone();
		if (!isActive.getValue()) return;
		if (autoOffset.getValue()) {
			offset.setVector(offsetX,offsetY);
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
			// Slot 1 is enabled. Disabling mid-drag ends the drag the same way update does, and
			// any change to it marks the target's cursor dirty.
			if (!isDone() && isActive.getValue()) {
				if (autoOffset.getValue()) {
					offset.setVector(offsetX,offsetY);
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
		return 69;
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
			if (needsReset) {
				startX=minX;
				startY=minY;
				needsReset=false;
			}
			trackPointChanged.setVector(minX,minY);
			float dx=(minX-startX);
			float dy=(minY-startY);
			final float[] off=offset.getVector();
			// The translation is the movement since the drag's first point plus offset; e.g. start
			// (10,10), current point (13,8) and offset (1,1) give (4,-1).
			float nx=dx+off[0];
			float ny=dy+off[1];
			float[] minr=minPosition.getVector();
			float[] maxr=maxPosition.getVector();
			float rx,ry;
			// a maximum below the minimum leaves that axis unclamped
			if (maxr[0]<minr[0]) {
				rx=nx;
			}
			else {
				// Each axis is clamped on its own; e.g. an x range of 0..2 turns 4 into 2 and
				// leaves y untouched.
				if (nx<minr[0]) {
					rx=minr[0];
				}
				else if (nx>maxr[0]) {
					rx=maxr[0];
				}
				else {
					rx=nx;
				}
			}
			if (maxr[1]<minr[1]) {
				ry=ny;
			}
			else {
				if (ny<minr[1]) {
					ry=minr[1];
				}
				else if (ny>maxr[1]) {
					ry=maxr[1];
				}
				else {
					ry=ny;
				}
			}
			// offset itself is written only when a drag ends, so during a drag the movement is
			// always added to the offset from before the drag.
			if (autoOffset.getValue()) {
				offsetX=rx;
				offsetY=ry;
			}
			translationChanged.setVector(rx,ry);
			trackPointChanged.refresh();
			translationChanged.refresh();
		}
	}

}
