/*
 * Abstract base for elements that carry transIn and transOut attributes and compute bounds.
 * computeBounds starts from getBounds, optionally adjusts the extents for transitions, then
 * intersects the result with getFallbackSize. isInDefs lazily classifies the element by walking
 * its ancestors for a TextContentElement. getXmtaDefsId depends on that result and follows the
 * document's time scheduler down to a group key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class TransitionElement extends ClickElement implements
    DefsAware, IdProvider {

  private String transIn;
  private String transOut;
  /**
   * defsComputed makes the ancestor walk run once, so the flags are not recomputed if the element
   * is later moved in the tree.
   */
  private boolean defsComputed = false;
  private boolean defsFlag = false;
  /**
   * groupFlag is true only when the direct parent is a TextContentElement.
   */
  private boolean groupFlag = false;
  /**
   * This flag is static, so setDebug affects every instance.
   */
  private static boolean debugEnabled = false;
    /**
     * Caches one generated id per ElementRef. It is created on first use.
     */
    private Hashtable idCache;

  /**
   * Turns the debug output of this class on or off.
   */
  public static void setDebug(boolean enabled) {
    debugEnabled = enabled;
  }

  public TransitionElement() {
    super();
  }

  /**
   * Bounds carrying the -1 marker are returned without adjustment or clipping. Otherwise the
   * extent is intersected with the fallback size anchored at (0,0) whenever one exists.
   */
  public Vec2[] computeBounds(boolean transition) {
    Vec2[] bounds = getBounds();
    if (bounds[0].getX() == -1 || bounds[0].getY() == -1) {
      return bounds;
    }
    if (transition) {
      adjustExtents(bounds, false);
    }
    Vec2 nativeBounds = getFallbackSize();
    if (nativeBounds != null) {
      bounds = Vec2.intersection(bounds, new Vec2[] {
          nativeBounds, new Vec2(0, 0)
      });
    }
    return bounds;
  }

  /**
   * By default slot 0 is the fallback size, or the (-1,-1) marker when there is none.
   */
  public Vec2[] getBounds() {
    Vec2[] bounds = new Vec2[2];
    bounds[0] = new Vec2(-1, -1);
    bounds[1] = new Vec2(0, 0);
    Vec2 nativeBounds = getFallbackSize();
    if (nativeBounds != null) {
      bounds[0] = nativeBounds;
    }
    return bounds;
  }

  /**
   * On first use per key this draws an id with prefix code 39 and appends "_" plus the element id
   * when that id is non-empty. Later calls return the cached id.
   */
  public String getElementId(ElementRef key) {
    if (idCache == null) {
      idCache = new Hashtable(89);
    }
    String elementId = (String)idCache.get(key);
    if (elementId == null) {
      elementId = IdManager.nextPrefixedId(39);
      if (getId() != null && !"".equals(getId())) {
        elementId = (new StringBuffer(String.valueOf(elementId))).append("_")
            .append(getId()).toString();
      }
      idCache.put(key, elementId);
    }
    return elementId;
  }

  /**
   * Returns "" at the first missing link: not in defs, no scheduler, no life cycles, no intervals
   * or no sub-intervals. At each level only the first entry is followed.
   */
  public String getXmtaDefsId() {
    if (!isInDefs()) {
      if (debugEnabled) {
        reportMessage(1, 0, "InternalElement.getXmtaDefsId() - is being called on a none defs object",
                      getTag());
      }
      return "";
    }
    DescriptorTable timeGraph = getDocument().getTimeScheduler();

    if (timeGraph == null) {
      return "";
    }
    Vector color = timeGraph.getLifeCycles(getKey());
    if (color == null) {
      return "";
    }

    // follows the first interval set to its first interval's first key
    Vector intervals = ( (TimingGroup) color.firstElement()).getIntervals();
    if (intervals == null) {
      return "";
    }
    Vector fillRule = ( (TimingSequence) intervals.firstElement()).getSubIntervals();
    if (fillRule == null) {
      return "";
    }

    return getGroupKey( (ElementRef) fillRule.firstElement());

  }

  public String getTransIn() {
    return transIn;
  }

  public String getTransOut() {
    return transOut;
  }

 public boolean setAttribute(String key, String value) {
    // The superclass sees every key first, and only transIn and transOut are claimed here.
    boolean setValue = super.setAttribute(key, value);

    if ("transIn".equals(key)) {
      transIn = value;
      return true;
    }

    if ("transOut".equals(key)) {
      transOut = value;
      return true;
    }

    return setValue;
  }


  /**
   * Example: with a TextContentElement as the parent, both flags become true. With one as a
   * grandparent, only defsFlag is set. With no such ancestor, both stay false.
   */
  public void computeDefsFlags() {
    if (defsComputed) {
      return;
    }

    // The flag is set before the walk so that a re-entrant call returns instead of recomputing.
    defsComputed = true;

    defsFlag = false;
    groupFlag = false;

    // a direct TextContentElement parent also sets the group flag
    TreeNode parent = getParent();
    if (parent != null && (parent instanceof TextContentElement)) {
      defsFlag = true;
      groupFlag = true;

      return;
    }
    // The walk resumes from the direct parent, already known not to be a TextContentElement, and
    // climbs until it finds one or runs out of parents.
    while (true) {
      if (parent == null) {
        return;
      }
      if (parent instanceof TextContentElement) {
        break;
      }
      parent = parent.getParent();
    }
    defsFlag = true;
  }


  /**
   * The first call triggers the ancestor walk, and later calls reuse its result.
   */
  public boolean isInDefs() {
    if (!defsComputed) {
      computeDefsFlags();
    }
    return defsFlag;
  }

}
