/*
 * Holds a media url and output fields for current time, stream start time, duration, an active
 * flag and an info string list. handleEvent returns true for every event and changes no field.
 */
package unnamed;

public final class MediaSource extends OwnedElement implements FieldEventTarget, TypedElement{
	
	public final ArrayField url = new ArrayField(this, 0,0,0,"url");
	public final DoubleValueNode mediaCurrentTime = new DoubleValueNode(this, -1,-1,1,"mediaCurrentTime");
	public final DoubleValueNode streamObjectStartTime = new DoubleValueNode(this, -1,-1,2,"streamObjectStartTime");
	public final DoubleValueNode mediaDuration = new DoubleValueNode(this, -1,-1,3,"mediaDuration");
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,4,"isActive");
	public final StringListProperty info = new StringListProperty(this, -1,-1,5,"info");
	
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 120;
	}

}
