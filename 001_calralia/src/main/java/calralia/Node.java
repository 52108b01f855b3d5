/*
 * Stores its own double position and an integer size, 30 by 30 by default.
 */
package calralia;

import java.awt.geom.Point2D;

/**
 * An element with its own location and size.
 */
public class Node extends Element
{
    private double x;

    private double y;

    private int width = 30;

    private int height = 30;

    public Node()
    {
    }

    public Node(Object id)
    {
        setID(id);
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public void setLocation(double x, double y)
    {
        // The old location is captured before the fields change, so the event carries both points.
        Point2D old = getLocation();
        this.x = x;
        this.y = y;
        firePropertyChange("location", old, getLocation());
    }

    public Point2D getLocation()
    {
        // Builds a new point on each call, so callers cannot move the node through it.
        return new Point2D.Double(x, y);
    }

    public void setLocation(Point2D location)
    {
        setLocation(location.getX(), location.getY());
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
        // Fires with null old and new values, so PropertyChangeSupport always sends it, even when
        // the size is unchanged.
        firePropertyChange("size", null, null);
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
        firePropertyChange("size", null, null);
    }
}
