package unnamed;

import java.util.Vector;

/**
* Base for elements below a TextContentElement that compute a defs id, 
* either from a new id or from the first sub-interval key of the nearest 
* TimingElement ancestor.
*/
public abstract class ChildrenDefsElement extends ScaledElement implements DefsAware {
  
  /**
  * Class/package level debug flag. Calls to reportMessage are wrapped in an 
  * if block using this flag.
  */
  private static boolean debug = false;

  /**
  * Turns the debug output of this class on or off.
  */
  public static void setDebug(boolean enabled) {
    debug = enabled;
  }

  /**
  * Cached result of getXmtaDefsId().
  */
  private String defsId;
  
  /**
   * The defs flags are computed once; later moves in the tree are not seen.
   */
  private boolean defsChecked = false;
  
  /**
  * True if any ancestor is a TextContentElement.
  */
  private boolean inDefs = false;

  /**
  * True if the parent is a TextContentElement.
  */
  private boolean directlyInDefs = false;

  /**
  * Returns the defs id. It is a new prefixed id (suffixed with this 
  * element's id if it has one) when the parent is a TextContentElement or 
  * there is no TimingElement ancestor; otherwise it is derived from the 
  * first sub-interval key of the nearest TimingElement ancestor. Returns 
  * "" when not in defs or no timing data is available.
  */
  public String getXmtaDefsId() {    

    // cached
    if (null != defsId) {
      // Only non-null results are cached; "" results are recomputed on each call.
      return defsId;
    }

    if (!isInDefs()) {
      if (debug)
        reportMessage(1, 0, "XmediaChildrenDefsElement.getXmtaDefsId() - is being called on a none defs object", getTag());
      return "";
    }

    // parent is a TextContentElement: use a new id
    if (isDirectlyInDefs()) {
      if (null == defsId) {
      defsId = IdManager.nextPrefixedId(40);
        String tagId = getId();
        if ( ( null != tagId ) && !"".equals( tagId ) ) {
          defsId = defsId+"_"+tagId;
        }
      }
      return defsId;
    }

    // otherwise use the nearest TimingElement ancestor
    TreeNode dp = getParent();
    // Only TimingElement ancestors count here; the search can pass above the TextContentElement
    // ancestor.
    while ( (null != dp) && !(dp instanceof TimingElement) ) {
      dp = dp.getParent();
    }
    if (null == dp) {
      // no timing element; use oneself instead.
      if (null == defsId) {
        defsId = IdManager.nextPrefixedId(40);
        String tagId = getId();
        if ( ( null != tagId ) && !"".equals( tagId ) ) {
          defsId = defsId+"_"+tagId;
        }
      }
      return defsId;
      
    } else {
      DescriptorTable timeGraph = getDocument().getTimeScheduler();
      if (null == timeGraph)
        return "";
      
      // Empty vectors at any step below throw from firstElement instead of returning "".
      Vector intervalSets = timeGraph.getLifeCycles(((XmlElement) dp).getKey());
      if (null == intervalSets)
        return "";
      
      Vector intervals = ((TimingGroup)intervalSets.firstElement()).getIntervals();
      if (null == intervals)
        return "";
      
      Vector subIntervals = ((TimingSequence)intervals.firstElement()).getSubIntervals();
      if (null == subIntervals)
        return "";
      
      ElementRef firstSid = (ElementRef)subIntervals.firstElement();
      // The id comes from the subclass's getKey for the ancestor's first sub-interval key, so
      // sibling children share it.
      defsId = getKey(firstSid);
      
      return defsId;
    }
  }

  /**
  * Returns the id for the given element key.
  */
  public abstract String getKey(ElementRef elemKey);


  /**
  * Walks up the parent chain to determine if a TextContentElement is 
  * an ancestor element before caching inDefs and directlyInDefs.
  */
  public void updateDefsState() {

    if (defsChecked) {
      // redundant call
      return;
    }
    defsChecked = true;
    inDefs = false;
    directlyInDefs = false;

    //  directlyInDefs
    TreeNode parent = getParent();
    if ( (null != parent) && (parent instanceof TextContentElement) ) {
      inDefs = true;
      directlyInDefs = true;
      return;
    }

    //  inDefs
    while (null != parent) {
      if (parent instanceof TextContentElement) {
        inDefs = true;
        return;
      }
      parent = parent.getParent();
    }
    
  }

  /**
  * Returns true if the parent is a TextContentElement.
  */
  public boolean isDirectlyInDefs() {
    if(!defsChecked)
      updateDefsState();
    return directlyInDefs;
  }

  /**
  * Returns true if an ancestor is a TextContentElement.
  */
  public boolean isInDefs() {
    if(!defsChecked)
      updateDefsState();
    return inDefs;
  }


}
