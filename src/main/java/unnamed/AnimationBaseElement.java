/*
 * Converts one animation element's schedule from the document's time scheduler into handlers that
 * subclasses supply. activate runs doTimingMapping over every life cycle of the element. Groups
 * that hold timing sequences are checked and mapped one sequence at a time through
 * createAnimationMapping. Groups without sequences fall back to the element's active interval,
 * whose begin and end must match fixed type codes, event layouts and event indices before
 * createInsertMapping and createDeleteMapping run. Any rejected value logs a message from the
 * bundle and detaches the element; getTargetId caches the group id that subclasses use as their
 * insertion point.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *  Base class for mapping animation elements according to their timing.
 *
 */
public abstract class AnimationBaseElement extends AbstractMapping
{
    /**
     * Static, so it is shared by every instance; it gates only the trace log calls of this class.
     */
    private static boolean debug = false;
    /**
     * Loaded once, from the default locale, when the class is initialised; a missing bundle makes
     * class initialisation fail. doTimingMapping reads the pattern for a rejected schedule from
     * it.
     */
    private static ResourceBundle bundle
        = ResourceBundle.getBundle( "alrofen.resources.AlroFenRes",
                                    Locale.getDefault() );

    /**
     * Filled lazily by getTargetId and reused afterwards; it stays null until the first call.
     */
    private String targetId;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled)
    {
        debug = enabled;
    }

    /**
     *  Creates the handlers that stop the animation for the given key.
     *
     * @param key the element key.
     * @return <code>true</code> if successful.
     */
    public abstract boolean createDeleteMapping( ElementRef key );


    /**
     * Reports that the element's timing is not supported.
     *
     * @param key the event key.
     * @return <code>true</code> if the element could still be mapped.
     */
    public abstract boolean reportUnsupportedElement( ElementRef key );



    /**
     * Resolves the times for one key. The key's element id selects the life cycles, its life-cycle
     * index the group and its interval index the sequence, so all three must be in range or
     * Vector.elementAt throws. The result comes from the four-argument overload or from
     * reportUnsupportedElement.
     */
    public boolean createInsertMapping( ElementRef key )
    {
        if ( debug )
        {
            log( 1, 0,
                 "AniAnimationBaseElement.createInsertMapping() - entered" );
        }

        DescriptorTable timing
            = getElement().getDocument().getTimeScheduler();
        Vector lifeCycles = timing.getLifeCycles( key.getElementId() );
        TimingGroup group = ( TimingGroup )lifeCycles.elementAt( key.getLifeCycleIndex() );
        // check if the current sequence holds any values
        Vector sequenceList = group.getIntervals();
        int listSize = 0;

        boolean success = false;
        // listSize only records the count for this test; an empty group sends the key to the
        // element's active interval instead.
        if ( ( listSize = sequenceList.size() ) > 0 )
        {
            // get the sequence for the current key
            TimingSequence sequence =
                ( TimingSequence )sequenceList.
                elementAt( key.getIntervalIndex() );
            TimeValue2 startTime = null;
            TimeValue2 duration = null;
            // The repeat index picks which slice of the sequence this key stands for; with repeat
            // index 2 the start is input 1, the second entry of the input list.
            int index = key.getRepeatIndex();

            if ( index == 0 )
            {
                // first value: start at the sequence end value
                startTime = sequence.getEndValue();
                // For the first slice the sequence end value is passed as the insert time and the
                // sequence start time as the activity time.
                duration = sequence.getStartTime();
            }
            else
            {
                // later values: start at the previous input
                startTime =
                    ( TimeValue2 )sequence.getInputs().elementAt( index - 1 );
                // For later slices the same input value is passed as both times, so the
                // four-argument overload sees insert and activity time as equal.
                duration = startTime;
            }

            // generate insert
            success = createInsertMapping(
                key, startTime, duration, sequence.getRepeatDurationValue() );
        }
        else
        {
            // Looked up by the element's own key, not by key.getElementId(), so this fallback
            // always reads this element's active interval.
            EventTiming tempInterval = timing.getActiveInterval( getElement().getKey() );
            // Only an interval with no lower bound can be mapped here: the resolved minimum
            // becomes the insert time, the start the activity time and the end the last argument.
            // Any other interval goes to reportUnsupportedElement.
            if ( tempInterval.hasNoLowerBound() )
            {
                success = createInsertMapping(
                    key, tempInterval.resolveMinimum(), tempInterval.getStart(),
                    tempInterval.getEnd() );
            }
            else
            {
                success = reportUnsupportedElement( key );
            }
        }
        if ( debug )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimationBaseElement.createInsertMapping() - exiting success={0}",
                     new Boolean( success ) ) );
        }
        return( success );
    }

    /**
     * Implemented by the subclass to emit the nodes for one key; the one-argument overload above
     * supplies all three times.
     */
    public abstract boolean createInsertMapping( ElementRef key, TimeValue2 doneTime, TimeValue2 actTime, TimeValue2 repeatDurValue );

    /**
     * Creates the mapping for the element from its timing.
     */

    public void activate()
    {
        if ( debug )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimationBaseElement.doMapping() - entered convertElement={0}",
                     new Object[]
                { getElement()
                }
            ) );
        }

        boolean success = true;

        // The result is only traced, because activate returns nothing; a rejected schedule is
        // already handled inside doTimingMapping by detaching the element.
        success = doTimingMapping();
        if ( debug )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimationBaseElement.doMapping() - exiting success={0}",
                     new Boolean( success ) ) );
        }
    }


    /**
     * Validates and maps every life cycle of this element. invalidSchedule is never reset, so
     * after the first rejected value every later sequence and group is skipped and the method ends
     * in the report branch, even though earlier sequences may already have produced handlers. A
     * false result from a handler returns at once, without that report and detach.
     */
    private boolean doTimingMapping()
    {
        if ( debug )
        {
            log( 1, 0,
                 "AniAnimationBaseElement.doTimingMapping() - entered" );
        }

        boolean success = true;
        boolean invalidSchedule = false;

        // get the timing interval from the document
        DescriptorTable timing
            = getElement().getDocument().getTimeScheduler();
        // Looked up by the element's own key, unlike the key-based lookups in the insert and
        // delete handlers.
        Vector lifeCycles = timing.getLifeCycles( getElement().getKey() );
        if ( debug )
        {
            MedMediaElement.logLifeCycles( getElement(),
                                          "AniAnimationBaseElement.doTimingMapping()",
                                          debug );
        }
        // process the interval list
        if ( lifeCycles.isEmpty() )
        {
            // Having no life cycle at all counts as an invalid schedule: the loop below then does
            // nothing and the element is reported and detached.
            invalidSchedule = true;
        }
        // iterate over the timing groups
        Enumeration groups = lifeCycles.elements();
        TimingGroup group = null;
        Enumeration sequences = null;
        Enumeration variableSequenceInputs = null;
        EventTiming tempInterval = null;
        while ( groups.hasMoreElements() )
        {
            group = ( TimingGroup )groups.nextElement();
            // A group with explicit sequences is checked sequence by sequence; a group without
            // sequences uses the element's active interval in the else branch.
            if ( group.getIntervals().size() > 0 )
            {
                for ( sequences = group.getIntervals().elements();
                        sequences.hasMoreElements(); )
                {
                    TimingSequence sequence
                        = ( TimingSequence )sequences.nextElement();

                    TimeValue2 startTime = sequence.getStartTime();
                    TimeValue2 endValue = sequence.getEndValue();
                    TimeValue2 duration = sequence.getDuration();
                    TimeValue2 repeatValue = sequence.getRepeatDurationValue();
                    // All four values must be present before their types are read, so a null one
                    // marks the schedule invalid instead of throwing.
                    if ( startTime == null
                            || endValue == null
                            || duration == null
                            || repeatValue == null )
                    {
                        invalidSchedule = true;
                    }
                    // Start and end values must have type code 1, duration and repeat duration may
                    // have 1 or 9, and every entry of the input list must have 1; each check runs
                    // only while the schedule is still valid.
                    if ( !invalidSchedule )
                    {
                        // check if the current sequence start value is valid
                        switch ( startTime.getType() )
                        {

                            case 1:
                                break;

                            default:
                                invalidSchedule = true;
                        }
                    }
                    if ( !invalidSchedule )
                    {
                        // check if the current sequence end value is valid
                        switch ( endValue.getType() )
                        {
                            case 1:
                                break;

                            default:
                                invalidSchedule = true;
                        }
                    }
                    if ( !invalidSchedule )
                    {
                        // check if the current sequence duration is valid
                        switch ( duration.getType() )
                        {

                            case 1:
                            case 9:

                                break;

                            default:
                                invalidSchedule = true;
                        }
                    }
                    if ( !invalidSchedule )
                    {
                        // check if the current repeat condition is valid
                        switch ( repeatValue.getType() )
                        {
                            case 1:
                            case 9:

                                break;

                            default:
                                invalidSchedule = true;
                        }
                    }
                    if ( !invalidSchedule )
                    {
                        // check if the current sequence inputs are valid
                        for ( variableSequenceInputs = sequence.getInputs().elements();
                                variableSequenceInputs.hasMoreElements(); )
                        {
                            TimeValue2 timeValue = ( TimeValue2 )variableSequenceInputs.nextElement();
                            switch ( timeValue.getType() )
                            {
                                case 1:
                                    break;

                                default:
                                    invalidSchedule = true;
                            }
                        }
                    }
                    // Each accepted sequence is mapped at once; a false result stops the whole
                    // pass.
                    if ( !invalidSchedule )
                    {
                        // generate animation nodes
                        success = createAnimationMapping( sequence );
                        if ( !success )
                        {
                            if ( debug )
                            {
                                log( 1, 0,
                                     MessageFormat.format(
                                         "AniAnimationBaseElement.doTimingMapping() - exiting success={0}",
                                         new Boolean( success ) ) );
                            }
                            return( success );
                        }
                    }
                }
            }
            else
            {
                // check if an interval was parsed for this element
                tempInterval = timing.getActiveInterval( getElement().getKey() );
                // A null active interval is rejected here, and every later read of tempInterval is
                // guarded by invalidSchedule, so a null interval is never dereferenced.
                if ( tempInterval == null )
                {
                    invalidSchedule = true;
                }
                // get the timing interval range
                TimeValue2 initialShow = null;
                TimeValue2 initialActiveEnd = null;
                TimeValue2 repeatDur = null;
                TimeValue2 activeEnd = null;
                TimeValue2 finalActiveEnd = null;
                TimeValue2 finalHold = null;
                TimeValue2 continueCond = null;
                // The seven values are read only from an interval that is still valid; otherwise
                // they stay null and the next test marks the schedule invalid again.
                if ( !invalidSchedule )
                {
                    initialShow = tempInterval.resolveMinimum();
                    initialActiveEnd = tempInterval.getStart();
                    repeatDur = tempInterval.getLowerBound();
                    activeEnd = tempInterval.resolveMaximum();
                    finalActiveEnd = tempInterval.getEnd();
                    finalHold = tempInterval.getUpperBound();
                    continueCond = tempInterval.getBase();
                }
                // The resolved minimum must exist and have type code 1; the resolved maximum and
                // the base must exist and, below, have type code 1 or 9.
                if ( activeEnd == null
                        || continueCond == null
                        || initialShow == null
                        || initialShow.getType() != 1 )
                {
                    invalidSchedule = true;
                }
                if ( !invalidSchedule )
                {
                    switch ( activeEnd.getType() )
                    {
                        case 1:
                        case 9:
                            break;

                        default:
                            invalidSchedule = true;
                    }
                }
                if ( !invalidSchedule )
                {
                    switch ( continueCond.getType() )
                    {
                        case 1:
                        case 9:
                            break;

                        default:
                            invalidSchedule = true;
                    }
                }
                // check begin logic
                if ( !invalidSchedule )
                {
                    // Begin check: an interval with no lower bound needs a start of type code 1;
                    // otherwise the lower bound must have type code 11 and exactly three children,
                    // which are checked by position.
                    if ( tempInterval.hasNoLowerBound() )
                    {
                        if ( initialActiveEnd == null
                                || initialActiveEnd.getType() != 1 )
                        {
                            invalidSchedule = true;
                        }
                    }
                    else
                    if ( repeatDur == null || repeatDur.getType() != 11 )
                    {
                        invalidSchedule = true;
                    }
                    else
                    {
                        Vector eventArray = repeatDur.getChildren();
                        // Children by position: index 0 needs type code 1, index 1 type code 1 or
                        // 9, and index 2 type code 4 with one of the event indices listed below.
                        if ( eventArray.size() != 3 )
                        {
                            invalidSchedule = true;
                        }
                        else
                        {
                            if ( ( ( TimeValue2 )eventArray.get( 0 ) ).getType() != 1 )
                            {
                                invalidSchedule = true;
                            }
                            switch ( ( ( TimeValue2 )eventArray.get( 1 ) ).getType() )
                            {
                                case 1:
                                case 9:
                                    break;

                                default:
                                    invalidSchedule = true;
                            }
                            TimeValue2 eventValue = ( TimeValue2 )eventArray.get( 2 );
                            if ( eventValue.getType() != 4 )
                            {
                                invalidSchedule = true;
                            }
                            else
                            {
                                switch ( eventValue.getEventIndex() )
                                {
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 11:
                                    case 15:
                                    case 16:
                                        break;

                                    default:
                                        invalidSchedule = true;
                                }
                                // The event's element id names the source: a null id means this
                                // element, otherwise the id is resolved through the element's id
                                // map. The source must be found and be both a SensorElement and a
                                // TimingElement.
                                String sourceId = ( ( TimeValue2 )eventArray.get( 2 ) ).getElementId();
                                Object sourceElement = null;
                                if ( sourceId == null )
                                {
                                    sourceElement = getElement();
                                }
                                else
                                {
                                    sourceElement = getElement().getIdMap().get( sourceId );
                                }
                                if ( sourceElement == null
                                        || !( sourceElement instanceof SensorElement )
                                        || !( sourceElement instanceof TimingElement ) )
                                {
                                    invalidSchedule = true;
                                }
                            }
                        }
                    }
                }
                // check end logic
                if ( !invalidSchedule
                        && tempInterval.hasNoUpperBound() )
                {
                    if ( finalActiveEnd == null )
                    {
                        invalidSchedule = true;
                    }
                    else
                    {
                        switch ( finalActiveEnd.getType() )
                        {
                            case 1:
                            case 9:
                                break;

                            default:
                                invalidSchedule = true;
                        }
                    }
                }
                // handle the upper interval value
                else
                if ( !invalidSchedule )
                {
                    if ( finalHold != null && finalHold.getType() == 11 )
                    {
                        Vector eventArray = finalHold.getChildren();
                        if ( eventArray.size() != 3 )
                        {
                            invalidSchedule = true;
                        }
                        else
                        {
                            if ( ( ( TimeValue2 )eventArray.get( 0 ) ).getType() != 1 )
                            {
                                invalidSchedule = true;
                            }
                            switch ( ( ( TimeValue2 )eventArray.get( 1 ) ).getType() )
                            {
                                case 1:
                                case 9:
                                    break;

                                default:
                                    invalidSchedule = true;
                            }
                            TimeValue2 eventValue = ( TimeValue2 )eventArray.get( 2 );
                            if ( eventValue.getType() != 4 )
                            {
                                invalidSchedule = true;
                            }
                            else
                            {
                                switch ( eventValue.getEventIndex() )
                                {
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 11:
                                    case 15:
                                    case 16:
                                        break;

                                    default:
                                        invalidSchedule = true;
                                }
                                String sourceId = ( ( TimeValue2 )eventArray.get( 2 ) ).getElementId();
                                Object sourceElement = null;
                                if ( sourceId == null )
                                {
                                    sourceElement = getElement();
                                }
                                else
                                {
                                    sourceElement = getElement().getIdMap().get( sourceId );
                                }
                                if ( sourceElement == null
                                        || !( sourceElement instanceof SensorElement )
                                        || !( sourceElement instanceof TimingElement ) )
                                {
                                    invalidSchedule = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        // An upper bound that is null or not of type code 11 is rejected.
                        invalidSchedule = true;
                    }
                }
                if ( !invalidSchedule )
                {
                    // generate the default animation interval for the current key
                    ElementRef regionKey = tempInterval.getStartInfo();
                    success = createInsertMapping( regionKey );
                    if ( !success )
                    {
                        if ( debug )
                        {
                            log( 1, 0,
                                 MessageFormat.format(
                                     "AniAnimationBaseElement.doTimingMapping()" +
                                     " - exiting success={0}",
                                     new Boolean( success ) ) );
                        }
                        return( success );
                    }
                    // create the default removal engine
                    success = createDeleteMapping( regionKey );
                    if ( !success )
                    {
                        if ( debug )
                        {
                            log( 1, 0,
                                 MessageFormat.format(
                                     "AniAnimationBaseElement.doTimingMapping()" +
                                     " - exiting success={0}",
                                     new Boolean( success ) ) );
                        }
                        return( success );
                    }
                }
            }
        }
        if ( invalidSchedule )
        {
            // The pattern receives the tag name, followed by id="..." when the element has a
            // non-empty id, for example the tag name and then id="a1".
            Format formatter = new MessageFormat(
                bundle.getString(
                    "h" ) );
            StringBuffer message1 = new StringBuffer();
            message1.append( getElement().getTag().getTagName() );
            String message1id = getElement().getId();
            if ( message1id != null && !message1id.equals( "" ) )
            {
                message1.append( " " ).append( "id" ).append( "=\"" )
                    .append( message1id ).append( "\"" );
            }
            log( 3, 0,
                 formatter.format( new Object[]
                {
                    message1
                } ), getElement().getTag() );

            // detach current element
            getElement().detach();
            if ( debug )
            {
                log( 1, 0,
                     "AniAnimationBaseElement.doTimingMapping() - exiting success=false" );
            }
            return( false );
        }
        if ( debug )
        {
            log( 1, 0,
                 "AniAnimationBaseElement.doTimingMapping() - exiting success=true" );
        }
        // Reached only when no value was rejected; success then holds the last handler result, or
        // true when no handler ran.
        return( success );
    }

    /**
     * Implemented by the subclass for one validated sequence; returning false stops
     * doTimingMapping at once.
     */
    public abstract boolean createAnimationMapping( TimingSequence sequence );

    /**
     *  Returns the animation group id of the nearest root element ancestor,
     *  or an empty string if there is none.
     *
     * @return The id value.
     */
    public String getTargetId()
    {
        // The first result is cached, including the empty fallback, so later calls skip the
        // ancestor walk.
        if ( targetId != null )
        {
            return( targetId );
        }
        // The walk starts at the parent, not at the element itself, and stops at the first
        // RootElement found.
        XmlElement parent = ( XmlElement )getElement().getParent();
        while ( parent != null )
        {
            if ( parent instanceof RootElement )
            {
                targetId = ( ( RootElement )parent ).getRootAnimationGroupId();
                break;
            }
            parent = ( XmlElement )parent.getParent();
        }
        // When no root is found or the root returns null, an empty string is cached instead, so
        // callers never receive null.
        if ( targetId == null )
        {
            targetId = "";
        }
        return( targetId );
    }
}
