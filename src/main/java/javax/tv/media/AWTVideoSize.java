package javax.tv.media;

import java.awt.Rectangle;

/**
 * The <code>AWTVideoSize</code> instances hold representations of two rectangles that
 * express a video size and allows easy resize of that size by the application.
 *
 * <p>The first of these rectangles (source) represents the rectangle that describes the
 * original video size. The second rectangle (destination) 
 * describes a rectangle that is to be used instead of the source rectangle.
 */
public class AWTVideoSize
{

    /**
     * Represents the rectangle that describes the actual video size.
     */
    private Rectangle source = null;

    /**
     * Represents the rectangle that the source rectangle should suit.
     */
    private Rectangle destination = null;

    /**
     * Construct a new <code>AWTVideoSize</code> instance with given actual and requested
     * video rectangles.
     * 
     * @param src The source rectangle.
     * @param dst The destination rectangle.
     * @throws NullPointerException If one of <code>src</code> or <code>dst</code> is <code>null</code>.
     */
    public AWTVideoSize(Rectangle src, Rectangle dst)
    {
        if (src == null)
        {
            throw new NullPointerException("Source rectangle MUST NOT be null!");
        }

        if (dst == null)
        {
            throw new NullPointerException("Destination rectangle MUST NOT be null!");
        }

        // Both rectangles are copied, so later changes to the caller's objects do not alter this
        // instance.
        this.source = new Rectangle(src);
        this.destination = new Rectangle(dst);
    }

    /**
     * Returns a copy of the source rectangle.
     * @return The source rectangle.
     */
    public Rectangle getSource()
    {
        // Returns a new copy on each call, so changing it does not affect this instance.
        return new Rectangle(source);
    }

    /**
     * Returns the destination rectangle used.
     * @return A copy of the destination rectangle.
     */
    public Rectangle getDestination()
    {
        return new Rectangle(destination);
    }

    /**
     * Get the horizontal scale used for this instance.
     * <p>
     * This value can be used to scale the horizontal dimensions of graphics to match
     * the destination rectangle.
     * 
     * @return The horizontal scale factor.
     */
    public float getXScale()
    {
        // Float division, e.g. 360 / 720 = 0.5; a source width of zero gives Infinity, or NaN when
        // the destination width is zero too.
        float scaleX = (float) getDestination().width / getSource().width;
        return scaleX;
    }

    /**
     * Get the vertical scale used for this instance.
     * <p>
     * This value can be used to scale the vertical dimensions of graphics to match
     * the destination rectangle.
     * 
     * @return The vertical scale factor.
     */
    public float getYScale()
    {
        // Same rule as getXScale, applied to the heights.
        float scaleY = (float) getDestination().height / getSource().height;
        return scaleY;
    }

    /**
     * @return The calculated hash code of this instance.
     */
    public int hashCode()
    {
        // Derived from toString, so instances with equal rectangles hash alike.
        return this.toString().hashCode();
    }

    /**
     * {@inheritDoc}
     * @return <code>true</code> iff the specified object is an <code>AWTVideoSize</code>
     *      with the same hash code as this object.
     */
    public boolean equals(Object obj)
    {
        if ((obj == null) || !(obj instanceof AWTVideoSize))
        {
            return false;
        }
        // Equality is decided by the hash codes alone, and those come from toString.
        return this.hashCode() == ((AWTVideoSize)obj).hashCode();
    }

    /**
     * Returns a <code>String</code> representation of this instance.
     * @return The <code>String</code> representation.
     */
    public String toString()
    {
        // Appends the scale factors, which are derived from the two rectangles.
        return "src[x=" + source.x + "," + "y=" + source.y + "," + "width="
                + source.width + "," + "height=" + source.height + "]"
                + "dst[x=" + destination.x + "," + "y=" + destination.y + ","
                + "width=" + destination.width + "," + "height="
                + destination.height + "]" + "scaleX=" + getXScale()
                + ", scaleY=" + getYScale();
    }

}
