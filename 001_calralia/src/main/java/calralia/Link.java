/*
 * Connects a from node to a to node. Its bounds span the two agents' centres, and its x, y, width
 * and height are read from those bounds, with zeros while either agent is missing. The setters for
 * the agents, the type and the width fire property changes; the shape-frozen flag does not.
 */
package calralia;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * An element joining two nodes; its place is that of its two agents.
 */
public class Link extends Element
{
    private Node fromAgent;

    private Node toAgent;

    private int linkType;

    private int linkWidth = 1;

    private boolean shapeFrozen;

    public Link()
    {
    }

    public Link(Object id)
    {
        setID(id);
    }

    public Link(Node from, Node to)
    {
        // Sets the fields directly, so no property change fires during construction.
        this.fromAgent = from;
        this.toAgent = to;
    }

    public String getUIClassID()
    {
        // Names the UI class that paints links, as a string.
        return "calralia.network.ui.LinkUI";
    }

    public Node getFromAgent()
    {
        return fromAgent;
    }

    public void setFromAgent(Node fromAgent)
    {
        Node old = this.fromAgent;
        this.fromAgent = fromAgent;
        firePropertyChange("fromAgent", old, fromAgent);
    }

    public Node getToAgent()
    {
        return toAgent;
    }

    public void setToAgent(Node toAgent)
    {
        Node old = this.toAgent;
        this.toAgent = toAgent;
        firePropertyChange("toAgent", old, toAgent);
    }

    public int getLinkType()
    {
        return linkType;
    }

    public void setLinkType(int linkType)
    {
        int old = this.linkType;
        this.linkType = linkType;
        firePropertyChange("linkType", old, linkType);
    }

    public int getLinkWidth()
    {
        return linkWidth;
    }

    public void setLinkWidth(int linkWidth)
    {
        int old = this.linkWidth;
        this.linkWidth = linkWidth;
        firePropertyChange("linkWidth", old, linkWidth);
    }

    public boolean isShapeFrozen()
    {
        return shapeFrozen;
    }

    public void setShapeFrozen(boolean shapeFrozen)
    {
        this.shapeFrozen = shapeFrozen;
    }

    public Rectangle getBounds()
    {
        // Null until both agents are set; the getters below turn that into zeros.
        if (fromAgent == null || toAgent == null)
            return null;
        // A zero-size rectangle at the from centre grows to include the to centre: centres (10,20)
        // and (40,5) give x 10, y 5, width 30 and height 15.
        Rectangle r = new Rectangle(fromAgent.getCenterLocation());
        r.add(toAgent.getCenterLocation());
        return r;
    }

    /**
     * Unlike getBounds, this needs both agents to be set.
     */
    public Point getCenterLocation()
    {
        Point from = fromAgent.getCenterLocation();
        Point to = toAgent.getCenterLocation();
        // An integer midpoint, truncated: centres (10,20) and (41,5) give (25,12).
        return new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
    }

    public double getX()
    {
        Rectangle r = getBounds();
        return r == null ? 0 : r.x;
    }

    public double getY()
    {
        Rectangle r = getBounds();
        return r == null ? 0 : r.y;
    }

    public int getWidth()
    {
        Rectangle r = getBounds();
        return r == null ? 0 : r.width;
    }

    public int getHeight()
    {
        Rectangle r = getBounds();
        return r == null ? 0 : r.height;
    }

    /** A link follows its agents and is not placed on its own. */
    public void setLocation(double x, double y)
    {
    }
}
