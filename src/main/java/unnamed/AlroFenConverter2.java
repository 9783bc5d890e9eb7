/*
 * Converts an XMT-O DOM document into content written into an XMT-A DOM document. convert checks
 * both document elements and then builds a tree of XmlElement objects through createElement, which
 * looks up each tag in a static tag-to-class table that initializeClassLists fills once.
 * performPasses then runs a fixed sequence of steps over that tree: validation, a first group of
 * mappers, a DescriptorTable and a TransitionMapper, a second group of mappers, start and end
 * handlers, and finally XmtaOptimizer on the output document. The id, name and style Hashtables
 * are passed to every element and mapper, so all of them share these maps. Progress goes up after
 * each step, a cancel request is checked between steps, and status goes to registered
 * ConversionListeners through fireEvent by severity.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

public class AlroFenConverter2 implements ConverterInterface
{
  /**
   * Static, so one setDebug call affects every converter instance; when true, the converter emits
   * severity-1 trace events, many of them with elapsed times.
   */
  private static boolean debugging = false;

  public static void setDebug(boolean enabled)
  {
    debugging = enabled;
  }

  /**
   * Set by convert only after the null and root-tag checks pass; the mappers and XmtaOptimizer
   * reach the output through getOutputTree.
   */
  private Document outputTree = null;
  private Document inputTree = null;
  /**
   * Null until findRootElement succeeds; every pass in performPasses starts from this element.
   */
  private RootElement rootElement = null;

  /**
   * Shared by all instances and keyed by exact, case-sensitive tag name; createElement treats a
   * missing key as an unknown element.
   */
  private static Hashtable elementClasses = new Hashtable(89);
  /**
   * Static guard that makes the class table fill happen once per class, not once per instance.
   */
  private static boolean initialized = false;

  /**
   * These three maps are handed to each XmlElement.init and each mapper constructor, and are
   * cleared at the start of every convert call.
   */
  private Hashtable idMap = new Hashtable(89);
  private Hashtable nameMap = new Hashtable(89);
  private Hashtable styleMap = new Hashtable(89);

  /**
   * Both are built in section two of performPasses and stay null until a run first reaches that
   * point; callers read them through the getters.
   */
  private DescriptorTable timeScheduler = null;
  private TransitionMapper transitionMapper = null;

  /**
   * Listeners are stored under the ConversionListener class key, and fireEvent dispatches only
   * entries under that key.
   */
  private EventListenerList listenerList = new EventListenerList();
  /**
   * Loaded once at class initialization for the default locale; the keys "a", "b" and "d" are used
   * as MessageFormat patterns for the error events and exception messages.
   */
  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

  private String inputName = null;
  /**
   * Starts as an empty string, and setOutputPath ignores null, so this value is never null.
   */
  private String outputPath = "";
  private boolean strict = true;
  private int passLevel = 1;
  private int mode = 1;
  private int flags = 17;
  /**
   * A run that is not cancelled ends at 19: one step after the tree is built, one for validation,
   * four for the first mappers, two for the scheduler and transition steps, nine for the second
   * mappers, and two around the optimizer.
   */
  private int progress = 0;
  /**
   * Cleared at the start of convert and set by cancel; it is only read between steps, never inside
   * one.
   */
  private boolean cancelled = false;
  private boolean pixelMetrics = false;
  private int width = 0;
  private int height = 0;
  private ChildProvider childProvider = null;

  /**
   * Created per instance and replaceable through setContext; convert registers the converter with
   * it, and performPasses resets it before the time scheduler.
   */
  private TestRegistry context = new TestRegistry();
  private PlatformInfo settings = new PlatformInfo();

  /** Cached listener class, loaded on first use */
  public static Class listenerClass;
  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError
   */
  public static Class loadClass(String cl)
  {
    try
    {
      return Class.forName(cl);
    } catch(ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an Error that keeps the message, so the lazy
      // listener-class lookups need no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

/**
 * Fills the static class table on the first construction only; later instances reuse it.
 */
public AlroFenConverter2()
{
  // Any debug events fired here have no receiver, because a listener can only be added after
  // construction.
  if (!initialized) initializeClassLists();
}


  /**
   * The constructor has already set the static flag, so on a constructed instance this call
   * returns without doing any work.
   */
  public void init()
  {
    if (!initialized) initializeClassLists();
  }

  public void addListener(ConversionListener l)
  {
    // Loads the ConversionListener class on first use and caches it in listenerClass, so fireEvent
    // compares against the same Class object. EventListenerList keeps duplicates, so a listener
    // added twice is notified twice.
    listenerList.add(listenerClass == null?(listenerClass = loadClass("unnamed.ConversionListener")):listenerClass, l);
  }

  public void cancel()
  {
    // Only sets the flag: the step that is running finishes, and the run stops at the next check
    // in convert or performPasses.
    this.cancelled = true;
  }

  public void convert(Document in, Document out) throws Exception
  {
    // Registration happens before any input check, so it takes place even when the call then
    // throws.
    this.context.register(this);

    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - entered"));

    this.progress = 0;
    this.cancelled = false;
    // IdManager, the id, name and style maps and the progress and cancel fields are reset on every
    // call, so one converter instance can run several conversions in sequence.
    IdManager.reset();
    this.idMap.clear();
    this.nameMap.clear();
    this.styleMap.clear();

    // If the input or its document element is missing, the message argument is "XMT-O"; only when
    // the input is fine but the output is missing is it "XMT-A".
    if (in == null || out == null || in.getDocumentElement() == null || out.getDocumentElement() == null)
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("a"));
      String msg = mf.format(new Object[] {(in == null || in.getDocumentElement() == null)?"XMT-O":"XMT-A"});
      fireEvent(new ConversionEvent(this, 4, 0, msg));
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting failure=" + msg));
      // Each failure path fires a severity-4 event (onError) first and then throws a plain
      // Exception with the same text.
      throw new Exception(msg);
    }

    this.outputTree = out;
    this.inputTree = in;

    String tag = inputTree.getDocumentElement().getTagName();
    // The input root tag must be exactly "XMT-O". For example, a root named "xmt-o" fails here,
    // and pattern "b" is given "XMT-O" as the expected tag and "xmt-o" as the found one.
    if (tag == null || !tag.equals("XMT-O"))
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("b"));
      String msg = mf.format(new Object[] {"XMT-O", (tag == null)?"":tag});
      fireEvent(new ConversionEvent(this, 4, 0, msg));
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting failure=" + msg));
      throw new Exception(msg);
    }

    tag = outputTree.getDocumentElement().getTagName();
    // Same check for the output side, whose root must be exactly "XMT-A"; a null tag is reported
    // as an empty string.
    if (tag == null || !tag.equals("XMT-A"))
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("b"));
      String msg = mf.format(new Object[] {"XMT-A", (tag == null)?"":tag});
      fireEvent(new ConversionEvent(this, 4, 0, msg));
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting failure=" + msg));
      throw new Exception(msg);
    }

    long time = System.currentTimeMillis();
    // Builds the whole element tree at once, because createElement recurses through every allowed
    // child.
    findRootElement();
    long time2 = System.currentTimeMillis();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
      "AlroFen.convert() - time to generate Convert Tree took=" + TimeFormatter.formatElapsed(time2, time)));

    // A cancel during tree building returns normally, with no exception and progress still 0.
    if(this.cancelled)
    {
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting"));
      return;
    }

    // Progress 1 marks a built tree; performPasses adds the rest.
    this.progress++;
    performPasses();

    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting"));
  }

//----------------------------------------------------------------------------------------------
//      This method is the factory for the schema objects.  It creates the object for the
//  element's tag and, if that object allows it, the objects for its child elements.
//
  public XmlElement createElement(Element in)
  {
    // Builds the XmlElement for one DOM element and then, if that element allows it, the elements
    // for its children.
    String tname = in.getTagName();

    // An unknown tag gives a severity-2 event, which fireEvent sends to onEvent because severity 2
    // has no case of its own, and returns null so the parent drops this whole subtree.
    Class cp = (Class) elementClasses.get(tname);
    if (cp == null)
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("d"));
      String msg = mf.format(new Object[] {tname});
      fireEvent(new ConversionEvent(this, 2, 0, msg));
      return null;
    }

    XmlElement out = null;
    try
    {
      // newInstance needs an accessible no-argument constructor; when it fails, or when init
      // throws, control goes to the catch below.
      out = (XmlElement) cp.newInstance();

      if (out == null)
      {
        MessageFormat mf = new MessageFormat(this.messages.getString("d"));
        String msg = mf.format(new Object[] {tname});
        fireEvent(new ConversionEvent(this, 2, 0, msg));
        return null;
      }

      // init runs before any child is created, so a parent is set up with the shared maps, the
      // output document and this converter before its children exist.
      out.init(in, this.idMap, this.nameMap, this.styleMap, this.outputTree, this);
    } catch(Exception e)
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("d"));
      String msg = mf.format(new Object[] {tname});
      fireEvent(new ConversionEvent(this, 2, 0, msg));
      if (debugging)
      {
        fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.createElement() - exception=" + e));
        fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.createElement() - exiting failure=" + msg));
        e.printStackTrace();
      }
      return null;
    }

    // If isAllowed returns false, all descendants of this DOM element are ignored and no objects
    // are built for them.
    if (out.isAllowed())
    {
      NodeList nl = in.getChildNodes();
      if (nl != null)
      {
        // Only Element nodes become children, so text, comments and processing instructions are
        // skipped. Children are appended in document order, and a child that fails to build is
        // left out while its siblings still go on.
        for (int j = 0, je = nl.getLength(); j < je; j++)
        {
          Node c = nl.item(j);
          if (c instanceof Element)
          {
            Element e = (Element) c;
            XmlElement child = createElement(e);
            if (child != null) out.appendChild(child);
          }
        }
      }
    }

    return out;
  }

//----------------------------------------------------------------------------------------------
//      Builds the convert tree from the input document element, which must yield the root element.
  private void findRootElement() throws Exception
  {
    // Any failure below the root only drops a subtree; only a failure of the root itself gives
    // null here.
    XmlElement out = createElement(inputTree.getDocumentElement());
    // The document element must map to the RootElement class. The "XMT-O" entry in the class table names
    // RootElement, so a missing class or a failed init ends up here with the same error used for a wrong
    // root tag.
    if (out == null || !(out instanceof RootElement))
    {
      MessageFormat mf = new MessageFormat(this.messages.getString("b"));
      String tag = inputTree.getDocumentElement().getTagName();
      String msg = mf.format(new Object[] {"XMT-O", (tag == null)?"":tag});
      fireEvent(new ConversionEvent(this, 4, 0, msg));
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.convert() - exiting failure=" + msg));
      throw new Exception(msg);
    }

    // The cast is checked by the instanceof test above, so rootElement is always a RootElement.
    this.rootElement = (RootElement) out;
  }

//----------------------------------------------------------------------------------------------
//      Runs the start handlers of each element, parent before children, descending only
// while attachHandlers allows it.
//
  private void insertElement(XmlElement in)
  {
    // Pre-order: a parent's start handlers run before its children's, and a false result prunes
    // the whole subtree from this walk.
    if (!in.attachHandlers()) return;

    Enumeration e = in.getChildren().elements();
    while(e.hasMoreElements())
    {
      XmlElement child = (XmlElement) e.nextElement();
      insertElement(child);
    }
  }

//----------------------------------------------------------------------------------------------
//      This does the same as insertElement, but runs the end handlers after the children.
  private void finishElement(XmlElement in)
  {
    // Post-order: every child is visited first, whatever attachEndHandlers returns for any
    // element, so end handlers run deepest-first across the whole tree.
    Enumeration e = in.getChildren().elements();
    while(e.hasMoreElements())
    {
      XmlElement child = (XmlElement) e.nextElement();
      finishElement(child);
    }

    if (!in.attachEndHandlers()) return;
  }

//----------------------------------------------------------------------------------------------
//      Uses XmlElement.validate on each element, descending only while validation succeeds.
//
  private void validateSyntax(XmlElement in)
  {
    // A false result stops the descent below that element only; nothing is returned, so
    // performPasses goes on to the mappers either way.
    if (!in.validate()) return;

    Enumeration e = in.getChildren().elements();
    while(e.hasMoreElements())
    {
      XmlElement child = (XmlElement) e.nextElement();
      validateSyntax(child);
    }
  }

  public void fireEvent(ConversionEvent ce)
  {
//      Listeners are notified last to first, by the event's severity.
    Object[] listeners = listenerList.getListenerList();
    // getListenerList gives a flat array of (class, listener) pairs, so the loop walks pairs from
    // the end. For example, three listeners give length 6, and the loop visits i = 4, 2 and 0.
    for(int i = listeners.length-2; i >= 0; i -= 2)
    {
      // Compares the Class object by identity, which is why addListener and this method load it
      // through the same cached field.
      if (listeners[i]==(listenerClass == null?(listenerClass = loadClass("unnamed.ConversionListener")):listenerClass))
      {
        // The severities used in this file are 1 for trace, 2 for element-creation failures and 4
        // for errors; any value without a case, including 2, goes to onEvent.
        switch (ce.getSeverity())
        {
          case 0:
            ((ConversionListener) listeners[i+1]).onInfo(ce);
            break;

          case 1:
            ((ConversionListener) listeners[i+1]).onDebug(ce);
            break;

          case 3:
            ((ConversionListener) listeners[i+1]).onWarning(ce);
            break;

          case 4:
            ((ConversionListener) listeners[i+1]).onError(ce);
            break;

          default:
            ((ConversionListener) listeners[i+1]).onEvent(ce);
            break;
        }
      }
    }
  }

  public TestRegistry getContext()
  {
    return this.context;
  }

  public int getMode()
  {
    return this.mode;
  }

  public int getProgress()
  {
    return this.progress;
  }

  public PlatformInfo getSettings()
  {
    return this.settings;
  }

  public DescriptorTable getTimeScheduler()
  {
    // Null until a run reaches the time scheduler step; afterwards it holds the table from the
    // latest run that got that far.
    return this.timeScheduler;
  }

  public TransitionMapper getTransitionMapper()
  {
    return this.transitionMapper;
  }

  public boolean isStrict()
  {
    return strict;
  }

  public Document getOutputTree()
  {
    return this.outputTree;
  }

  public String getInputName()
  {
    return this.inputName;
  }

  public String getOutputPath()
  {
    return this.outputPath;
  }

//----------------------------------------------------------------------------------------------
//      Fills the table that maps element tag names to the classes used to build
//  the schema objects as the tree builds.
//
  private void initializeClassLists()
  {
    // The flag is set before the fill starts, so a call made during or after the fill returns at
    // once.
    if (initialized) return;
    initialized = true;
    Class c;
    // s holds the tag being registered, so the debug message in each catch names the entry that
    // failed.
    String s = "";

    try
    {
      // Each entry has its own try, so a class that cannot be found only removes its own tag from
      // the table. Class.forName also initializes the class, and Errors it raises are not caught
      // by these blocks.
      s = "a";
      c = Class.forName("unnamed.MediaObject");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "animate";
      c = Class.forName("unnamed.AnimateElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "animateColor";
      c = Class.forName("unnamed.AnimateColorElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "animateMotion";
      c = Class.forName("unnamed.MotionElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "audio";
      c = Class.forName("unnamed.TreeAudio");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "backdrop";
      c = Class.forName("unnamed.TreeBackdrop");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    // Several tags map to classes in this file's package by name only; createElement later casts
    // each instance to XmlElement, so each class named here must be a subtype of it.
    try
    {
      s = "body";
      c = Class.forName("unnamed.ParentKeyedElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "chromakey";
      c = Class.forName("unnamed.ChromaKeyElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "circle";
      c = Class.forName("unnamed.RadiusElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "curve";
      c = Class.forName("unnamed.PointsElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "customAttributes";
      c = Class.forName("unnamed.DefaultElement2");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "customTest";
      c = Class.forName("unnamed.ValidatingElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "defs";
      c = Class.forName("unnamed.TextContentElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "delay";
      c = Class.forName("unnamed.OutlineLineProperties");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "fontStyle";
      c = Class.forName("unnamed.FontElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "group";
      c = Class.forName("unnamed.TreeGroup");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "head";
      c = Class.forName("unnamed.DefaultElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "hotspots";
      c = Class.forName("unnamed.HotspotsElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "img";
      c = Class.forName("unnamed.InternalDefsElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "layout";
      c = Class.forName("unnamed.LayoutElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "lines";
      c = Class.forName("unnamed.IndexedSetElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "material";
      c = Class.forName("unnamed.MaterialElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "meta";
      c = Class.forName("unnamed.MetaElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    // The class name is used as written; if it does not load, "outline" elements are reported as
    // unknown by createElement.
    try
    {
      s = "outline";
      c = Class.forName("unnamed.ve");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "par";
      c = Class.forName("unnamed.TreePar");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "param";
      c = Class.forName("unnamed.Param");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "points";
      c = Class.forName("unnamed.PointSet");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "polygons";
      c = Class.forName("unnamed.IndexedFaceSet");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "rectangle";
      c = Class.forName("unnamed.Extent");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "region";
      c = Class.forName("unnamed.TreeRegion");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "seq";
      c = Class.forName("unnamed.TreeSeq");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "set";
      c = Class.forName("unnamed.AttributeAnimation");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "string";
      c = Class.forName("unnamed.TreeString");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "switch";
      c = Class.forName("unnamed.TreeSwitch");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "texture";
      c = Class.forName("unnamed.TextureProperties");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "topLayout";
      c = Class.forName("unnamed.LayoutElement2");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "transformation";
      c = Class.forName("unnamed.TransformAttributes");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "transition";
      c = Class.forName("unnamed.ConditionalElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "transitionFilter";
      c = Class.forName("unnamed.AnimationElement3");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "use";
      c = Class.forName("unnamed.UseElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "video";
      c = Class.forName("unnamed.ElementIds");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    // This entry must resolve for any conversion to succeed, because findRootElement requires the
    // root object to be a RootElement.
    try
    {
      s = "XMT-O";
      c = Class.forName("unnamed.RootElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    try
    {
      s = "xmtaMedia";
      c = Class.forName("unnamed.MediaNodeElement");
      if(c != null) elementClasses.put(s, c);
    } catch (Exception e)
    {
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.initializeClassLists() - Unable to create classes for " + s +
        " exception=" + e));
    }

    // The dump follows Hashtable key order, not the order in which the entries were registered
    // above.
    if (debugging)
    {
      for (Enumeration i = elementClasses.keys(); i.hasMoreElements(); )
      {
        String tag = (String) i.nextElement();
        Class tree = (Class) elementClasses.get(tag);
        fireEvent(new ConversionEvent(this, 1, 0,
          "AlroFen.initializeClassLists() - Created elementName=" + tag + " treeClass=" + tree));
      }
    }
  }

//----------------------------------------------------------------------------------------------
//      This method performs all the passes.  Must be called after the tree is built and
// the root element is identified.  Each pass counts as one step of progress, and a
// cancel request stops the run after the current pass.
//
  private void performPasses()
  {
    long time, time1, time2;

    if(debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - entered"));

//      Section one - syntax validation and the first group of mappers.
    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin doValidateSyntax" ));
    time = System.currentTimeMillis();

    // Validation runs on the tree as built; it cannot stop the passes, and only a cancel request
    // can.
    validateSyntax(rootElement);

    time1 = System.currentTimeMillis();
    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - ended doValidateSyntax elapsed time=" + TimeFormatter.formatElapsed(time1, time) ));
    this.progress++;
    // Each step is counted even when a cancel request is then honoured, so progress reflects the
    // steps that finished.
    if(this.cancelled)  return;

    // These four mappers run in array order, each on the same root and the same shared maps, so
    // each one sees what the earlier mappers left in the tree and maps.
    AnimationMapper[] maps = new AnimationMapper[] {
      new CustomTestMapper(this, this.idMap, this.styleMap, rootElement),
      new PruneSystemTestMapper(this, this.idMap, this.styleMap, rootElement),
      new PruneCustomTestMapper(this, this.idMap, this.styleMap, rootElement),
      new StructureMapper(this, this.idMap, this.styleMap, rootElement)
    };
    for (int j = 0; j < maps.length; j++)
    {
      AnimationMapper am = maps[j];
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin " + am.getClass().getName()));
      long time3 = System.currentTimeMillis();
      // map works entirely on the tree and maps given to the constructor; the loop adds only
      // timing, progress and the cancel check.
      am.map();
      long time4 = System.currentTimeMillis();
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.performPasses() - ended " + am.getClass().getName() +
        " elapsed time=" + TimeFormatter.formatElapsed(time4, time3)));
      this.progress++;
      if(this.cancelled)  return;
    }

//      Section two - time scheduling and transition mapping.
    context.reset();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin timeScheduler"));
    time1 = System.currentTimeMillis();
    // The table is built inside its constructor and kept in timeScheduler, where getTimeScheduler
    // exposes it while the later steps run.
    this.timeScheduler = new DescriptorTable(this, idMap, this.styleMap, rootElement);
    time2 = System.currentTimeMillis();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
      "AlroFen.performPasses() - ended timeScheduler elapsed time=" + TimeFormatter.formatElapsed(time2, time1)));

    if(debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin transitionMapper"));
    // The cancel check sits between the two constructions, so a cancel during the scheduler step
    // stops the run before the transition mapper is built.
    this.progress++;
    if(this.cancelled)  return;
    time1 = System.currentTimeMillis();
    // Kept in transitionMapper and exposed through getTransitionMapper for the steps that follow.
    this.transitionMapper = new TransitionMapper(this, idMap, this.styleMap, rootElement);
    time2 = System.currentTimeMillis();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
      "AlroFen.performPasses() - ended transitionMapper elapsed time=" + TimeFormatter.formatElapsed(time2, time1)));
    this.progress++;
    if(this.cancelled)  return;

//      Section three - the second group of mappers.
    AnimationMapper[] modes = new AnimationMapper[] {
      new StructureMapper2(this, this.idMap, this.styleMap, rootElement),
      new GroupMapper2(this, this.idMap, this.styleMap, rootElement),
      new MediaMapper(this, this.idMap, this.styleMap, rootElement),
      new XmediaChildrenMapper(this, this.idMap, this.styleMap, rootElement),
      new XmtaMediaMapper(this, this.idMap, this.styleMap, rootElement),
      new AugmentationMapper(this, this.idMap, this.styleMap, rootElement),
      new UseMapper2(this, this.idMap, this.styleMap, rootElement),
      new AnimationMapper2(this, this.idMap, this.styleMap, rootElement),
      new TimeContainerMapper(this, this.idMap, this.styleMap, rootElement)
    };
    // Same loop as in section one: nine mappers in fixed order, one progress step each, with a
    // cancel check after each.
    for (int j = 0; j < modes.length; j++)
    {
      AnimationMapper am = modes[j];
      if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin " + am.getClass().getName()));
      long time3 = System.currentTimeMillis();
      am.map();
      long time4 = System.currentTimeMillis();
      if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
        "AlroFen.performPasses() - ended " + am.getClass().getName() +
        " elapsed time=" + TimeFormatter.formatElapsed(time4, time3)));
      this.progress++;
      if(this.cancelled)  return;
    }

//      Section four - the converted tree is inserted into the XMT-A tree.
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin doInsertIntoXmtaTree"));
    time1 = System.currentTimeMillis();
    // All start handlers over the whole tree run before any end handler, so every end handler sees
    // the complete result of the start phase.
    insertElement(this.rootElement);
    finishElement(this.rootElement);
    time2 = System.currentTimeMillis();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
      "AlroFen.performPasses() - ended doInsertIntoXmtaTree elapsed time=" + TimeFormatter.formatElapsed(time2, time1)));

//      Section five - optimizations on the XMT-A document.
    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - begin XmtaOptimizer"));
    // This progress step comes before the optimizer rather than after the insertion, so a cancel
    // here leaves the XMT-A tree filled in but not optimized.
    this.progress++;
    if(this.cancelled)  return;
    time1 = System.currentTimeMillis();
    (new XmtaOptimizer()).runOptimizations(this, getOutputTree(), OptimizerOptions.getOptimizationOrder());
    time2 = System.currentTimeMillis();
    if(debugging) fireEvent(new ConversionEvent(this, 1, 0,
      "AlroFen.performPasses() - ended XmtaOptimizer elapsed time=" + TimeFormatter.formatElapsed(time2, time1)));

    if (debugging) fireEvent(new ConversionEvent(this, 1, 0, "AlroFen.performPasses() - exiting"));
    // The last step ends the run whether or not a cancel was requested, so the check that follows
    // has no work left to skip.
    this.progress++;
    if(this.cancelled)  return;
  }

  public void setContext(TestRegistry in)
  {
    // A replaced registry is the one that convert registers with and performPasses resets on the
    // next run.
    this.context = in;
  }

  public void setPassLevel(int i)
  {
    this.passLevel = i;
  }

  public void setMode(int i)
  {
    this.mode = i;
  }

  public void setSettings(PlatformInfo f)
  {
    this.settings = f;
  }

  public void setPixelMetrics(boolean pixelMetrics)
  {
    this.pixelMetrics = pixelMetrics;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public ChildProvider getChildProvider()
  {
    return this.childProvider;
  }

  public void setStrict(boolean strict)
  {
    this.strict = strict;
  }

  public void setInputName(String path)
  {
    this.inputName = path;
  }

  public void setOutputPath(String path)
  {
    // A null path is ignored, so the previous value, or the initial empty string, stays in place.
    if(path != null) this.outputPath = path;
  }
}
