package unnamed;


import org.w3c.dom.Element;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Timing element whose Ordered Duration (OD) children may be given
 * delete positions.
 */
public abstract class GroupElement extends TimingElement implements DeletePositionProvider {
	
	/**
	 * Class/package level debug flag. Calls to reportMessage are wrapped in an
	 * if block using this flag.
	 */
	private static boolean debug = false;

	/**
	 * Set only when positions are used; otherwise it stays null.
	 */
	private Hashtable deletePositions;

	/**
	 * The checked flag makes hasOd run at most once per element.
	 */
	private boolean checked = false, usePositions = false;

	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.GroupElementRes", Locale
			.getDefault());

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debug = enabled;
	}
	
  /**
	 * A utility helper method for collecting all children. The children
	 * collected are the Ordered Duration (OD) elements that have no id.
	 * 
	 * @param element
	 *          a container element.
	 * 
	 * @return a vector of Ordered Duration (OD) elements that have no id.
	 */
	private Vector collectChildren(XmlElement element) {

		Vector rtn = new Vector();

		Vector children = element.getChildren();
		Enumeration enumChildren = children.elements();
		while (enumChildren.hasMoreElements()) {

			Object obj = enumChildren.nextElement();

			// Children with a non-empty id are skipped; nodes that are neither identified nor
			// containers are dropped.
			if (obj instanceof IdentifiedNode) {

				// an identified element
				String id = ((IdentifiedNode) obj).getIdString();

				if ( (id != null) && (!id.equals("")) ) {
					continue;
				} else {
					rtn.add(obj);
				}

			} else if (obj instanceof SystemTestAttributes2) {
				// Ordered Duration (OD) element container
				Vector nestedChildren = collectChildren( (XmlElement) obj);

				Enumeration enumNested = nestedChildren.elements();
				while (enumNested.hasMoreElements()) {
					rtn.add(enumNested.nextElement());
				}
			}
		}
		return rtn;
	} // end collectChildren()

	/**
	 * Collects the OD children, decides whether delete positions are used
	 * and, if so, computes them.
	 */
	private void hasOd() {
    
    // This is set before the work starts, so a failure below is not retried on the next call.
    checked = true;

    Vector olc = collectChildren(this); // ordered offspring list

		if (debug) {
			StringBuffer sb = new StringBuffer();
			sb.append(" Element=<").append(getTag().getTagName());
			String id = getId();
			if ( (id != null) && (!id.equals("")) )
				sb.append(" id=").append(id);
			sb.append(">");
			for (int col = 0; col < olc.size(); col++) {
				XmlElement element = (XmlElement) olc.elementAt(col);
				StringBuffer str = new StringBuffer();
				str.append("GroupElement.determineDeleteFieldPositions() -").append(sb).append(" child[").append(
						col).append("]=<");
				str.append(element.getTag().getTagName());
				if ( (element.getId() != null) && (!element.getId().equals("")) )
					str.append(" id=").append(element.getId());
				str.append(">");
				reportMessage(1, 0, str.toString(), getTag());
			}
		}

		boolean isLabeled = shouldUsePositions(this, olc);
		usePositions = isLabeled;

		if (debug)
			reportMessage(1, 0, new StringBuffer(
					"GroupElement.determineDeleteFieldPositions() - usePositions=").append(usePositions).toString(),
					getTag());

		// Without positions, deletePositions stays null.
		if (!usePositions)
			return;

		deletePositions = determineAddOrder(this, olc);

	} // end hasOd()
	
  /**
   * Returns true if all OD children (or the Labeled children of click 
   * elements) have a label. When labeled and unlabeled children are 
   * mixed, a warning is reported and false is returned.
   */ 
	public static boolean shouldUsePositions(XmlElement element, Vector children) {

		boolean isLabeled = false, isntLabeled = false;

		Enumeration enumChildren = children.elements();
		while (enumChildren.hasMoreElements()) {
			TreeNode obj = (XmlElement) enumChildren.nextElement();
			if (obj instanceof ClickElement) {

				Vector nestedChildren = obj.getChildren();
				Enumeration enum2 = nestedChildren.elements();
				while (enum2.hasMoreElements()) {
					Object obj2 = enum2.nextElement();
					if (obj2 instanceof Labeled) {
						String id = ((Labeled) obj2).getLabel();
						if ( (id != null) && (!id.equals("")) )
							isLabeled = true;
						else
							isntLabeled = true;
					}
				}
			} else if (obj instanceof Labeled) {

				String id = ((Labeled) obj).getLabel();

				if ( (id != null) && (!id.equals("")) )
					isLabeled = true;
				else
					isntLabeled = true;

			} else {
				// A child that is not Labeled counts as unlabeled, so any such child makes the mix
				// fail when others have labels.
				isntLabeled = true;
			}

			// Once both kinds are seen the answer is fixed, so scanning stops.
			if (isLabeled && isntLabeled)
				break;
		}

		// With no children, or none labeled, the result is false and no warning is given.
		if (!isLabeled)
			return false;

		if (!isntLabeled)
			return true;

		MessageFormat mf = new MessageFormat(resources.getString("a"));
		StringBuffer lineInfo = new StringBuffer();

		lineInfo.append(element.getTag().getTagName());

		String str = element.getId();
		if ( (str != null) && (!str.equals("")) )
			lineInfo.append(" ").append("id").append("=\"").append(str).append("\"");

		element.reportMessage(2, 0, mf.format(new Object[] { lineInfo }),
				element.getTag());

		return false;
	}

  /**
   * Orders the sub-interval keys of the children by their begin times. 
   * Keys with the same time keep the order in which they were found. 
   * The add order is then used to construct the delete order. 
   */
	public static Hashtable determineAddOrder(XmlElement element, Vector children) {
		DescriptorTable timeGraph = element.getDocument().getTimeScheduler();
		Hashtable t_beginHash = new Hashtable(89);
		Hashtable t_endHash = new Hashtable(89);
		Vector t_orderedHash = new Vector();

		Enumeration enumChildren = children.elements();
		while (enumChildren.hasMoreElements()) {
			TimingElement odChild = (TimingElement) enumChildren.nextElement();
			
			// A child with no interval sets would throw here; unlike getXmtaDefsId, no null check
			// is made.
			Vector schedules = (Vector) timeGraph.getLifeCycles(odChild.getKey());
			for (int row = 0; row < schedules.size(); row++) {
				TimingGroup intervalSet = (TimingGroup) schedules.elementAt(row);
				Integer lifeCycle = new Integer(row);
				Vector intervals = (Vector) intervalSet.getIntervals();
				for (int column = 0; column < intervals.size(); column++) {
					TimingSequence item = (TimingSequence) intervals.elementAt(column);
					Integer activeInterval = new Integer(column);
					Vector sids = (Vector) item.getSubIntervals();
					Vector repeatTimes = (Vector) item.getInputs();

					int sidCount = sids.size();
					for (int index = 0; index < sidCount; index++) {
						ElementRef sid = (ElementRef) sids.elementAt(index);
						TimeValue2 t_begin, t_end;
						// A sub-interval begins at the interval's end value when first, or at the
						// previous repeat time otherwise. It ends at the next repeat time, or at
						// the repeat duration value when last. For example, with 3 sub-intervals
						// and repeats r0 and r1: sid0 runs from the end value to r0, sid1 from r0
						// to r1, and sid2 from r1 to the repeat duration value.
						if (0 == index) {
							t_begin = (TimeValue2) item.getEndValue();
						} else {
							t_begin = (TimeValue2) repeatTimes.elementAt(index - 1);
						}
						if ( (sidCount - 1) == index) {
							t_end = (TimeValue2) item.getRepeatDurationValue();
						} else {
							t_end = (TimeValue2) repeatTimes.elementAt(index);
						}

						t_beginHash.put(sid, t_begin);
						t_endHash.put(sid, t_end);

						// insert before the first key that begins later
						boolean found = false;
						int size=t_orderedHash.size();
						for (int j=0; j<size;j++){
							ElementRef using_sid= (ElementRef)t_orderedHash.elementAt(j);
							TimeValue2 orderedTiming = (TimeValue2) t_beginHash.get(using_sid);
							// The key goes before the first key that begins strictly later, so
							// equal begin times keep their order of discovery. This is an
							// insertion sort, O(n^2) over all keys.
							if (t_begin.isBefore(orderedTiming)){
								t_orderedHash.add(j, sid);
								found=true;
								break;
							}
						}
						if (!found)
							t_orderedHash.add(sid);

					}

					if (debug) {
						StringBuffer msgBuffer = new StringBuffer();
						msgBuffer.append("GroupElement.determineELASidsInAddOrder() -");
						
						msgBuffer.append(" Element=<").append(element.getTag().getTagName());
						String elementId = element.getId();
						if ( (elementId != null) && (!elementId.equals("")) )
							msgBuffer.append(" id=").append(elementId);
						msgBuffer.append(">");
						
						msgBuffer.append(" child=<").append(odChild.getTag().getTagName());
						if ( (odChild.getId() != null) && (!odChild.getId().equals("")) )
							msgBuffer.append(" id=").append(odChild.getId());
						msgBuffer.append(">");
						
						msgBuffer.append(" lifeCycle[").append(lifeCycle).append("]");
						msgBuffer.append(" activeInterval[").append(activeInterval).append("]");

						msgBuffer.append(" computedBeginTime=").append(item.getStartTime());
						msgBuffer.append(" observedBeginTime=").append(item.getEndValue());

						msgBuffer.append(" intrinsicDuration=").append(item.getBeginValue());
						Enumeration repeatTimesEnum = item.getInputs().elements();
						while (repeatTimesEnum.hasMoreElements()) {
							TimeValue2 repeatTime = (TimeValue2) repeatTimesEnum.nextElement();
							msgBuffer.append(" repeatTime=").append(repeatTime);
						}
						msgBuffer.append(" activeDuration=").append(item.getDuration());
						msgBuffer.append(" fillEndTime=").append(item.getRepeatDurationValue());
						element.reportMessage(1, 0, msgBuffer.toString());
					}
				}
			}
			
		}

		if (debug) {
			StringBuffer sb = new StringBuffer();
			sb.append(" Element=<").append(element.getTag().getTagName());
			String id = element.getId();
			if ( (id != null) && (!id.equals("")) )
				sb.append(" id=").append(id);
			sb.append(">");
			for (int col = 0; col < t_orderedHash.size(); col++) {
				ElementRef item = (ElementRef) t_orderedHash.elementAt(col);
				XmlElement element_ = (XmlElement) element.getKeyRegistry().get(item.getElementId());
				StringBuffer str = new StringBuffer();
				str.append("GroupElement.determineELASidsInAddOrder() -").append(sb).append(" child=<");
				str.append(element_.getTag().getTagName());
				if ( (element_.getId() != null) && (!element_.getId().equals("")) )
					str.append(" id=").append(element_.getId());
				str.append(">");
				str.append(" insertTime=").append(t_beginHash.get(item));
				str.append(" deleteTime=").append(t_endHash.get(item));
				element.reportMessage(1, 0, str.toString());
			}
		}
		// Delete positions are taken against the list in add order.
		return determineDeleteOrder(element, t_orderedHash, t_endHash);
	}

  /**
  * Returns a hash of delete positions keyed by element key. The remaining 
  * key with the earliest end time is repeatedly taken from the ordered 
  * list; its index in the remaining list is its delete position.
  */
	private static Hashtable determineDeleteOrder(XmlElement element, Vector tA_orderedVector,
			Hashtable tA_endHashtable) {

    /**
    * Copy of the ordered keys; the original list is left intact.
    */
		Vector remaining = (Vector) tA_orderedVector.clone();

    /**
    * Hashtable of deletePositions keyed by element key.
    */
		Hashtable positions = new Hashtable(89);

		Hashtable keyRegistry = element.getKeyRegistry();
		while(!remaining.isEmpty()){
      int searchIndex = 0;
      ElementRef minKey=(ElementRef) remaining.elementAt(searchIndex);
      TimeValue2 minEnd= (TimeValue2) tA_endHashtable.get(minKey);
      
      int remainingSize=remaining.size();
      // Strict isBefore keeps the earliest-listed key on ties. For example, with remaining [A, B,
      // C] and ends 5, 3, 3, B is taken at position 1, then [A, C] gives C at position 1, then A
      // at position 0.
      for (int j=1;j<remainingSize;j++){
        ElementRef itemKey=(ElementRef)remaining.elementAt(j);
        TimeValue2 itemEnd=(TimeValue2)tA_endHashtable.get(itemKey);
        if (itemEnd.isBefore(minEnd)){
          minKey=itemKey;
          minEnd=itemEnd;
          searchIndex=j;
        }
      }
      // minKey is the key with the earliest end time

      positions.put(minKey, new Integer(searchIndex));
      // Each position is relative to the list after earlier removals, not to the original order.
      remaining.removeElementAt(searchIndex);

      if (debug) {
        StringBuffer msgBuffer = new StringBuffer();
        msgBuffer.append("GroupElement.determineDeletePositions() -");
        msgBuffer.append(" Element=<").append(element.getTag().getTagName());
        String id = element.getTag().getAttribute("id");
        if ( (id != null) && (!id.equals("")) )
          msgBuffer.append(" id=").append(id);
        msgBuffer.append(">");
        XmlElement deleted = (TimingElement) keyRegistry.get(minKey.getElementId());
        msgBuffer.append(" delete Element=<").append(deleted.getTag().getTagName());
        String deletedId = deleted.getTag().getAttribute("id");
        if ( (deletedId != null) && (!deletedId.equals("")) )
          msgBuffer.append(" id=").append(deletedId);
        msgBuffer.append(">");
        msgBuffer.append(" index=").append(searchIndex).append(" atTime=").append(minEnd);
        element.reportMessage(1, 0, msgBuffer.toString());
      }
		}
		return positions;
	}

  /**
   * Returns the delete position computed for the key, or 0 if none.
   */
	public int getDeletePosition(ElementRef key) {
    if (!checked)
      hasOd();
    // If positions are unused, deletePositions is null and this throws; call usesDeletePositions
    // first.
    Object o = deletePositions.get(key);
		if (null==o)
		  return 0;
		return ((Integer)o).intValue();
	}

	/**
	 * Returns the key field for the given element key.
	 */
	public abstract String getKey(ElementRef key);

	/**
	 * Returns true if delete positions are used for the children.
	 */
	public boolean usesDeletePositions() {
    if (!checked)
      hasOd();    
    return usePositions;
	}

}
