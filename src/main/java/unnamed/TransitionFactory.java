/*
 * Looks up a transition element's type string in a table of VrmlTransition classes, creates an
 * instance by reflection and configures it from the element's attributes. The table is filled
 * lazily on the first create call by initializeClassLists, which loads each class by name and
 * skips any that fail to load. A static flag makes that loading happen once. create then applies
 * direction and reversal, duration and fade color, and then either start/end progress for a
 * ConditionalElement or begin/end/by/to timing for an AnimationElement3. A failure in lookup,
 * instantiation or direction handling makes create return null instead of throwing.
 */
package unnamed;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

/** static class tries to construct a transition object for the data type */
public class TransitionFactory
{
    /**
     * Guards only the diagnostic messages written by initializeClassLists.
     */
    private static boolean debug = false;
    
    /**
     * Set at the start of initializeClassLists, so later create calls reuse whatever table the
     * first call built.
     */
    private static boolean initialized = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled)
    {
        debug = enabled;
    }
    
    /**
     * Returns null for a null element, an empty type, a type with no registered class, a failed
     * instantiation or a direction the transition rejects. Otherwise it returns a configured
     * mapper.
     */
    public static VrmlTransition create( TransitionBase elem )
    {
        if (elem == null) return null;
        
        String type = elem.getType();
        if (type == null || type.length() == 0) return null;
        
        // The first element passed in serves only as the sink for load diagnostics; later elements
        // never trigger loading again.
        if ( ! initialized ) initializeClassLists(elem);
        
        // The lookup matches the exact, case-sensitive type string, because the Hashtable keys are
        // Strings compared with equals.
        Object obj = classesByType.get( type );
        if (obj == null) return null;
        
        VrmlTransition mapper = null;
        try
        {
            // newInstance needs a public no-argument constructor. An exception thrown while
            // constructing, such as a ParseException, is caught below and turns into a null
            // result.
            mapper = (VrmlTransition ) ((Class) obj).newInstance();
        }
        catch ( Exception e )
        {
            return null;
        }
        String direction =  elem.getSubtype();         // set direction
        // An empty direction lets the transition fall back to its own default; xo, for example,
        // treats it as vertical.
        if (direction == null) direction = "";
        
        boolean reversed = false;
        // Only a ConditionalElement running backward passes reversed=true here. An
        // AnimationElement3 always reaches applyDirection with false and gets its reversal later
        // through setReversed.
        if (elem instanceof ConditionalElement ) reversed = ! ((ConditionalElement) elem ).isForward();
        
        try
        {
            // An unknown direction throws here (xo throws ParseException for anything but vertical
            // or horizontal), and the whole transition is dropped.
            mapper.applyDirection ( direction, reversed );
        }
        catch (Exception e)
        {
            return null;
        }
        if ( mapper != null )
        {
            TimeValue2 timing = elem.getDur();      // set duration
            // Only timing of type 1 is used, and a negative offset keeps the transition's default
            // duration. For example, an offset of 1500 ms becomes setDuration(1.5).
            if (timing != null && timing.getType() == 1)
            {
                long offset = timing.getOffset();
                if (offset >= 0)
                {
                    mapper.setDuration( millisToSeconds( offset ) );
                }
            }
            Color c = elem.getFadeColor(); // set fade color
            if (c != null)
            {
                mapper.setColor(c);
            }
            
            if (elem instanceof ConditionalElement)
            {
                ConditionalElement mediaElm = (ConditionalElement) elem;
                
                Double startProgress = mediaElm.getStartProgress(); // get start progress
                if (startProgress != null)
                {
                    double dValue = startProgress.doubleValue();
                    // Progress outside the range 0 to 1 is ignored, and the default fraction
                    // stays. For example, 1.2 leaves the start fraction unchanged.
                    if (dValue >= 0 && dValue <= 1)
                    {
                        mapper.setStartFraction( dValue );
                    }
                }
                Double endProgress = mediaElm.getEndProgress(); // get end progress
                if (endProgress != null)
                {
                    double dValue = endProgress.doubleValue();
                    if (dValue >= 0 && dValue <= 1)
                    {
                        mapper.setEndFraction( dValue );
                    }
                }
            }
            else if ( elem instanceof AnimationElement3 )
            {
                // Held locally so that the end check below compares against the clamped begin
                // value.
                double delay = 0;
                AnimationElement3 animation = (AnimationElement3) elem;
                TimeValue2 beginTiming = animation.getBegin(); // set begin / delay
                if (beginTiming != null && beginTiming.getType() == 1)
                {
                    delay = millisToSeconds( beginTiming.getOffset() );
                    // A negative begin offset is clamped to zero. For example, -500 ms gives a
                    // delay of 0.
                    if (delay < 0) delay = 0;
                    mapper.setDelay( delay );
                }
                TimeValue2 endTiming = animation.getEnd(); // set end
                if (endTiming != null && endTiming.getType() == 1)
                {
                    double end = millisToSeconds( endTiming.getOffset() );
                    // setDelay is called with the end offset only when it is later than the begin
                    // delay. For example, begin 1000 ms and end 3000 ms give setDelay(1.0) and
                    // then setDelay(3.0).
                    if (end > delay) mapper.setDelay( end );
                }
                // For animations, isIn alone decides the reversal flag; the direction string was
                // not swapped above.
                mapper.setReversed( animation.isIn() );
                
                // The "by" value is used as the start fraction and the "to" value as the end
                // fraction, each kept only if it lies between 0 and 1.
                Double byValue = animation.getBy(); // get "by" as start progress
                if (byValue != null)
                {
                    double startByFraction = byValue.doubleValue();
                    if (startByFraction >= 0 && startByFraction <= 1)
                    {
                        mapper.setStartFraction( startByFraction );
                    }
                }
                
                Double toValue = animation.getTo(); // get "to" as end progress
                if (toValue != null)
                {
                    double toFraction = toValue.doubleValue();
                    if (toFraction >= 0 && toFraction <= 1)
                    {
                        mapper.setEndFraction ( toFraction );
                    }
                }
            }
        }
        return mapper;
    }
    
    /**
     * Each registration has its own try block, so a class that fails to load removes only its own
     * type. Failures are reported only when debug is on.
     */
    private static void initializeClassLists( TransitionBase v )
    {
        // The flag is set before any loading, so a table left partial by failed loads is never
        // retried.
        if ( initialized ) return; else initialized = true;
        
        Class mpClass;
        try
        {
            // The barnDoorWipe type is served by the class xo.
            mpClass = Class.forName("unnamed.xo");
            if (mpClass != null)
            {
                classesByType.put("barnDoorWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for barnDoorWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.BarWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("barWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for barWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.BoxWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("boxWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for boxWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.FadeTransition");
            if (mpClass != null)
            {
                classesByType.put("fade", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for fade exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.FourBoxWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("fourBoxWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for fourBoxWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.IrisWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("irisWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for irisWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.SlideWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("slideWipe", mpClass); 
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for slideWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.SnakeWipeX3D");
            if (mpClass != null)
            {
                classesByType.put("snakeWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for snakeWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.SpiralWipeTransition");
            if (mpClass != null)
            {
                classesByType.put("spiralWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for spiralWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.VenetianBlind");
            if (mpClass != null)
            {
                classesByType.put("venetianBlind", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for venetianBlind exception=" + e);
        }
        
        try
        {
            // The waterfallWipe type maps to WipeTransition.
            mpClass = Class.forName("unnamed.WipeTransition");
            if (mpClass != null)
            {
                classesByType.put("waterfallWipe", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for waterfallWipe exception=" + e);
        }
        
        try
        {
            mpClass = Class.forName("unnamed.ZoomVortexAnimation");
            if (mpClass != null)
            {
                classesByType.put("zoom", mpClass);
            }
        }
        catch (Exception e)
        {
            if (debug) v.reportMessage(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for zoom exception=" + e);
        }
        
        // Lists every type that was actually registered, with its class.
        if (debug)
        {
            Enumeration enumeration = classesByType.keys();
            while ( enumeration.hasMoreElements() )
            {
                String key = (String) enumeration.nextElement ();
                Class value = (Class) classesByType.get( key );
                v.reportMessage(1, 0, "UseUse.initializeClassLists() - Created type=" + key + " mpClass=" + value);
            }
        }
    }
    
    /**
     * The cast to double avoids integer division. For example, 2500 gives 2.5 and 999 gives 0.999.
     */
    public static double millisToSeconds( long n )
    {
        return ( (double) n / 1000.0 );
    }
    
    /**
     * Maps a transition type String to its Class. It is static and filled once by
     * initializeClassLists.
     */
    private static Hashtable classesByType = new Hashtable ();
}
