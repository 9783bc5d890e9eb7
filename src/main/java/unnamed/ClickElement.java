package unnamed;

import org.w3c.dom.Element;
import java.util.Hashtable;

/**
 * Base of the XMT-O media elements (alrofen.tree.MediaElement). Each instance of a media element
 * (one ElementRef) becomes a Switch holding a Transform2D, an OrderedGroup and a TouchSensor,
 * inserted and deleted by timed or event-driven Conditionals; this class hands out the DEF
 * names of those nodes, one per instance and kind.
 */
public abstract class ClickElement extends SystemTestAttributes2
  implements MediaElement, SensorElement, ContainerMarker
{
  private Hashtable keys = new Hashtable(89);
  private String targetName = null;

  /** The DEF name of the given kind for the instance key, made once from the id prefix. */
  private String keyFor(String kind, ElementRef key, int prefix)
  {
    Hashtable cache = (Hashtable) keys.get(kind);
    if (cache == null)
    {
      cache = new Hashtable(89);
      keys.put(kind, cache);
    }
    // Each kind has its own cache, so a name is made once per kind and instance and then reused on
    // every later call.
    return IdManager.instanceId(cache, key, prefix, getId());
  }

  /** The Switch that is inserted for the instance and deleted at its end. */
  public String getDeleteKey(ElementRef key) { return keyFor("delete", key, IdManager.SWITCH_ID); }
  /** The Switch that shows or hides the instance: the same Switch. */
  public String getVisibilityKey(ElementRef key) { return getDeleteKey(key); }
  public String getEventKey(ElementRef key) { return keyFor("event", key, IdManager.CONDITIONAL_DELETE_ID); }
  public String getEventConditionKey(ElementRef key) { return keyFor("eventCondition", key, IdManager.CONDITIONAL_INSERT_ID); }
  public String getIntervalKey(ElementRef key) { return keyFor("interval", key, IdManager.CONDITIONAL_DELETE_TIMER_ID); }
  /**
   * group, node and ordered share the OrderedGroup prefix but are cached as separate kinds.
   */
  public String getGroupKey(ElementRef key) { return keyFor("group", key, IdManager.ORDEREDGROUP_ID); }
  public String getNodeKey(ElementRef key) { return keyFor("node", key, IdManager.ORDEREDGROUP_ID); }
  public String getOrderedKey(ElementRef key) { return keyFor("ordered", key, IdManager.ORDEREDGROUP_ID); }
  /**
   * switch and delete both use the Switch prefix but are separate kinds, so each can get its own
   * name.
   */
  public String getSwitchKey(ElementRef key) { return keyFor("switch", key, IdManager.SWITCH_ID); }
  public String getTemporalKey(ElementRef key) { return keyFor("temporal", key, IdManager.TEMPORALTRANSFORM_ID); }
  public String getTimeSensorKey(ElementRef key) { return keyFor("timeSensor", key, IdManager.TIMESENSOR_ID); }
  public String getTouchSensorKey(ElementRef key) { return keyFor("touchSensor", key, IdManager.TOUCHSENSOR_ID); }
  public String getTransformKey(ElementRef key) { return keyFor("transform", key, IdManager.TRANSFORM2D_ID); }

  /** Events on a media element come from its TouchSensor. */
  public String getSensorKey(ElementRef key)
  {
    return getTouchSensorKey(key);
  }

  /** The Switch that transitions of the instance turn (ElementAccessor). */
  public String getElementLabel(ElementRef key)
  {
    return getSwitchKey(key);
  }

  /** The OrderedGroup that holds the instance's media (ElementAccessor). */
  public String getElementName(ElementRef key)
  {
    return getOrderedKey(key);
  }

  /** The XMT-A node of the instance's media group, once it is built (ElementAccessor). */
  public Element getLink(ElementRef key)
  {
    // Null until a node is registered under the ordered key.
    return (Element) getRegistry().get(getOrderedKey(key));
  }

  /** The id of the region the element is placed in, or null for its parent. */
  public String getTargetName()
  {
    return targetName;
  }

  /** The media's own size, when it is known; null here. */
  public Vec2 getFallbackSize()
  {
    return null;
  }

  /** The width of the outline around the media: that of its first Widthed child (material), else 0. */
  public double getWidthValue()
  {
    // Only the first Widthed child counts; later ones are ignored.
    for (int i = 0; i < getChildren().size(); i++)
      if (getChildren().elementAt(i) instanceof Widthed)
        return ((Widthed) getChildren().elementAt(i)).getWidthValue();
    return 0;
  }

  /** Applies the element's transformation children to the extents. */
  public boolean adjustExtents(Vec2[] extents, boolean adjust)
  {
    boolean ok = true;
    for (int i = 0; i < getChildren().size(); i++)
    {
      Object child = getChildren().elementAt(i);
      if (child instanceof TransformAttributes)
        ok &= ((TransformAttributes) child).adjustExtents(extents, adjust);
    }
    return ok;
  }

  /** Adds the XMT-A nodes of the element's own children for the instance; none at this level. */
  public void addChildMappings(Element parent, ElementRef key)
  {
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    // super sees region first. It is then taken as the target and accepted whether or not super
    // accepted it.
    if ("region".equals(name))
    {
      targetName = value;
      return true;
    }
    return result;
  }
}
