package calralia.network.ui;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.Element;
import calralia.Link;
import calralia.ShapeLink;
import calralia.network.TNetwork;

/**
 * Draws a link of a network: by default the straight line from the centre of its from agent to
 * the centre of its to agent, through a shape link's bend points in order. Links between the same
 * two nodes form a bundle, whose first link is its agent.
 */
public class LinkUI
{
    protected TNetwork network;

    protected Point centerPoint;

    protected GeneralPath path;

    protected int linkWidth;

    private final Link link;

    /** The links between the same two nodes, this one among them; taken again after invalidateShape(). */
    private List bundle;

    public LinkUI(TNetwork network, Link link)
    {
        this.network = network;
        this.link = link;
        // The width is read here and in invalidateShape only, so a later change of the link's
        // width shows only after invalidateShape.
        this.linkWidth = link.getLinkWidth();
    }

    public Link getLink()
    {
        return link;
    }

    public Element getElement()
    {
        return link;
    }

    public Point getFromPoint()
    {
        return link.getFromAgent().getCenterLocation();
    }

    public Point getToPoint()
    {
        return link.getToAgent().getCenterLocation();
    }

    public GeneralPath getPath()
    {
        if (path == null)
        {
            Point from = getFromPoint();
            Point to = getToPoint();
            path = new GeneralPath();
            path.moveTo(from.x, from.y);
            // Bend points are visited in list order, between the from and to centres.
            if (link instanceof ShapeLink)
                for (Iterator it = ((ShapeLink) link).getPoints().iterator(); it.hasNext();)
                {
                    Point2D point = (Point2D) it.next();
                    path.lineTo(point.getX(), point.getY());
                }
            path.lineTo(to.x, to.y);
        }
        return path;
    }

    /** Drops the cached path, to be built again from the agents' places on the next paint, and takes the link's width again. */
    public void invalidateShape()
    {
        linkWidth = link.getLinkWidth();
        path = null;
        centerPoint = null;
        bundle = null;
    }

    public void paintBody(Graphics2D g)
    {
        // At least one pixel, so a link of width 0 or less is still drawn.
        g.setStroke(new BasicStroke(Math.max(linkWidth, 1)));
        g.setColor(network.getSelectionModel().isSelected(link) ? network.getSelectColor(link) : link.getBorderColor());
        g.draw(getPath());
    }

    private List getBundle()
    {
        if (bundle != null)
            return bundle;
        bundle = new ArrayList();
        for (Iterator it = network.getDataBox().getAllElements().iterator(); it.hasNext();)
        {
            Object e = it.next();
            if (e instanceof Link)
            {
                Link l = (Link) e;
                if ((l.getFromAgent() == link.getFromAgent() && l.getToAgent() == link.getToAgent())
                        || (l.getFromAgent() == link.getToAgent() && l.getToAgent() == link.getFromAgent()))
                    bundle.add(l);
            }
        }
        return bundle;
    }

    public int getBundleIndex()
    {
        // A link missing from the data box gives -1, clamped to 0, so it counts as the bundle's
        // agent.
        return Math.max(getBundle().indexOf(link), 0);
    }

    public int getBundleSize()
    {
        // Never 0, even when the link is not in the data box.
        return Math.max(getBundle().size(), 1);
    }

    public boolean isBundleAgent()
    {
        return getBundleIndex() == 0;
    }
}
