/*
 * Gives elements that point at external media a source attribute and lazily generated descriptor
 * ids. Setting src canonicalizes the path against the document's input location only to probe it
 * with DecoderConfig, and validate later rejects an element whose source was never accepted. The
 * ES and object descriptor ids follow one pattern: a cached id is returned if present, elements
 * directly under defs or with no enclosing TimingElement get a fresh id, and others take a per-key
 * id keyed by the first sub-interval from the document's time scheduler. Subclasses decide defs
 * placement through isDirectDefs and isInDefs.
 */
package unnamed;

import java.io.File;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ExternalElement extends ScaledElement implements DefsAware, ExternalElementSource {
  /**
   * Static flag shared by all instances; it only gates the level-1 diagnostics emitted when
   * descriptor ids are requested outside defs.
   */
  private static boolean debugEnabled = false;

  /**
   * Turns the debug output of this class on or off.
   */
  public static void setDebug(boolean enabled) {
    debugEnabled = enabled;
  }

  public abstract String getXmtaDefsId();

  /**
   * Returns the cached id once set. Calls outside defs and failures along the scheduler path
   * return an empty string without caching it, so a later call tries again.
   */
  public String getEsDescriptorId() {
    if (esDescriptorId != null) {
      return esDescriptorId;
    }

    if (!isInDefs()) {
      if (debugEnabled) {
        reportMessage(1,
                      0,
                      "XmediaChildrenExternalElement.getXmtaEsDescriptorId() - is being called on a none defs object",
                      getTag());
      }
      return "";
    }

    if (isDirectDefs()) {
      if (esDescriptorId == null) {
        // Example: with element id "clip" the result is the next IdManager.nextPrefixedId(3) value
        // followed by "_clip"; without an id only the prefixed id is kept.
        esDescriptorId = IdManager.nextPrefixedId(3);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          esDescriptorId = esDescriptorId + "_" + name;
        }
      }
      return esDescriptorId;
    }

    // not a direct child of defs: the id is taken from the first sub-interval key
    // of the first interval of the first set of the enclosing timing element

    TreeNode timingElement = getParent();

    // Climbs ancestors to the nearest TimingElement; reaching the root leaves null.
    while (timingElement != null &&
           !(timingElement instanceof TimingElement)) {
      timingElement = timingElement.getParent();
    }

    // With no timing ancestor, a single generated id is used, as for direct defs children.
    if (timingElement == null) {
      if (esDescriptorId == null) {
        esDescriptorId = IdManager.nextPrefixedId(3);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          esDescriptorId = esDescriptorId + "_" + name;
        }
      }
      return esDescriptorId;
    }
    DescriptorTable table = getDocument().getTimeScheduler();
    if (table == null) {
      return "";
    }

    // The timing element's key selects its life cycles; each level below takes the first entry of
    // its vector.
    Vector mySets = table.getLifeCycles(((XmlElement)timingElement).getKey());
    if (mySets == null) {
      return "";
    }
    TimingGroup myFirstSet = (TimingGroup)mySets.firstElement();
    Vector myIntervals = myFirstSet.getIntervals();
    if (myIntervals == null) {
      return "";
    }
    TimingSequence myFirstInterval = (TimingSequence) myIntervals.firstElement();
    Vector mySubIntervals = myFirstInterval.getSubIntervals();
    if (mySubIntervals == null) {
      return "";
    }
    ElementRef firstSubIntervalKey = (ElementRef) mySubIntervals.firstElement();
    // Stored in esDescriptorId, so later calls return it without walking the scheduler again.
    esDescriptorId = esDescriptorIdFor(firstSubIntervalKey);
    return esDescriptorId;
  }

  /**
   * Gives one id per key, created on first request and kept in esIdCache, so repeated calls with
   * an equal key return the same string; independent of the esDescriptorId field.
   */
  public String esDescriptorIdFor(ElementRef key) {
    if (esIdCache == null) {
      esIdCache = new Hashtable(89);
    }
    String id = (String) esIdCache.get(key);
    if (id == null) {
      id = IdManager.nextPrefixedId(3);
      if (getId() != null &&
          !getId().equals("")) {
        id = id + "_" + getId();
      }
      esIdCache.put(key, id);
    }
    return id;
  }


  /**
   * Same steps as getEsDescriptorId, but with prefix argument 4 and its own fields, so the two id
   * families keep separate values.
   */
  public String getObjectDescriptorId() {
    if (objectDescriptorId != null) {
      return objectDescriptorId;
    }

    if (!isInDefs()) {
      if (debugEnabled) {
        reportMessage(1,
                      0,
                      "XmediaChildrenExternalElement.getXmtaObjectDescriptorId() - is being called on a none defs object",
                      getTag());
      }
      return "";
    }

    if (isDirectDefs()) {
      if (objectDescriptorId == null) {
        objectDescriptorId = IdManager.nextPrefixedId(4);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          objectDescriptorId = objectDescriptorId + "_" + name;
        }
      }
      return objectDescriptorId;
    }

    // not a direct child of defs: the id is taken from the first sub-interval key
    // of the first interval of the first set of the enclosing timing element

    TreeNode timingElement = getParent();

    while (timingElement != null &&
           !(timingElement instanceof TimingElement)) {
      timingElement = timingElement.getParent();
    }

    if (timingElement == null) {
      if (objectDescriptorId == null) {
        objectDescriptorId = IdManager.nextPrefixedId(4);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          objectDescriptorId = objectDescriptorId + "_" + name;
        }
      }
      return objectDescriptorId;
    }
    DescriptorTable table = getDocument().getTimeScheduler();
    if (table == null) {
      return "";
    }

    Vector mySets = table.getLifeCycles(((XmlElement)timingElement).getKey());
    if (mySets == null) {
      return "";
    }
    TimingGroup myFirstSet = (TimingGroup)mySets.firstElement();
    Vector myIntervals = myFirstSet.getIntervals();
    if (myIntervals == null) {
      return "";
    }
    TimingSequence myFirstInterval = (TimingSequence) myIntervals.firstElement();
    Vector mySubIntervals = myFirstInterval.getSubIntervals();
    if (mySubIntervals == null) {
      return "";
    }
    ElementRef firstSubIntervalKey = (ElementRef) mySubIntervals.firstElement();
    objectDescriptorId = objectDescriptorIdFor(firstSubIntervalKey);
    return objectDescriptorId;
  }

  /**
   * Per-key counterpart of getObjectDescriptorId, backed by objectIdCache.
   */
  public String objectDescriptorIdFor(ElementRef key) {
    if (objectIdCache == null) {
      objectIdCache = new Hashtable(89);
    }
    String id = (String) objectIdCache.get(key);
    if (id == null) {
      id = IdManager.nextPrefixedId(4);
      if (getId() != null &&
          !getId().equals("")) {
        id = id + "_" + getId();
      }
      objectIdCache.put(key, id);
    }
    return id;
  }


  public String getSource() {
    return source;
  }

  /**
   * Resolves the raw source against the directory of the document's input file; any exception, for
   * example from a null source, falls back to the raw value.
   */
  public String getCanonicalSource() {
    try {
      return new File(XmlUtil.getParentPath(getDocument().getInputName()), getSource()).getCanonicalPath();
    }
    catch (Exception e) {
      return getSource();
    }
  }


  // overrides
  public boolean setAttribute(String name, String value) {
    // The superclass handles the attribute first; its result is returned only for names other than
    // src.
    boolean result = super.setAttribute(name, value);
    if ("src".equals(name)) {
      String src = value;
      try {
        String parentPath = XmlUtil.getParentPath(getDocument().getInputName());
        // The canonical path is used only to probe the media; if building it fails, the raw value
        // is probed instead.
        src = new File(parentPath, value).getCanonicalPath();
      }
      catch (Exception e) {
      }

      DecoderConfig info = new DecoderConfig(src);
      // A media category of 0 means the probe did not recognize the file: a level-3 message names
      // the element as its tag name plus id="…" and the element detaches. Either way src counts as
      // handled and true is returned.
      if (info.getMediaCategory() != 0) {
        source = value;
      } else {
        Format fm = new MessageFormat(messages.getString("c"));
        StringBuffer sb = new StringBuffer();
        sb.append(getTag().getTagName());
        if (getId() != null &&
            !getId().equals("")) {
          sb.append(" ").append("id").append("=\"").append(getId()).append("\"");
        }
        reportMessage(3,
                      0,
                      fm.format(new Object[] {sb.toString(), value}),
                      getTag(),
                      name);
        detach();
      }
      return true;
    }
    return result;
  }


  public abstract boolean isDirectDefs();
  public abstract boolean isInDefs();


  // overrides
  public boolean validate() {
    // The superclass checks run first; a failure there is returned unchanged without checking the
    // source.
    boolean result = super.validate();
    if (!result) {
      return result;
    }

    // have to have our source here too
    if (source == null ||
        source.equals("")) {

      Format fm = new MessageFormat(messages.getString("a"));
      StringBuffer sb = new StringBuffer();
      sb.append(getTag().getTagName());
      if (getId() != null &&
          !getId().equals("")) {
        sb.append(" ").append("id").append("=\"").append(getId()).append("\"");
      }
      reportMessage(3,
                    0,
                    fm.format(new Object[] {sb.toString()}),
                    getTag());
      // Detaches after reporting, as a rejected src does, and validation then returns false.
      detach();

      result = false;
    }
    return result;
  }


  private String source;

  /**
   * Per-key id caches, created with capacity 89 on first use by the IdFor methods.
   */
  private Hashtable objectIdCache;
  private Hashtable esIdCache;
  /**
   * Single cached ids filled by the descriptor id getters; null means not yet computed.
   */
  private String objectDescriptorId;
  private String esDescriptorId;

  /**
   * MessageFormat patterns: key c takes the element label and the src value, key a only the label.
   */
  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes",
    Locale.getDefault());
}
