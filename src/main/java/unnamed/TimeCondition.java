package unnamed;

import java.util.HashSet;
import java.util.Iterator;

/**
 * TimeCondition is uesed to put all the information about a TimeNode's
 * begin/end time in one place.
 * 
 */
public class TimeCondition {
	/** type of this time condition */
	private int type = 0;

	/** Syncbase offset */
	private long offset = 0;

	/** The syncbase value */
	private Integer syncbase = new Integer(0);

	/** The syncbase element */
	private TimeNode syncbaseElement = null;

	/** Used for repeat based times */
	private long repeatCount = 1;

	/** The event base */
	private String eventBase = null;

	/** The event string */
	private String eventName = null;

	/** The marker string */
	private String markerName = null;

	/** The active state of the syncbase element */
	private boolean active = false;

	/** stores the times to create a history of instances */
	private HashSet instanceTimes = new HashSet();

	/** used to store the current instance computed for the syncbase element */
	private TimeValue currentInstance = null;

	/** The Constructor */
	public TimeCondition() {
		// Empty
	}

	/**
	 * Access method to get a reference to the current instance
	 * 
	 * @return the current instance (resolved) of the syncbase element
	 */
	public TimeValue getCurrentInstance() {
		return currentInstance;
	}

	/**
	 * Access method to get a reference to the instance times hash set
	 * 
	 * @return the instance time history
	 */
	public HashSet getInstanceTimes() {
		return instanceTimes;
	}

	/**
	 * Access method to get a reference to the active state
	 * 
	 * @return the active state
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Access method to get a reference to the offset
	 * 
	 * @return the offset of the syncbase
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * Access method to get a reference to the syncbase element
	 * 
	 * @return the syncbase element
	 */
	public TimeNode getSyncbaseElement() {
		return syncbaseElement;
	}

	/**
	 * Access method to get a reference to the syncbase value
	 * 
	 * @return the syncbase value
	 */
	public Integer getSyncbase() {
		return syncbase;
	}

	/**
	 * Access method to get a reference type
	 * 
	 * @return the time condition type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Determines if the time condition is syncbase based
	 * 
	 * @return 'true' if the type is between 1 and 100
	 */
	public boolean isSyncbaseBased() {
		// Types 1 to 100 count as syncbase based, so offset and syncbase are only meaningful for
		// them.
		return (this.type > 0 && this.type <= 100);
	}

	/**
	 * Determines if the time condition is time based
	 * 
	 * @return 'false' for the types 5, 7, 8, 101, 102 and 103
	 */
	public boolean isTimeBasedType() {
		boolean rc = true;
		switch (this.type) {
		case 5:
		case 7:
		case 8:
		case 101:
		case 102:
		case 103:
			rc = false;
		}
		return rc;
	}

	/**
	 * Determines if the time condition is event based
	 * 
	 * @return 'true' if event based
	 */
	public boolean isEventType() {
		boolean rc = false;
		switch (this.type) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 101:
			rc = true;
		}
		return rc;
	}

	/**
	 * Determines if the time condition is a wallclock
	 * 
	 * @return 'true' if type is 104
	 */
	public boolean isWallclock() {
		return (type == 104);
	}

	/**
	 * Determines if the time condition is of type 1, 2, 102 or 103
	 * 
	 * @return 'true' if the type is one of those
	 */
	public boolean isSyncbaseOrIndefinite() {
		boolean rc = false;
		switch (this.type) {
		case 1:
		case 2:
		case 102:
		case 103:
			rc = true;
			break;
		}
		return rc;
	}

	/**
	 * Access method to set a reference to the current instance
	 * 
	 * @param instance
	 *            the current instance (resolved) of the syncbase element
	 */
	public void setCurrentInstance(TimeValue instance) {
		currentInstance = instance;
	}

	/**
	 * Access method to set a reference to the instance times hash set
	 * 
	 * @param instanceTime
	 *            the instance time history
	 */
	public void setInstanceTimes(HashSet instanceTime) {
		// null is replaced with an empty set, so getInstanceTimes() never returns null.
		if (instanceTime == null) {
			this.instanceTimes = new HashSet();
		} else {
			this.instanceTimes = instanceTime;
		}
	}

	/**
	 * Access method to set a reference to the active state
	 * 
	 * @param active
	 *            the state of the condition's syncbase element active state
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Access method to set a reference to the offset value
	 * 
	 * @param offset
	 *            the new syncbase offset value
	 */
	public void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * Access method to set a reference to the syncbase element
	 * 
	 * @param syncbaseNode
	 *            the new syncbase element
	 */
	public void setSyncbaseElement(TimeNode syncbaseNode) {
		this.syncbaseElement = syncbaseNode;
	}

	/**
	 * Access method to set the syncbase value
	 * 
	 * @param syncbaseValue
	 *            the new syncbase value
	 */
	public void setSyncbase(Integer syncbaseValue) {
		this.syncbase = syncbaseValue;
	}

	/**
	 * Access method to set the type of this time condition
	 * 
	 * @param value
	 *            the new type
	 */
	public void setType(int value) {
		this.type = value;
	}

	/** Names used when displaying the type */
	private static final String TYPE_NAMES[] = new String[] { "unknown",
			"syncbase_begin", "syncbase_end", "begin_event", "end_event",
			"activate_event", "repeat", "accessKey", "mediaMarker",
			"wallclock", "indefinite" };

	public String toString() {
		StringBuffer value = new StringBuffer();
		// TYPE_NAMES is indexed directly by type, so only types 0 to 10 have a name here.
		value.append("type="
				+ ((this.type >= 0 && this.type < TYPE_NAMES.length) ? TYPE_NAMES[this.type]
						: String.valueOf(this.type)));

		if (this.isSyncbaseBased()) {
			value.append(" syncbase=" + this.syncbase.toString());
			value.append(" offset=" + String.valueOf(this.offset));
		}

		// HashSet iteration order is unspecified, so instance times print in no fixed order, each
		// followed by ", ".
		if (instanceTimes.size() > 0) {
			value.append(" instance times=");
			Iterator it = instanceTimes.iterator();
			while (it.hasNext()) {
				TimeValue instance = (TimeValue) it.next();
				value.append(instance.toString());
				// The instance is matched with isEqualTo, not by identity.
				if ((currentInstance != null)
						&& instance.isEqualTo(currentInstance)) {
					value.append(" current, ");
				} else {
					value.append(", ");
				}
			}
		}
		return value.toString();
	}
}
