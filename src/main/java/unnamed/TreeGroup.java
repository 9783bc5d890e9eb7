package unnamed;

import org.w3c.dom.Element;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The XMT-O group element: a time container drawn as one placed, switchable layer. Each instance
 * gets a Switch, a Transform2D, a Layer2D and ordered groups; its children are inserted into the
 * layer's geometry group.
 */
public class TreeGroup extends TreeContainer implements TimeContainerElement, DefsAware
{
  private String center = null;
  private String rotationAngle = null;
  private String scale = null;
  private String scaleOrientation = null;
  private String size = null;
  private String translation = null;
  private String whichChoice = null;
  private String orderValue = null;
  private String targetRef = null;
  /**
   * One cache per node kind, so an instance gets a distinct id for each kind. "switch" and
   * "streaming" share a prefix, as do "presentation" and "geometry", but their ids still differ.
   */
  private Hashtable ids = new Hashtable(89);

  private String idFor(String kind, ElementRef key, int prefix)
  {
    // A kind's cache is made the first time that kind is asked for.
    Hashtable cache = (Hashtable) ids.get(kind);
    if (cache == null)
    {
      cache = new Hashtable(89);
      ids.put(kind, cache);
    }
    return IdManager.instanceId(cache, key, prefix, getId());
  }

  /** The group that is inserted for the instance and deleted at its end. */
  public String getGroupDef(ElementRef key) { return idFor("group", key, IdManager.GROUP_ID); }
  public String getSwitchDef(ElementRef key) { return idFor("switch", key, IdManager.SWITCH_ID); }
  public String getTransformDef(ElementRef key) { return idFor("transform", key, IdManager.TRANSFORM2D_ID); }
  public String getStreamingSwitchDef(ElementRef key) { return idFor("streaming", key, IdManager.SWITCH_ID); }
  public String getPresentationGroupDef(ElementRef key) { return idFor("presentation", key, IdManager.ORDEREDGROUP_ID); }
  public String getLayerDef(ElementRef key) { return idFor("layer", key, IdManager.LAYER2D_ID); }
  public String getGeometryGroupDef(ElementRef key) { return idFor("geometry", key, IdManager.ORDEREDGROUP_ID); }
  public String getTouchSensorDef(ElementRef key) { return idFor("touch", key, IdManager.TOUCHSENSOR_ID); }

  /** The group of the first instance, which a use of the group in defs names; "" outside defs. */
  public String getXmtaDefsId()
  {
    if (!isInDefs()) return "";
    Vector sets = getDocument().getTimeScheduler().getLifeCycles(getKey());
    // Takes the first sub-interval of the first interval of the first life cycle.
    // Vector.firstElement throws NoSuchElementException if any of these is empty.
    TimingSequence first = (TimingSequence) ((TimingGroup) sets.firstElement()).getIntervals().firstElement();
    return getGroupDef((ElementRef) first.getSubIntervals().firstElement());
  }

  /** True below a defs element. */
  public boolean isInDefs()
  {
    for (TreeNode p = getParent(); p != null; p = p.getParent())
      if (p instanceof TextContentElement) return true;
    return false;
  }

  /** The children of the instance are inserted into its geometry group. */
  public String getKey(ElementRef key)
  {
    // Overrides the container key: children go into this group's geometry group, not the enclosing
    // container.
    return getGeometryGroupDef(key);
  }

  /** Writes the group's own properties onto the presentation group; a group has none beyond its attributes. */
  public void mapProperties(Element presentation, ElementRef key)
  {
  }

  public String getCenter() { return center; }
  public String getRotationAngle() { return rotationAngle; }
  public String getScale() { return scale; }
  public String getScaleOrientation() { return scaleOrientation; }
  public String getSize() { return size; }
  public String getTranslation() { return translation; }
  public String getWhichChoice() { return whichChoice; }
  public String getOrderValue() { return orderValue; }
  /** The id of the region the group is placed in, or null for its parent. */
  public String getTargetRef() { return targetRef; }

  public boolean setAttribute(String name, String value)
  {
    // The base class sees every attribute first. Group attributes count as handled whatever it
    // returns.
    boolean result = super.setAttribute(name, value);
    if ("center".equals(name) || "scale".equals(name) || "size".equals(name) || "translation".equals(name))
    {
      String p = TreeRegion.point(value);
      // An unusable point is reported, and the earlier value is kept.
      if (p == null) TreeRegion.invalid(this, name, value);
      else if ("center".equals(name)) center = p;
      else if ("scale".equals(name)) scale = p;
      else if ("size".equals(name)) size = p;
      else translation = p;
      return true;
    }
    if ("rotationAngle".equals(name) || "scaleOrientation".equals(name))
    {
      try
      {
        String r = new RotationFormatter(new NumericItem(value)).toString();
        if ("rotationAngle".equals(name)) rotationAngle = r;
        else scaleOrientation = r;
      } catch (NumberFormatException e)
      {
        // An unusable rotation is reported, and the earlier value is kept.
        TreeRegion.invalid(this, name, value);
      }
      return true;
    }
    if ("whichChoice".equals(name) || "order".equals(name))
    {
      // Both must parse as integers. They are stored trimmed. A bad value is reported and the
      // earlier value kept.
      if (ColorParser.parseInteger(value) == null) TreeRegion.invalid(this, name, value);
      else if ("order".equals(name)) orderValue = value.trim();
      else whichChoice = value.trim();
      return true;
    }
    if ("region".equals(name))
    {
      // The region id is stored as given. It is not checked here.
      targetRef = value;
      return true;
    }
    return result;
  }
}
