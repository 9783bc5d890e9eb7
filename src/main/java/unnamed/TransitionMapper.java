/*
 * Walks the parsed element tree once in the constructor, creating a VrmlTransition for each
 * supported transition element and storing it under that element's key. Afterwards, map is called
 * for each media element. buildMappers recurses depth-first: transition elements go to
 * addTransition, Param elements become annotations on their parent's mapper, and a
 * PixelMetricsProvider without pixel metrics sets durationScale to 0.001. addTransition also
 * records each animation under its parent's key in targetTable. map resolves the transIn and
 * transOut names through elementsByName. It then runs applyMapper for transIn, transOut and every
 * animation aimed at the element, collecting the DOM nodes that are built.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TransitionMapper extends TimeGraphBase
{
        
    /**
     * Enables only the timing report at the end of map.
     */
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled)
    {
        debug = enabled;
    }
    
    /** constructor */
    public TransitionMapper ( AlroFenConverter2 context, Hashtable elementsByName, Hashtable attributes, XmlElement rootElm )
    {
        super (context, elementsByName, attributes, rootElm);
        // These fields must be assigned before buildMapperTable runs, because buildMappers reads
        // rootElement and findNamedElement reads elementsByName.
        this.context = context; this.elementsByName = elementsByName; this.attributes = attributes;
        rootElement = rootElm;
        buildMapperTable();
        dumpTables();
        outWriter.flush();
        errWriter.flush();
    }
            
    /**
     * Adds a Param to the annotations of its parent transition's mapper. The Param is dropped when
     * the parent is not a transition or has no mapper because its type is unsupported. The
     * preorder walk visits the parent first, so any mapper it has already exists here.
     */
    private void addToMapper( XmlElement elm )
    {
        XmlElement parent = (XmlElement) elm.getParent(); // get parent; may be null
        if (parent != null && parent instanceof TransitionBase)
        {
            VrmlTransition mapper = (VrmlTransition) mapperTable.get ( parent.getKey() );
            if (mapper != null)
            {
                Vector annotations = mapper.getAnnotations();
                annotations.add ( (XmlElement) elm );
            }
        }
    }

    /**
     * One target element can carry several animations, so each key holds a Vector created on first
     * use. Duplicate indexes are not filtered out.
     */
    private void addTargetIndex( Integer targetIndex, Integer index )
    {
        Vector vector = (Vector) targetTable.get( targetIndex );
        if (vector == null)
        {
            vector = new Vector ();
            targetTable.put( targetIndex, vector );
        }
        vector.add( index );
    }
    
    /**
     * Registers a mapper for one transition element. Animations are also indexed by the element
     * they animate, which must be their parent.
     */
    private void addTransition( TransitionBase elm )
    {
        String type = ( (TransitionBase) elm).getType();
        outWriter.println("type=" + type);
        if (type == null || type.length() == 0)
        {
            outWriter.println ("null transition type");
            return;
        }
        
        // an animation element targets its parent element
        XmlElement targetElm = null;
        boolean ok = true;
        if (elm instanceof AnimationElement3)
        {
            if ( ( (AnimationElement3) elm ).getHref() != null )
            {
                outWriter.println( "href not supported" );
                return;
            }
            XmlElement parent = (XmlElement) elm.getParent(); // parent element, may be null
            // An animation is accepted only when its target attribute is absent or equals the
            // parent's id.
            if ( ( (AnimationElement3) elm ).getTargetElement() != null &&  ! ( (AnimationElement3) elm ).getTargetElement().equals( parent.getId() ) )
            {
                outWriter.println( "target is not the parent.  not supported." );
                return;
            }
            targetElm = parent;
            
            // The parent must be an ElementAccessor, because map only handles those; otherwise the
            // animation is skipped without a message.
            if ( ! (targetElm instanceof ElementAccessor) ) ok = false;
        }
        
        if (ok)
        {
            VrmlTransition mapper = TransitionFactory.create ( (TransitionBase) elm ); // try to create the correct kind of transition
            if (mapper != null)
            {
                // The element key stored here is the index that map and applyMapper later look up.
                mapperTable.put( elm.getKey(), mapper );
                if (targetElm != null)
                {
                    addTargetIndex (targetElm.getKey(), elm.getKey() );
                }
                outWriter.println( "added mapper for index " + elm.getKey() );
            }
            else
            {
                outWriter.println("This transition is not supported.");
            }
        }
    }
    
    private void buildMapperTable ()
    {
        outWriter.println("creating transition mapper table");
        
        // walk the dom and construct the mapper table
        
        buildMappers (rootElement);
    }
    
    // returns the first named element that is a ConditionalElement; stops at an empty name
    private ConditionalElement findNamedElement( String namesTring )
    {
        ConditionalElement result = null;
        // For example, "a; b" yields "a" and then "b", and b is tried when a is missing or not a
        // ConditionalElement. "a; ;b" stops at the blank middle token, because it trims to an
        // empty string.
        if (namesTring != null && ! namesTring.equals("") )
        {
            StringTokenizer st = new StringTokenizer (namesTring.trim(), ";");
            while (st.hasMoreTokens())
            {
                String name = st.nextToken().trim();
                if (name == null || name.equals("") ) break;
                Object element = elementsByName.get( name );
                if ( element instanceof ConditionalElement )
                {
                    result = (ConditionalElement) element;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Returns null when there is nothing to apply or a required input is missing. Otherwise it
     * returns the built nodes in the order transIn, transOut, targeted animations.
     */
    public Node[] map(XmlElement elm, ElementRef elmKey, TimeValue2 timing)
    {
        Node[] result = null;
        if (elm != null && elm instanceof ElementAccessor)
        {
            Document factory = elm.getContext();
            if (factory == null) return null;
            if (elmKey == null) return null;
            
            String transInString = ((ElementAccessor) elm).getTransIn();
            String transOutString = ((ElementAccessor) elm).getTransOut();
            XmlElement transInElm = findNamedElement (transInString);
            XmlElement transOutElm = findNamedElement (transOutString);
            Integer transInIndex = null, transOutIndex = null;
            if (transInElm != null) transInIndex = transInElm.getKey();
            if (transOutElm != null) transOutIndex = ( (ConditionalElement) transOutElm ).getKey();
            
            Vector targetIndex = (Vector) targetTable.get( elm.getKey() );
            
            if (transInIndex == null && transOutIndex == null && (targetIndex == null || targetIndex.size() == 0) )
            {
                // no work to do
                return null;
            }
            // transOut needs the element's own timing to be of type 1 with a positive offset,
            // because the out delay is computed from it.
            if (transOutIndex != null)
            {
                if (timing == null || timing.getType() != 1) return null;
                
                if (timing.getOffset() <= 0) return null;
            }
            
            // Local table that shadows the field. It is passed to every applyMapper call, so all
            // mappers for this element share the same switch and group ids.
            Hashtable attributes = new Hashtable (89);
            ElementAccessor mediaElm = (ElementAccessor) elm;
            String nameString = mediaElm.getElementLabel( elmKey );
            
            if (nameString == null) return null;
            attributes.put ("transitionSwitchId", nameString );
            
            nameString = mediaElm.getElementName( elmKey );
            
            if (nameString == null) return null;
            
            attributes.put( "mediaGroupId", nameString );
            
            Element linkElm = mediaElm.getLink (elmKey);
            
            if (linkElm == null) return null;
            
            long startTime = 0;
            if (debug) startTime = System.currentTimeMillis();
            
            boolean added = false;
            
            Vector vector = new Vector ();
            // position goes up for every slot that is attempted, even when applyMapper finds no
            // mapper for it.
            int position = 1;
            if (transInIndex != null)
            {
                // transIn runs reversed, so the element comes in, with no delay.
                added |= applyMapper( elm, position++, transInIndex, Boolean.TRUE, new Long(0),
                factory, vector, attributes, linkElm );
            }
            
            if (transOutIndex != null)
            {
                TimeValue2 timing2 = ( (ConditionalElement) transOutElm ).getDur();
                if (timing2 != null && timing2.getType() == 1)
                {
                    // The delay makes transOut finish when the element ends. For example, an
                    // element of 10000 ms with a 2000 ms transition gives a delay of 8000 ms. A
                    // transition longer than the element gives a negative delay and is skipped.
                    long delay = timing.getOffset() - timing2.getOffset();
                    if (delay >= 0)
                    {
                        added |= applyMapper (elm, position++, transOutIndex, Boolean.FALSE, new Long(delay),
                        factory, vector, attributes, linkElm );
                    }
                }
            }
            
            if (targetIndex != null)
            {
                for (int j = 0; j < targetIndex.size(); j++)
                {
                    Integer index = (Integer) targetIndex.elementAt( j );
                    // Passing null keeps the reversal and delay that TransitionFactory set from
                    // the animation's own attributes.
                    added |= applyMapper( elm, position++, index, null, null, factory, vector, attributes, linkElm );
                }
            }
            if (debug)
            {
                long stopTime = System.currentTimeMillis();
                StringBuffer message = new StringBuffer();
                message.append( "TransitionMapper.map() - time to do transition mapping for " );
                message.append( " <" + elm.getTag().getTagName() );
                String idName = elm.getId();
                if (idName != null && !idName.equals("") )
                {
                    message.append( " id=" + idName );
                }
                message.append(">");
                message.append( " took " + TimeFormatter.formatElapsed(stopTime, startTime));
                report (1, 0, message.toString());
            }
            // A result is returned only if at least one buildTransition call reported success and
            // nodes were collected.
            if (added)
            {
                if (vector.size() > 0)
                {
                    result = new Node [vector.size()];
                    for (int j = 0; j < vector.size(); j++)
                    {
                        result[j] = (Node) vector.elementAt(j);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Settings are written onto the mapper stored in mapperTable. Values set here stay on that
     * object for later map calls that pass null, for example another element using the same
     * transition.
     */
    private boolean applyMapper( XmlElement elm, int j, Integer index, Boolean b, Long l, Document dom, Vector nodeVector, Hashtable attributes, Element linkElm )
    {
        boolean added = false;
        VrmlTransition mapper = (VrmlTransition) mapperTable.get( index );
        if (mapper != null)
        {
            // The current durationScale, 1 or 0.001, is passed to setLineWidth.
            mapper.setLineWidth( durationScale );
            if (b != null) mapper.setReversed( b.booleanValue() );
            if (l != null) mapper.setDelay( TransitionFactory.millisToSeconds( l.longValue() ) );
            added |= mapper.buildTransition( elm, j, dom, nodeVector, attributes, linkElm );
        }
        return added;
    }
    
    /**
     * Writes both tables to outWriter for diagnostics.
     */
    private void dumpTables()
    {
        outWriter.println("mapper table");
        Enumeration enumeration = mapperTable.keys();
        while (enumeration.hasMoreElements())
        {
            Integer key = (Integer) enumeration.nextElement();
            VrmlTransition mapper = (VrmlTransition) mapperTable.get( key );
            outWriter.println("index=" + key + ", mapper=" + mapper);
        }
        outWriter.println("target table");
        enumeration = targetTable.keys();
        while (enumeration.hasMoreElements())
        {
            Integer key = (Integer) enumeration.nextElement();
            outWriter.print("target index=" + key + ", transition indexes=");
            Vector indexVector = (Vector) targetTable.get( key );
            
            if (indexVector == null)
            {
                System.out.println("null vector!");
                System.exit(0);
            }
            for (int j = 0; j < indexVector.size(); j++)
            {
                outWriter.print( (Integer) indexVector.elementAt(j) );
                outWriter.print(" ");
            }
            outWriter.println();
        }
    }
    
    /**
     * The parent is handled before its children, which addToMapper relies on.
     */
    private void buildMappers (XmlElement elem)
    {
        outWriter.println("convert element index=" + elem.getKey() +
            ", class="
            + elem.getClass().getName());
        
        if (elem instanceof TransitionBase)
        {
            outWriter.println ("found a transition element");
            addTransition ((TransitionBase) elem);
        }
        else if (elem instanceof Param)
        {
            addToMapper (elem);
        }
        else if (elem instanceof PixelMetricsProvider)
        {
            boolean pixels = ((PixelMetricsProvider) elem).isPixelMetrics();
            if (!pixels)
            {
                // Once any provider reports no pixel metrics, the scale stays at 0.001 for every
                // later applyMapper call. Nothing sets it back to 1.
                durationScale = 0.001;
            }
        }
        Enumeration children = elem.getChildren().elements();
        while (children.hasMoreElements())
        {
            buildMappers ( (XmlElement) children.nextElement() );
        }
    }
    
    public XmlElement rootElement = null;
    public AlroFenConverter2 context = null;
    public Hashtable elementsByName = null;
    public Hashtable attributes = null;
    
    /**
     * Maps a target element's Integer key to a Vector of Integer keys of the animations aimed at
     * it.
     */
    private Hashtable targetTable = new Hashtable(89); // holds vector of transition indexes, per target element
    
    /** hashtable of transition mappers, keyed on index */
    
    private Hashtable mapperTable = new Hashtable (89);
    
    /**
     * Either 1 or 0.001, chosen during the tree walk and read by applyMapper.
     */
    private double durationScale = 1;
    
}
