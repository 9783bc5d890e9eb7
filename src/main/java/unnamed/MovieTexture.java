/*
 * Holds movie texture settings: url, start and stop times, speed, loop, preRoll, mute and enabled,
 * plus an isPreRolled output. handleEvent returns true for every event and acts on none of them.
 */
package unnamed;

public final class MovieTexture extends OwnedElement implements FieldEventTarget, TypedElement{
	
	public final ArrayField url=new ArrayField(this, 0,0,0,"url");
	/**
	 * The start time defaults to -1.0, speed defaults to 1, and preRoll and enabled default to
	 * true.
	 */
	public final DoubleValueNode mediaStartTime=new DoubleValueNode(this, 1,1,1,"mediaStartTime",-1.0);
	public final DoubleValueNode mediaStopTime=new DoubleValueNode(this, 2,2,2,"mediaStopTime");
	public final FloatProperty mediaSpeed=new FloatProperty(this, 3,3,3,"mediaSpeed",1.0f);
	public final BooleanProperty loop=new BooleanProperty(this, 4,4,4,"loop");
	public final BooleanProperty preRoll=new BooleanProperty(this, 5,5,5,"preRoll",true);
	public final BooleanProperty mute=new BooleanProperty(this, 6,6,6,"mute");
	public final BooleanProperty enabled=new BooleanProperty(this, 7,7,7,"enabled",true);
	
	public final BooleanProperty isPreRolled=new BooleanProperty(this, 1,-1,8,"isPreRolled");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 119;
	}
}
