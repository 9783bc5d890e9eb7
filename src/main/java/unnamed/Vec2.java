/*
 * Mutable 2D point of doubles with static geometry helpers. An axis-aligned box is passed around
 * as a two-element array {size, center}. corners turns a box into four points, boundsOf turns
 * points back into a box, and intersection combines two boxes through both. rotate, rotateScaled
 * and transform build on one another to apply rotation, per-axis scaling and translation about a
 * center. The String constructors and parseAll read points from separated text in the format
 * toString writes.
 */
package unnamed;

import java.util.StringTokenizer;

public class Vec2
{
    private static boolean enabled = false;
    private double x, y;
    
    public Vec2()
    {
        this(0.0, 0.0);
    }
    
    public Vec2(final double x, final double y)
    {
        this.x = x;
        this.y = y;
    }
    
    public Vec2(final String value) throws NumberFormatException
    {
        this(value, null);
    }
    
    /**
     * Exactly two numbers are required: "3 4" gives (3, 4), and "3,4" with delimiters "," gives
     * the same. Default delimiters are space, tab, newline, carriage return and form feed. A null
     * value, "1 2 3" or a non-numeric token throws NumberFormatException.
     */
    public Vec2(final String value, final String delimiters) throws NumberFormatException
    {
        if (null == value)
        {
            throw new NumberFormatException();
        }
        
        StringTokenizer tokenizer = null;
        
        if (null == delimiters)
        {
            tokenizer = new StringTokenizer(value);
        }
        else
        {
            tokenizer = new StringTokenizer(value, delimiters);
        }
        
        if (2 != tokenizer.countTokens())
        {
            throw new NumberFormatException();
        }
        
        this.x = new Double(tokenizer.nextToken()).doubleValue();
        this.y = new Double(tokenizer.nextToken()).doubleValue();
    }
    
    public Vec2(final Vec2 vec2)
    {
        this.x = vec2.getX();
        this.y = vec2.getY();
    }
    
    // Bounds are given as {size, center}; a negative size component counts as unbounded.
    public static Vec2[] intersection(final Vec2[] bounds1, final Vec2[] bounds2)
    {
        if (null == bounds1 || null == bounds2)
        {
            return null;
        }
        
        if (2 != bounds1.length || 2 != bounds2.length)
        {
            return null;
        }
        
        // Copies are made so that replacing negative sizes with infinity does not alter the
        // caller's vectors.
        final Vec2[] bnd1 = new Vec2[2];
        final Vec2[] bnd2 = new Vec2[2];
        bnd1[0] = new Vec2(bounds1[0]);
        bnd1[1] = new Vec2(bounds1[1]);
        bnd2[0] = new Vec2(bounds2[0]);
        bnd2[1] = new Vec2(bounds2[1]);
        
        // An infinite size puts the corners at plus and minus infinity on that axis, so the min
        // and max steps below pick the other box's finite edge.
        if (bnd1[0].getX() < 0)
        {
            bnd1[0].setX(Double.POSITIVE_INFINITY);
        }
        
        if (bnd1[0].getY() < 0)
        {
            bnd1[0].setY(Double.POSITIVE_INFINITY);
        }
        
        if (bnd2[0].getX() < 0)
        {
            bnd2[0].setX(Double.POSITIVE_INFINITY);
        }
        
        if (bnd2[0].getY() < 0)
        {
            bnd2[0].setY(Double.POSITIVE_INFINITY);
        }
        
        final Vec2[] corners1 = Vec2.corners(bnd1[0], bnd1[1]);
        final Vec2[] corners2 = Vec2.corners(bnd2[0], bnd2[1]);
        
        final Vec2[] resultCorners = new Vec2[4];
        resultCorners[0] = new Vec2();
        resultCorners[1] = new Vec2();
        resultCorners[2] = new Vec2();
        resultCorners[3] = new Vec2();
        
        // Relies on the corner order from corners: the left edge is the larger of the two left x
        // values, the right edge the smaller right x, the top the smaller top y and the bottom the
        // larger bottom y. Example: size (4, 2) at (1, 1) with size (2, 2) at (2, 0) gives x from
        // 1 to 3 and y from 0 to 1, so size (2, 1) at center (2, 0.5).
        if (corners1[0].getX() > corners2[0].getX())
        {
            resultCorners[0].setX(corners1[0].getX());
            resultCorners[3].setX(corners1[3].getX());
        }
        else
        {
            resultCorners[0].setX(corners2[0].getX());
            resultCorners[3].setX(corners2[3].getX());
        }
        
        if (corners1[1].getX() > corners2[1].getX())
        {
            resultCorners[1].setX(corners2[1].getX());
            resultCorners[2].setX(corners2[2].getX());
        }
        else
        {
            resultCorners[1].setX(corners1[1].getX());
            resultCorners[2].setX(corners1[2].getX());
        }
        
        if (corners1[0].getY() > corners2[0].getY())
        {
            resultCorners[0].setY(corners2[0].getY());
            resultCorners[1].setY(corners2[1].getY());
        }
        else
        {
            resultCorners[0].setY(corners1[0].getY());
            resultCorners[1].setY(corners1[1].getY());
        }
        
        if (corners1[2].getY() > corners2[2].getY())
        {
            resultCorners[2].setY(corners1[2].getY());
            resultCorners[3].setY(corners1[3].getY());
        }
        else
        {
            resultCorners[2].setY(corners2[2].getY());
            resultCorners[3].setY(corners2[3].getY());
        }
        
        // A result edge stays at positive infinity only when both boxes were unbounded on that
        // axis; one finite box is enough to bound the result.
        boolean vx = true;
        
        for (int i = 0; i < resultCorners.length; i++)
        {
            if (resultCorners[i].getX() == Double.POSITIVE_INFINITY)
            {
                vx = false;
                
                break;
            }
        }

        boolean vy = true;
        
        for (int i = 0; i < resultCorners.length; i++)
        {
            if (resultCorners[i].getY() == Double.POSITIVE_INFINITY)
            {
                vy = false;
                
                break;
            }
        }
        
        Vec2[] array = null;

        // An unbounded result is reported as size (-1, -1) at the origin.
        if (!vx || !vy)
        {
            array = new Vec2[2];
            array[0] = new Vec2(-1.0, -1.0);
            array[1] = new Vec2(0.0, 0.0);
        }
        else
        {
            array = Vec2.boundsOf(resultCorners);
        }
        
        return array;
    }
    
    /**
     * Corner order is top-left, top-right, bottom-right, bottom-left, with y increasing upward.
     * For example, size (4, 2) at center (1, 1) gives (-1, 2), (3, 2), (3, 0) and (-1, 0). A null
     * center means the origin.
     */
    public static Vec2[] corners(final Vec2 size, Vec2 center)
    {
        if (null == size)
        {
            return null;
        }
        
        if (null == center)
        {
            center = new Vec2(0.0, 0.0);
        }
        
        final Vec2[] array = new Vec2[4];
        array[0] = new Vec2(center.getX() - size.getX() / 2.0, center.getY() + size.getY() / 2.0);
        array[1] = new Vec2(center.getX() + size.getX() / 2.0, center.getY() + size.getY() / 2.0);
        array[2] = new Vec2(center.getX() + size.getX() / 2.0, center.getY() - size.getY() / 2.0);
        array[3] = new Vec2(center.getX() - size.getX() / 2.0, center.getY() - size.getY() / 2.0);
        
        return array;
    }
    
    /**
     * Uses exact double comparison, so 0.0 equals -0.0, while a NaN coordinate never compares
     * equal, even to itself.
     */
    public boolean equals(final Object object)
    {
        if (object instanceof Vec2)
        {
            final Vec2 v2d = (Vec2) object;
            
            return this.x == v2d.getX() && this.y == v2d.getY();
        }
        
        return false;
    }
    
    public static Vec2[] parse(final String s) throws NumberFormatException
    {
        return Vec2.parseAll(s, null);
    }
    
    /**
     * Only space is a default delimiter here, unlike the String constructor. An odd token count
     * rounds the length up and leaves the last y at 0, e.g. "1 2 3" gives (1, 2) and (3, 0). A
     * string with no tokens returns null rather than an empty array.
     */
    public static Vec2[] parseAll(final String value, String delimiters) throws NumberFormatException
    {
        if (null == value)
        {
            throw new NumberFormatException();
        }
        
        if (null == delimiters)
        {
            delimiters = " ";
        }
        
        final StringTokenizer tokenizer = new StringTokenizer(value, delimiters);
        
        int length = tokenizer.countTokens() / 2;
        
        if (tokenizer.countTokens() % 2 == 1)
        {
            ++length;
        }
        
        if (length == 0)
        {
            return null;
        }
        
        final Vec2[] array = new Vec2[length];
        
        int i = 0;
        
        while (tokenizer.hasMoreTokens())
        {
            array[i] = new Vec2();
            array[i].setX(new Double(tokenizer.nextToken()).doubleValue());
            
            if (tokenizer.hasMoreTokens())
            {
                array[i].setY(new Double(tokenizer.nextToken()).doubleValue());
            }
            
            ++i;
        }
        
        return array;
    }
    
    /**
     * Returns {size, center} of the smallest axis-aligned box around the points, e.g. (-1, 2) and
     * (3, 0) give size (4, 2) and center (1, 1). An empty array leaves the starting infinities,
     * giving size (-infinity, -infinity) and a NaN center.
     */
    public static Vec2[] boundsOf(final Vec2[] array)
    {
        if (array == null)
        {
            return null;
        }
        
        double minx = Double.POSITIVE_INFINITY;
        double miny = Double.POSITIVE_INFINITY;
        double maxx = Double.NEGATIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;
        
        for (int i = 0; i < array.length; ++i)
        {
            if (array[i].getX() < minx)
            {
                minx = array[i].getX();
            }
            
            if (array[i].getX() > maxx)
            {
                maxx = array[i].getX();
            }
            
            if (array[i].getY() < miny)
            {
                miny = array[i].getY();
            }
            
            if (array[i].getY() > maxy)
            {
                maxy = array[i].getY();
            }
        }
        
        final Vec2[] bounds = new Vec2[2];
        
        final double width = maxx - minx;
        final double height = maxy - miny;
        final double centerx = (minx + maxx) / 2.0;
        final double centery = (miny + maxy) / 2.0;
        
        bounds[0] = new Vec2(width, height);
        bounds[1] = new Vec2(centerx, centery);
        
        return bounds;
    }
    
    public double getX()
    {
        return this.x;
    }
    
    public double getY()
    {
        return this.y;
    }
    
    /**
     * Rotates by theta radians, counterclockwise with y up, about center, which defaults to the
     * origin. For example, (1, 0) turned by pi/2 about the origin gives about (0, 1). A theta of
     * exactly 0 returns a copy without trigonometry.
     */
    public static Vec2 rotate(final Vec2 pt, final double theta, Vec2 center)
    {
        if (null == pt)
        {
            return null;
        }
        
        if (0.0 == theta)
        {
            return new Vec2(pt);
        }
        
        if (null == center)
        {
            center = new Vec2(0.0, 0.0);
        }
        
        final Vec2 pointM = new Vec2(pt.getX() - center.getX(), pt.getY() - center.getY());
        final Vec2 ptn = new Vec2(Math.cos(theta) * pointM.getX() - Math.sin(theta) * pointM.getY(), Math.sin(theta) * pointM.getX() + Math.cos(theta) * pointM.getY());
        
        return new Vec2(ptn.getX() + center.getX(), ptn.getY() + center.getY());
    }
    
    /**
     * Rotates by theta, scales the offset from center per axis, then rotates back by -theta, so
     * the scaling acts along the x and y axes turned by -theta. With theta 0, (1, 1) scaled by (2,
     * 1) about the origin gives (2, 1). A scale of exactly (0, 0) returns a copy of pt unchanged.
     */
    public static Vec2 rotateScaled(final Vec2 pt, final Vec2 scale, final double theta, Vec2 center)
    {
        if (null == pt)
        {
            return null;
        }
        
        if (scale.equals(new Vec2(0.0, 0.0)))
        {
            return new Vec2(pt);
        }
        
        if (null == center)
        {
            center = new Vec2(0.0, 0.0);
        }
        
        final Vec2 shiftedRotation = Vec2.rotate(pt, theta, center);
        return Vec2.rotate(new Vec2(center.getX() + (shiftedRotation.getX() - center.getX()) * scale.getX(), center.getY() + (shiftedRotation.getY() - center.getY()) * scale.getY()), -theta, center);
    }
    
    public void setX(final double x)
    {
        this.x = x;
    }
    
    public void setY(final double y)
    {
        this.y = y;
    }
    
    /**
     * Writes "x y" with a single space, e.g. "3.0 4.0", which the String constructor and parse
     * read back.
     */
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(this.x);
        buffer.append(" ");
        buffer.append(this.y);
        
        return buffer.toString();
    }
    
    /**
     * Steps run in this order: scaling through rotateScaled with angle rotate, then rotation by
     * prescale radians about center, then adding translate; a null translate adds nothing.
     * Example: pt (1, 0), scale (2, 2), rotate 0, prescale pi/2 and translate (5, 0) give about
     * (5, 2).
     */
    public static Vec2 transform(final Vec2 pt, final Vec2 translate, final Vec2 scale, final double rotate, final double prescale, Vec2 center)
    {
        if (null == pt)
        {
            return null;
        }
        
        if (null == center)
        {
            center = new Vec2(0.0, 0.0);
        }
        
        final Vec2 rotatedAndScaledPt = Vec2.rotate(Vec2.rotateScaled(pt, scale, rotate, center), prescale, center);
        final Vec2 tp = Vec2.add(rotatedAndScaledPt, translate);
        
        return new Vec2(tp);
    }
    
    /**
     * A null lhs yields null, and a null rhs yields a copy of lhs.
     */
    public static Vec2 add(final Vec2 lhs, final Vec2 rhs)
    {
        if (null == lhs)
        {
            return null;
        }
        
        if (null == rhs)
        {
            return new Vec2(lhs);
        }
        
        return new Vec2(lhs.getX() + rhs.getX(), lhs.getY() + rhs.getY());
    }
}
