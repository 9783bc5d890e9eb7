/*
 * Builds the scene commands for an animation as DOM elements. For each key, createInsertMapping
 * emits a par handler that inserts a TimeSensor, an interpolator and the ROUTE between them, then
 * createInsertRoutes links the interpolator to the animated parameter of the target.
 * createDeleteMapping and createRemoveMapping emit handlers that disable the sensor and later
 * delete both nodes, and addTailMapping writes the parameter's final value. For a given key,
 * insert and delete derive the node names the same way from treeElement. treeElement is set only
 * by attach, which must therefore succeed before any mapping method runs.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *  Maps an animation element to time sensor, interpolator and route nodes.
 *
 * @see AnimateMotionElement
 */
public abstract class AnimationElement extends AnimationBaseElement
{
    /**
     * Kept apart from the base class bundle; it supplies the patterns for the unsupported-element
     * and infinite-sequence messages and is loaded once, when the class is initialised.
     */
    private static ResourceBundle bundle2
        = ResourceBundle.getBundle( "alrofen.resources.AnimationElementRes",
                                    Locale.getDefault() );
    /**
     * Separate from the base class flag, so this class's setDebug toggles only the trace calls of
     * this class.
     */
    private static boolean debug2 = false;

    // node loaded as a tree element
    private AnimationElement2 treeElement;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled)
    {
        debug2 = enabled;
    }

    /**
     *  Default handler used when the life cycle holds no sequence.
     *
     * @param key the element key.
     * @return always <code>false</code>.
     */
    public boolean createDefaultMapping( ElementRef key )
    {
        // Returning false makes createDeleteMapping fail for a life cycle without sequences, which
        // in turn stops doTimingMapping.
        return( false );
    }


    /**
     * Creates the handlers that stop the animation for the given key.
     *
     * @param key the element key.
     * @return <code>true</code> if successful.
     */
    public boolean createDeleteMapping( ElementRef key )
    {
        if ( debug2 )
        {
            log( 1, 0,
                 "AniAnimationElement.createDeleteMapping() - entered" );
        }
        DescriptorTable timing
            = getElement().getDocument().getTimeScheduler();

        // As in the base insert overload, the key's indices select the life cycle, the group and
        // the sequence, so all must be in range.
        Vector lifeCycles = timing.getLifeCycles( key.getElementId() );
        TimingGroup group = ( TimingGroup )lifeCycles.elementAt( key.getLifeCycleIndex() );
        Vector sequenceList = group.getIntervals();
        int listSize = 0;

        boolean success;
        if ( ( listSize = sequenceList.size() ) > 0 )
        {
            TimingSequence sequence
                = ( TimingSequence )sequenceList.elementAt( key.getIntervalIndex() );
            TimeValue2 endTime = sequence.getRepeatDurationValue();
            // The sequence's active end serves as the disable time, and its repeat duration value
            // as the delete time.
            success
                      = createRemoveMapping(
                  key, sequence.getActiveEnd(), endTime );
        }
        else
        {
            success = createDefaultMapping( key );
        }
        if ( debug2 )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimationElement.createDeleteMapping() - exiting success={0}",
                     new Boolean( success ) ) );
        }
        return( success );
    }


    /**
     * Disables the time sensor at the begin time and deletes the sensor
     * and the interpolator at the end time.
     *
     * @param key the element key.
     * @param beginTime time at which the sensor is disabled.
     * @param endTime time at which the nodes are deleted.
     * @return <code>true</code> if successful.
     */
    public boolean createRemoveMapping( ElementRef key,
                                        TimeValue2 beginTime,
                                        TimeValue2 endTime )
    {
        Document factory = treeElement.getContext();
        Element parHandler = null;
        Element aglReplace = null;
        String name = null;

        // A begin time of type code 9 returns true before any handler is created, so neither the
        // disable step nor the delete step runs.
        if ( beginTime.getType() == 9 )
        {
            return( true );
        }
        // The sensor received this same name as its DEF in createInsertMapping for this key, so
        // the Replace and Delete commands address that sensor.
        name = treeElement.getUniqueShortName( key );

        // disable sensor at beginning of inactive region
        if ( !beginTime.matches( endTime ) )
        {
            // Created only when begin and end differ: a par at the begin offset sets the sensor's
            // enabled field to false. When they match, the sensor stays enabled until it is
            // deleted at that time.
            parHandler = factory.createElement( "par" );
            parHandler.setAttribute( "begin", AttributeFormatter.formatTime( beginTime.getOffset() ) );
            treeElement.addStartHandler( ( Node )parHandler );
            aglReplace = factory.createElement( "Replace" );
            aglReplace.setAttribute( "atNode", name );
            aglReplace.setAttribute(
                "atField", "enabled" );
            aglReplace.setAttribute(
                "value",
                "false" );
            parHandler.appendChild( aglReplace );
        }

        // An end time of type code 9 keeps both nodes in place; the disable handler above, if it
        // was created, still stands.
        if ( endTime.getType() == 9 )
        {
            return( true );
        }

        // remove sensor and interpolator at end of active region
        parHandler = factory.createElement( "par" );
        // The par at the end offset deletes the sensor first and then the interpolator, whose name
        // comes from getUniqueName2 as in createInsertMapping.
        parHandler.setAttribute( "begin", AttributeFormatter.formatTime( endTime.getOffset() ) );
        treeElement.addStartHandler( ( Node )parHandler );

        // delete the time sensor
        aglReplace = factory.createElement( "Delete" );
        aglReplace.setAttribute( "atNode", name );
        parHandler.appendChild( aglReplace );

        // delete the interpolator
        aglReplace = factory.createElement( "Delete" );
        aglReplace.setAttribute(
            "atNode", treeElement.getUniqueName2( key ) );
        parHandler.appendChild( aglReplace );

        // set the final parameter value
        return( addTailMapping( endTime ) );
    }


    /**
     *  Logs that the element is unsupported. The element is detached from the tree.
     *
     * @param key the element key.
     * @return returns <code>false</code>.
     */
    public boolean reportUnsupportedElement( ElementRef key )
    {
        // The pattern takes one argument: the tag name, followed by id="..." when the element has
        // a non-empty id.
        Format formatter = new MessageFormat(
            bundle2.getString( "e" ) );
        StringBuffer message1 = new StringBuffer();
        message1.append( getElement().getTag().getTagName() );
        if ( getElement().getId() != null
                && !getElement().getId().equals( "" ) )
        {
            message1.append( " " ).append( "id" ).append( "=\"" )
                .append( getElement().getId() ).append( "\"" );
        }
        log( 3, 0,
             formatter.format( new Object[]
            {
                message1
            } ), getElement().getTag() );

        // Detaching after the log stops further mapping of the element; the false result tells the
        // caller that the key could not be mapped.
        getElement().detach();
        return( false );
    }


    /**
     * Creates an <code>Insert</code> holding a <code>TimeSensor</code>,
     * an interpolator chosen by the type of the animated parameter and
     * the <code>ROUTE</code> between them, then adds the routes to the
     * target node.
     *
     * @param key the event key.
     * @param doneTime time at which the nodes are inserted.
     * @param actTime the actual start time of the activity.
     * @param repeatDurValue the end time of the repeated activity.
     * @return <code>true</code> if the insert mapping translation was successful.
     */
    public boolean createInsertMapping( ElementRef key, TimeValue2 doneTime,
                                        TimeValue2 actTime,
                                        TimeValue2 repeatDurValue )
    {
        if ( debug2 )
        {
            log( 1, 0,
                 "AniAnimationElement.createInsertMapping() - entered" );
        }

        Document factory = treeElement.getContext();
        // The registry maps DEF names to the created nodes; both the sensor and the interpolator
        // are stored under their names.
        Hashtable registry = treeElement.getRegistry();

        Element parHandler = factory.createElement( "par" );
        // The handler fires at the insert time and inserts everything below into the node named by
        // getTargetId.
        parHandler.setAttribute( "begin", AttributeFormatter.formatTime( doneTime.getOffset() ) );
        treeElement.addStartHandler( ( Node )parHandler );

        Element aglReplace = factory.createElement( "Insert" );
        aglReplace.setAttribute( "atNode", getTargetId() );
        parHandler.appendChild( aglReplace );

        //** generate time sensor
        Element timeSensor = factory.createElement( "TimeSensor" );
        String bifsTimeName = treeElement.getUniqueShortName( key );
        timeSensor.setAttribute( "DEF", bifsTimeName );

        // output start and stop time if the activity does not start at the insert time
        if ( ! actTime.matches( doneTime ) )
        {
            // Start and stop are written only when the activity does not begin at the insert time:
            // start is the difference, and stop adds one cycle interval. With doneTime 2, actTime
            // 5 and a cycle interval of 4, startTime is 3 and stopTime is 7. For repeat slices
            // after the first, the base class passes equal times, so both attributes are omitted.
            TimeValue2 startTime = actTime.minus( doneTime );
            TimeValue2 stopTime = startTime.plus( treeElement.getCycleInterval() );
            timeSensor.setAttribute( "startTime", AttributeFormatter.formatTime( startTime.getOffset() ) );
            timeSensor.setAttribute( "stopTime", AttributeFormatter.formatTime( stopTime.getOffset() ) );
        }
        timeSensor.setAttribute( "cycleInterval",
                                 AttributeFormatter.formatTime( treeElement.getCycleInterval().getOffset() ) );
        timeSensor.setAttribute( "loop", treeElement.getLoop() );
        // add to definition table
        registry.put( bifsTimeName, timeSensor );
        aglReplace.appendChild( timeSensor );

        //** generate interpolator
        // create interpolator based on the target parameter type
        Element interNode;
        // The precision code of the animated parameter picks the interpolator: codes 4, 2 and 10
        // select the three named types, and any other code falls back to ScalarInterpolator.
        int targetType =
            treeElement.getTargetAnimation().getParamPrecision(
                getAttributeName() );
        switch ( targetType )
        {
            case 4:
                interNode = factory.createElement( "PositionInterpolator2D" );
                break;

            case 2:
                interNode = factory.createElement( "ColorInterpolator" );
                break;

            case 10:
                interNode = factory.createElement( "CoordinateInterpolator2D" );
                break;
            
            default:
                interNode = factory.createElement( "ScalarInterpolator" );
        }

        // This DEF must match the name that createRemoveMapping deletes for the same key; the key
        // list and the value list come from treeElement.
        String bifsInterpName = treeElement.getUniqueName2( key );
        interNode.setAttribute( "DEF", bifsInterpName );
        // add attributes for interpolator
        interNode.setAttribute( "key", treeElement.getKeys() );
        interNode.setAttribute( "keyValue", treeElement.getKeyValues() );
        registry.put( bifsInterpName, interNode );
        aglReplace.appendChild( interNode );

        //** generate route from the sensor to the interpolator
        Element bifsRoute = factory.createElement( "ROUTE" );
        // The ROUTE sits inside the same Insert and feeds the sensor's fraction_changed into
        // set_fraction, so the interpolator advances with the sensor.
        bifsRoute.setAttribute( "fromNode", bifsTimeName );
        bifsRoute.setAttribute( "fromField", "fraction_changed" );
        bifsRoute.setAttribute( "toNode", bifsInterpName );
        bifsRoute.setAttribute( "toField", "set_fraction" );
        aglReplace.appendChild( bifsRoute );

        // add the routes from the interpolator to the target node
        boolean success = createInsertRoutes( bifsInterpName, doneTime, repeatDurValue );
        if ( !success )
        {
            if ( debug2 )
            {
                log( 1, 0,
                     MessageFormat.format(
                         "AniAnimationElement.createInsertMapping() - exiting success={0}",
                         new Boolean( success ) ) );
            }
            return( success );
        }

        // successful
        if ( debug2 )
        {
            log( 1, 0,
                 "AniAnimationElement.createInsertMapping() - exiting success=true" );
        }
        return( true );
    }




    /**
     * Schedules the write of the parameter's final value at activeEndValue. The upward walk from
     * the target includes the target itself and stops at the first TimingElement. Without such an
     * ancestor, one Replace with getParamValue is scheduled; with one, a Replace is scheduled only
     * when activeEndValue falls inside one of that element's slices.
     */
    private boolean addTailMapping( TimeValue2 activeEndValue )
    {
        Document factory = treeElement.getContext();

        // add handler to set final parameter value
        ParamProvider targetNode = treeElement.getTargetAnimation();
        XmlElement element = ( XmlElement )targetNode;

        // check for timing element parent
        while ( element != null && ! ( element instanceof TimingElement ) )
        {
            element = ( XmlElement )element.getParent();
        }

        // add the replace node
        if ( element == null )
        {
            Element parHandler = factory.createElement( "par" );
            parHandler.setAttribute( "begin", AttributeFormatter.formatTime( activeEndValue.getOffset() ) );
            treeElement.addMidHandler( parHandler );
            return( addFieldReplace( parHandler, targetNode ) );
        }
        else
        {
            DescriptorTable timing =
                getElement().getDocument().getTimeScheduler();
            Vector lifeCycles = timing.getLifeCycles( element.getKey() );
            Enumeration groups;
            Enumeration sequences;
            Enumeration subSequences;
            TimingGroup group = null;
            TimingSequence sequence;
            for ( groups = lifeCycles.elements();
                    groups.hasMoreElements(); )
            {
                group = ( TimingGroup )groups.nextElement();
                for ( sequences = group.getIntervals().elements();
                        sequences.hasMoreElements(); )
                {
                    sequence = ( TimingSequence )sequences.nextElement();
                    // A sequence whose end value is after activeEndValue ends the search with true
                    // and no handler; a sequence whose repeat duration value is after it is
                    // scanned slice by slice.
                    if ( sequence.getEndValue().isAfter( activeEndValue ) )
                    {
                        return( true );
                    }
                    if ( sequence.getRepeatDurationValue().isAfter( activeEndValue ) )
                    {
                        Object key;
                        Vector subIntervals = sequence.getSubIntervals();
                        TimeValue2 beginValue;
                        TimeValue2 endValue = null;
                        int index;
                        for ( subSequences = sequence.getSubIntervals().elements();
                                subSequences.hasMoreElements(); )
                        {
                            key = subSequences.nextElement();
                            // Slice bounds by repeat index: index 0 runs from the end value to
                            // input 0, index i from input i-1 to input i, and the last index to
                            // the repeat duration value. With three slices and inputs a and b, the
                            // slices are end value to a, a to b, and b to the repeat duration
                            // value.
                            index = ( ( ElementRef )key ).getRepeatIndex();
                            if ( index == 0 )
                            {
                                beginValue = sequence.getEndValue();
                            }
                            else
                            {
                                beginValue
                                    = ( TimeValue2 )sequence.getInputs().elementAt( index - 1 );
                            }
                            endValue = null;
                            if ( ( subIntervals.size() - 1 ) == index )
                            {
                                endValue = sequence.getRepeatDurationValue();
                            }
                            else
                            {
                                endValue = ( TimeValue2 )sequence.getInputs().elementAt( index );
                            }
                            // A slice starting after activeEndValue ends the search; the first
                            // slice that ends after it gets a par at activeEndValue with a Replace
                            // aimed at that slice's node, and the method returns.
                            if ( beginValue.isAfter( activeEndValue ) )
                            {
                                return( true );
                            }
                            if ( endValue.isAfter( activeEndValue ) )
                            {
                                Element parHandler = factory.createElement( "par" );
                                parHandler.setAttribute( "begin", AttributeFormatter.formatTime( activeEndValue.getOffset() ) );
                                treeElement.addMidHandler( parHandler );
                                return( addElementReplace( parHandler, targetNode, ( ElementRef )key ) );
                            }
                        }
                    }
                }
            }
        }
        // Also reached when no sequence or slice matched; no final value is written then, and the
        // result is still true.
        return( true );
    }


    // Creates the ROUTEs from the interpolator to the animated parameter
    // of the target node, for each interval of the target's timing parent.
    private boolean createInsertRoutes( String interpName, TimeValue2 doneTime,
                                        TimeValue2 actTime )
    {
        // Unlike addTailMapping, this keeps scanning after a match: every slice of the timing
        // parent that ends after doneTime and starts no later than actTime gets its own par and
        // Insert holding a ROUTE.
        Document factory = treeElement.getContext();
        ParamProvider targetNode = treeElement.getTargetAnimation();
        XmlElement element = ( XmlElement )targetNode;

        // check for timing element parent
        while ( element != null && ! ( element instanceof TimingElement ) )
        {
            element = ( XmlElement )element.getParent();
        }

        // add the route node
        if ( element == null )
        {
            // Without a timing parent, the route is inserted by a single par at time 0 and aimed
            // at the DEFS id of the parameter.
            Element parHandler = factory.createElement( "par" );
            parHandler.setAttribute( "begin", AttributeFormatter.formatTime( 0L ) );
            treeElement.addMidHandler( parHandler );

            // add insert node
            Element aglReplace = factory.createElement( "Insert" );
            parHandler.appendChild( aglReplace );
            return( addValueRoute( aglReplace, interpName, targetNode ) );
        }
        else
        {
            DescriptorTable timing =
                getElement().getDocument().getTimeScheduler();
            Vector lifeCycles = timing.getLifeCycles( element.getKey() );
            Enumeration groups;
            Enumeration sequences;
            Enumeration subSequences;
            TimingGroup group = null;
            TimingSequence sequence;
            for ( groups = lifeCycles.elements();
                    groups.hasMoreElements(); )
            {
                group = ( TimingGroup )groups.nextElement();
                for ( sequences = group.getIntervals().elements();
                        sequences.hasMoreElements(); )
                {
                    sequence = ( TimingSequence )sequences.nextElement();
                    // actTime here holds the repeat duration value passed by createInsertMapping,
                    // so a sequence whose end value lies after it ends the scan with true.
                    if ( sequence.getEndValue().isAfter( actTime ) )
                    {
                        return( true );
                    }
                    if ( sequence.getRepeatDurationValue().isAfter( doneTime ) )
                    {
                        Object key;
                        Vector subIntervals = sequence.getSubIntervals();
                        TimeValue2 beginValue;
                        TimeValue2 endValue = null;
                        int index;
                        for ( subSequences = sequence.getSubIntervals().elements();
                                subSequences.hasMoreElements(); )
                        {
                            key = subSequences.nextElement();
                            index = ( ( ElementRef )key ).getRepeatIndex();
                            if ( index == 0 )
                            {
                                beginValue = sequence.getEndValue();
                            }
                            else
                            {
                                beginValue
                                    = ( TimeValue2 )sequence.getInputs().elementAt( index - 1 );
                            }
                            endValue = null;
                            if ( ( subIntervals.size() - 1 ) == index )
                            {
                                endValue = sequence.getRepeatDurationValue();
                            }
                            else
                            {
                                endValue = ( TimeValue2 )sequence.getInputs().elementAt( index );
                            }
                            if ( beginValue.isAfter( actTime ) )
                            {
                                return( true );
                            }
                            if ( endValue.isAfter( doneTime ) )
                            {
                                TimeValue2 parTime = null;
                                boolean success;
                                // The par begins at the later of the slice start and doneTime: a
                                // slice starting at 4 with doneTime 6 gets a par at 6, while
                                // doneTime 2 gives 4.
                                if ( beginValue.isAfter( doneTime ) )
                                {
                                    parTime = beginValue;
                                }
                                else
                                {
                                    parTime = doneTime;
                                }

                                // add par node
                                Element aglReplace = factory.createElement( "par" );
                                aglReplace.setAttribute( "begin", AttributeFormatter.formatTime( parTime.getOffset() ) );
                                treeElement.addMidHandler( aglReplace );

                                // add insert node
                                Element fieldReplace = factory.createElement( "Insert" );
                                aglReplace.appendChild( fieldReplace );

                                // The route targets the node id for this slice's key;
                                // addElementRoute returns true in the shown code, so the loop goes
                                // on to the next slice.
                                success = addElementRoute( fieldReplace, interpName, targetNode, ( ElementRef )key );
                                if ( !success )
                                {
                                    return( success );
                                }
                            }
                        }
                    }
                }
            }
        }
        return( true );
    }


    /**
     * Creates the insert and delete handlers for a timing sequence, or
     * logs a warning if the sequence is infinite.
     *
     * @param sequence the timing interval sequence.
     * @return returns <code>true</code> if successful.
     */
    public boolean createAnimationMapping( TimingSequence sequence )
    {
        // Only the first sub-interval key is mapped. Its end is the maximum repeat value when
        // there is a single slice, and input 0 otherwise; firstElement throws
        // NoSuchElementException on an empty list.
        boolean lastRegionCreated = true;

        Vector sequenceList = sequence.getSubIntervals();
        ElementRef key = ( ElementRef )sequenceList.firstElement();
        TimeValue2 startTime = sequence.getStartTime();
        TimeValue2 endTime = null;
        if ( sequenceList.size() == 1 )
        {
            endTime = sequence.getMaxRepeat();
        }
        else
        {
            endTime = ( TimeValue2 )sequence.getInputs().elementAt( 0 );
        }
        // The type code of end minus start picks the case: 9 logs a warning with the tag and start
        // time and creates nothing, 1 creates the insert handler and then the delete handler, and
        // any other code creates nothing. Each case returns true unless a handler fails.
        switch ( endTime.minus( startTime ).getType() )
        {
            case 9:
                {
                    Format formatter = new MessageFormat(
                        bundle2.getString( "c" ) );
                    StringBuffer message1 = new StringBuffer();
                    message1.append( getElement().getTag().getTagName() );
                    if ( getElement().getId() != null
                            && !getElement().getId().equals( "" ) )
                    {
                        message1.append( " " ).append( "id" ).append( "=\"" )
                            .append( getElement().getId() ).append( "\"" );
                    }
                    String startTimeString = sequence.getStartTime().toString();
                    log( 2, 0,
                         formatter.format( new Object[]
                        {
                            message1, startTimeString
                        } ), getElement().getTag() );
                }

                break;

            case 1:

                // add the animation region
                lastRegionCreated = createInsertMapping( key );
                if ( !lastRegionCreated )
                {
                    return( lastRegionCreated );
                }
                // add removal engine
                lastRegionCreated = createDeleteMapping( key );
                if ( !lastRegionCreated )
                {
                    return( lastRegionCreated );
                }
                break;

            default:
                break;
        }
        return( true );
    }

    /**
     * Every route leaves the interpolator's value_changed field; the constant true lets callers
     * pass the result straight on.
     */
    private boolean addRoute( Element parHandler, String fromNode,
                              String toNode, String toField )
    {
        Document factory = getElement().getContext();

        Element aglRoute = factory.createElement( "ROUTE" );
        aglRoute.setAttribute( "fromNode", fromNode );
        aglRoute.setAttribute( "fromField", "value_changed" );
        aglRoute.setAttribute( "toNode", toNode );
        aglRoute.setAttribute( "toField", toField );
        parHandler.appendChild( aglRoute );

        return( true );
    }


    /**
     * Aims the route at the parameter's DEFS id; used when the target has no timing parent.
     */
    private boolean addValueRoute( Element parHandler, String interpName,
                                   ParamProvider targetNode )
    {
        String attributeName = getAttributeName();
        return( addRoute(
                    parHandler, interpName,
                    targetNode.getDefsIdForParam(
                        attributeName ),
                    targetNode.getParamName( attributeName ) ) );
    }

    /**
     * Aims the route at the node id for one slice key; used for each matching slice of a timed
     * target.
     */
    private boolean addElementRoute( Element parHandler, String interpName,
                                     ParamProvider targetNode, ElementRef key )
    {
        String attributeName = getAttributeName();
        return( addRoute(
                    parHandler, interpName,
                    targetNode.getKeyForParam(
                        attributeName, key ),
                    targetNode.getParamName( attributeName ) ) );
    }


    /**
     * Writes the value from getParamValue into the parameter's DEFS node; used when the target has
     * no timing parent.
     */
    private boolean addFieldReplace( Element parHandler,
                                     ParamProvider targetNode )
    {
        String attributeName = getAttributeName();
        return( addReplace(
                    parHandler,
                    targetNode.getDefsIdForParam(
                        attributeName ),
                    targetNode.getParamName( attributeName ),
                    targetNode.getParamValue( attributeName ) ) );
    }

    private boolean addReplace( Element parHandler, String atNode,
                                String fieldName, String fieldValue )
    {
        Document factory = getElement().getContext();
        Element aglReplace = factory.createElement( "Replace" );
        aglReplace.setAttribute( "atNode", atNode );
        aglReplace.setAttribute( "atField", fieldName );
        aglReplace.setAttribute( "value", fieldValue );
        parHandler.appendChild( aglReplace );
        return( true );
    }


    /**
     * Writes the value from getParamValue into the node for one slice key; used for the slice that
     * contains the active end.
     */
    private boolean addElementReplace( Element parHandler,
                                       ParamProvider targetNode,
                                       ElementRef key )
    {
        String attributeName = getAttributeName();
        return( addReplace(
                    parHandler, targetNode.getKeyForParam(
                        attributeName, key ),
                    targetNode.getParamName( attributeName ),
                    targetNode.getParamValue( attributeName ) ) );
    }

    /**
     *  Returns the name of the attribute to animate. This is overridden by concrete subclasses.
     *
     * @return The attributeName value.
     */
    public abstract String getAttributeName();


    /**
     * Attaches the mapping to the tree element.
     *
     * @param converter the converter.
     * @param element the tree element, which must be an animation element.
     * @exception Exception the element is not an animation element.
     */
    public void attach( AlroFenConverter2 converter, XmlElement element ) throws Exception
    {
        // super.attach runs before the type check, so the base setup is already done when the
        // check throws.
        super.attach( converter, element );

        // check the element type
        if ( !( element instanceof AnimationElement2 ) )
        {
            if ( debug2 )
            {
                log( 1, 0,
                     MessageFormat.format(
                         "AniAnimationElement.init() - element={0}" +
                         " is not an instance of AnimationElement",
                         new Object[]
                    {
                        element
                    } ) );
            }
            // The exception carries an empty message, so only the optional trace above names the
            // rejected element.
            throw new Exception( "" );
        }
        // Every handler in this class reads treeElement, so none of them can run before this
        // assignment.
        treeElement = ( AnimationElement2 )element;
        if ( debug2 )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimationElement.init() - treeAnimationElement_={0}",
                     new Object[]
                {
                    treeElement
                } ) );
        }
    }
}
