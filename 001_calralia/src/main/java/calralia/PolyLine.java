package calralia;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A line through a list of nodes; its place is the box around them.
 */
public class PolyLine extends Element
{
    private List nodes = new ArrayList();

    public List getAllNodes()
    {
        // The live list. Changing it fires nothing.
        return nodes;
    }

    public void setAllNodes(List nodes)
    {
        // Keeps a copy. The event's new value is the caller's list, not the copy.
        this.nodes = new ArrayList(nodes);
        firePropertyChange("allNodes", null, nodes);
    }

    public Rectangle getBounds()
    {
        Rectangle r = null;
        for (Object node : nodes)
        {
            // The bounds pass through node centers: centers (0, 0) and (10, 5) give width 10 and
            // height 5.
            Point p = ((Node) node).getCenterLocation();
            if (r == null)
                r = new Rectangle(p);
            else
                r.add(p);
        }
        // With no nodes the result is an empty rectangle at (0, 0), so the getters give 0.
        return r == null ? new Rectangle() : r;
    }

    public double getX()
    {
        return getBounds().x;
    }

    public double getY()
    {
        return getBounds().y;
    }

    public int getWidth()
    {
        return getBounds().width;
    }

    public int getHeight()
    {
        return getBounds().height;
    }

    /** A polyline follows its nodes and is not placed on its own. */
    public void setLocation(double x, double y)
    {
    }
}
