/*
 * Holds bend points; setPoints copies the list and fires "points".
 */
package calralia;

import java.util.ArrayList;
import java.util.List;

/**
 * A link drawn through bend points between its agents.
 */
public class ShapeLink extends Link
{
    private List points = new ArrayList();

    public ShapeLink()
    {
    }

    public ShapeLink(Node from, Node to)
    {
        super(from, to);
    }

    public List getPoints()
    {
        // The live list; editing it fires no event.
        return points;
    }

    public void setPoints(List points)
    {
        // Stores a copy, but the event's new value is the caller's list.
        this.points = new ArrayList(points);
        firePropertyChange("points", null, points);
    }
}
