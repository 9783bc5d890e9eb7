/*
 * Barn-door style transition registered for the type barnDoorWipe. writeNodes inserts a Layer2D
 * whose size is animated: a TimeSensor drives a PositionInterpolator2D, and its output is routed
 * into the layer's size. applyDirection checks the direction and swaps vertical and horizontal
 * when reversed. computeKeyValues, which writeNodes runs first, turns direction, reversal, width,
 * height and the start and end fractions into the start size and the two interpolator key values.
 * The constructor applies the default vertical direction, so a new instance already has a valid
 * direction.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class xo extends VrmlTransition
{
    public xo() throws ParseException
    {
        // The default direction always passes the check, so no exception is thrown here in
        // practice.
        applyDirection ( defaultDirection, false);
    }
    
    public void applyDirection ( String direction, boolean reversed ) throws ParseException
    {
        // The type is reset on every call, so it stays barnDoorWipe whatever direction is applied.
        setType ( typeName );
        
        if (direction == null || direction.length() == 0) direction = defaultDirection;
        
        if ( direction.equals("vertical") )
        {
            if ( reversed ) direction = "horizontal";   // direction value needed for computeKeyValues()
        }
        else if ( direction.equals("horizontal") )
        {
            if ( reversed ) direction = "vertical";
        }
        else throw new ParseException();
        
        setDirection(direction);
    }
    
    /**
     * Builds this structure: an Insert at the first DEF, holding a Layer2D whose children are a
     * USE of the second DEF, the TimeSensor and the interpolator. Two ROUTEs under the Insert link
     * the sensor to the interpolator and the interpolator to the layer size.
     */
    public boolean writeNodes()
    {
        Document dom = getBuilder();
        Node parent = getParent();
        String firstDefName = getFirstDef();
        String secondDefName = getSecondDef();
        // Must run before the Layer2D is built, because sizeValue is set only by this call.
        computeKeyValues();
        
        Element inNode = dom.createElement("Insert");
        inNode.setAttribute("atNode", firstDefName);
        parent.appendChild (inNode);
        
        Element childNode = dom.createElement("Layer2D");
        // Each generated node gets a fresh id, and the ROUTE elements below refer to these ids.
        String layerId = IdManager.nextPrefixedId( 54 );
        childNode.setAttribute("DEF", layerId);
        childNode.setAttribute("size", sizeValue);
        inNode.appendChild(childNode);
        Node orderedGroupParent = childNode;
        
        Element childChildNode = dom.createElement("children");
        orderedGroupParent.appendChild (childChildNode);
        orderedGroupParent = childChildNode;
        
        Element orderedGroupNode = dom.createElement("OrderedGroup");
        orderedGroupNode.setAttribute("USE", secondDefName);
        orderedGroupParent.appendChild( orderedGroupNode );
        
        Element timeNode = dom.createElement("TimeSensor");
        String timeId = IdManager.nextPrefixedId( 54 );
        timeNode.setAttribute("DEF", timeId );
        timeNode.setAttribute("cycleInterval", String.valueOf( getDuration() ) );
        String str;
        if (isLooping()) str = "true"; else str = "false";
        timeNode.setAttribute("loop", str);
        orderedGroupParent.appendChild (timeNode);
        
        Element positionNode = dom.createElement("PositionInterpolator2D");
        String positionId = IdManager.nextPrefixedId( 54 );
        positionNode.setAttribute("DEF", positionId);
        // Two keys, matching the start and end sizes in keyValues.
        positionNode.setAttribute("key", "0.0 1.0" );
        positionNode.setAttribute("keyValue", keyValues);
        orderedGroupParent.appendChild (positionNode);
        
        Element routeNode = dom.createElement("ROUTE");
        routeNode.setAttribute("fromNode", timeId);
        routeNode.setAttribute("fromField", "fraction_changed");
        routeNode.setAttribute("toNode", positionId);
        routeNode.setAttribute("toField", "set_fraction");
        inNode.appendChild(routeNode);
        
        routeNode = dom.createElement("ROUTE");
        routeNode.setAttribute("fromNode", positionId);
        routeNode.setAttribute("fromField", "value_changed");
        routeNode.setAttribute("toNode", layerId);
        routeNode.setAttribute("toField", "size");
        inNode.appendChild(routeNode);
        
        return true;
    }

    /**
     * Vertical scales the width and horizontal scales the height. Reversed uses the fraction
     * directly, while forward uses 1 minus the fraction. For example, width 200 with fractions 0
     * and 1 goes from 200 to 0 forward and from 0 to 200 reversed.
     */
    private void computeKeyValues ()
    {
        Vec2 startSize = null, endSize = null;

        if (getDirection().equals("vertical"))
        {
            if (isReversed())
            {
                startSize = new Vec2 (getWidth() * getStartFraction(), getHeight());
                sizeValue = startSize.toString();
                endSize = new Vec2 (getWidth() * getEndFraction(), getHeight());
                keyValues = new StringBuffer( startSize.toString() )
                    .append(" ").append( endSize.toString() ).toString();
            }
            else
            {
                startSize = new Vec2 (getWidth() * (1 - getStartFraction()), getHeight());
                sizeValue = startSize.toString();
                endSize = new Vec2 (getWidth() * (1 - getEndFraction()), getHeight());
                keyValues = new StringBuffer( startSize.toString() )
                    .append(" ").append( endSize.toString() ).toString();
            }
        }
        else if (getDirection().equals("horizontal"))
        {
            if (isReversed())
            {
                startSize = new Vec2 (getWidth(), getHeight() * getStartFraction());
                sizeValue = startSize.toString();
                endSize = new Vec2 (getWidth(), getHeight() * getEndFraction());
                keyValues = new StringBuffer( startSize.toString() )
                    .append(" ").append( endSize.toString() ).toString();
            }
            else
            {
                startSize = new Vec2 (getWidth(), getHeight() * (1 - getStartFraction()));
                sizeValue = startSize.toString();
                endSize = new Vec2 (getWidth(), getHeight() * (1 - getEndFraction()));
                keyValues = new StringBuffer( startSize.toString() )
                    .append(" ").append( endSize.toString() ).toString();
            }
        }
    }

    private static String typeName = "barnDoorWipe";
    
    private static String[] directions = 
    {
        "vertical",
        "horizontal"
    };
    
    private static String defaultDirection = directions[0];
    
    /**
     * Stays at this default and sizeValue stays null if computeKeyValues matches neither
     * direction.
     */
    private String keyValues = "0.0 0.0 0.0 0.0";
    
    private String sizeValue = null;
}
