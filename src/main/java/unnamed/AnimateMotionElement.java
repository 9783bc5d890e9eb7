package unnamed;

import java.text.MessageFormat;

/**
 * Maps the animateMotion element, which animates the translation field.
 *
 * @see AnimationElement
 */
public class AnimateMotionElement extends AnimationElement
{

    // instance of the parsed element
    private MotionElement motionElement;
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled)
    {
        debug = enabled;
    }


    /**
     * Returns the name of the animated attribute.
     *
     * @return the attribute name.
     */

    public String getAttributeName()
    {
        // This name is used to look up the parameter id, name, value and precision on the target.
        return( "translation" );
    }


    /**
     * Attaches the mapping to the tree element.
     *
     * @param converter the converter.
     * @param element the tree element, which must be a motion element.
     * @exception Exception the element is not a motion element.
     */

    public void attach( AlroFenConverter2 converter, XmlElement element ) throws Exception
    {
        // The parent attach already requires an animation element, so this adds a narrower check
        // for a motion element.
        super.attach( converter, element );
        // check the element type
        if ( !( element instanceof MotionElement ) )
        {
            if ( debug )
            {
                log( 1, 0,
                     MessageFormat.format(
                         "AniAnimateMotion.init() - element={0}" +
                         " is not an instance of animateMotion",
                         new Object[]
                    {
                        element
                    } ) );
            }
            // The exception carries no message; the reason is only logged when debugging is on.
            throw new Exception( "" );
        }
        motionElement = ( MotionElement )element;
        if ( debug )
        {
            log( 1, 0,
                 MessageFormat.format(
                     "AniAnimateMotion.init() - treeAnimateMotion_={0}",
                     new Object[]
                {
                    motionElement
                } ) );
        }
    }

}
