package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class InternalDefsElement extends TransitionedElement implements DefsAware {
  
  /**
  * Class/package level debug flag. Calls to reportMessage are wrapped in an 
  * if block using this flag.
  */
  private static boolean debug = false;

  /**
   * Lazily created by getDefsKey and keyed by ElementRef, so each key gets one defs key for the
   * life of this element.
   */
  private java.util.Hashtable defsIdCache;

  // checked: state computed; inDefs: an ancestor is a TextContentElement;
  // parentIsDefs: the parent is a TextContentElement
  private boolean checked = false, inDefs = false, parentIsDefs = false;

  /**
  * Turns the debug output of this class on or off.
  */
  public static void setDebug(boolean enabled) {
    debug = enabled;
  }

  /**
   * Returns the id derived from the first sub-interval key of this element
   * in the time graph, or "" when the element is not in defs or no timing
   * data is available.
   */
  public String getXmtaDefsId() {
    if (!isInDefs()) {
      if (debug)
	reportMessage(1, 0, "InternalElement.getXmtaDefsId() - is being called on a none defs object", getTag());
      return "";
    }

    // Each step below takes the first element of its vector, so an empty vector would throw rather
    // than return "".
    DescriptorTable timeGraph = getDocument().getTimeScheduler();
    if (null == timeGraph)
      return "";
    
    Vector intervalSets = timeGraph.getLifeCycles(getKey());
    if (null == intervalSets)
      return "";
    
    Vector intervals = ((TimingGroup)intervalSets.firstElement()).getIntervals();
    if (null == intervals)
      return "";
    
    Vector subIntervals = ((TimingSequence)intervals.firstElement()).getSubIntervals();
    if (null == subIntervals)
      return "";
    
    // Only the first sub-interval of the first interval of the first interval set is used; later
    // ones never affect the id.
    ElementRef ek = (ElementRef)subIntervals.firstElement();

    return getGroupKey(ek);
  }

  /**
  * Returns the defs key cached per element key, suffixed with this 
  * element's id when it has one.
  */
  public String getDefsKey(ElementRef key) {
    String defsKey = null;
    if (null == defsIdCache){
      // Initial capacity 89; the table grows past that as keys are added.
      defsIdCache = new Hashtable(89);
    }
    defsKey = (String)defsIdCache.get(key);
    if (null == defsKey) {
      // A new id is drawn only on the first request for a key; repeated calls return the same
      // string.
      defsKey = IdManager.nextPrefixedId(19);
      if ( ( null != this.getId() ) && !"".equals( this.getId() ) ) 
	    defsKey = defsKey+"_"+this.getId();
      defsIdCache.put(key, defsKey);
    }
    return defsKey;
  }

  /**
  * Walks up the parent chain to determine if a TextContentElement is 
  * an ancestor element before caching isInDefs and parentIsDefs. 
  */
  public void updateDefsState() {
    if (checked) {
      // redundant call
      return;
    }
    checked = true;
    inDefs = false;
    parentIsDefs = false;
    
    TreeNode parent = getParent();
    // A direct TextContentElement parent sets both flags; the loop below only sets inDefs.
    if ( (null != parent) && (parent instanceof TextContentElement) ) {
      inDefs = true;
      parentIsDefs = true;
      return;
    }

    while (null != parent) {
      if (parent instanceof TextContentElement) {
        inDefs = true;
        return;
      }
      parent = parent.getParent();
    }
  }

  /**
  * Returns true if an ancestor is a TextContentElement.
  */
  public boolean isInDefs() {
    if(!checked)
      updateDefsState();
    return inDefs;
  }
}
