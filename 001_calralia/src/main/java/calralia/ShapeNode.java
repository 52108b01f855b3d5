/*
 * Describes a node's outline as a list of points plus an optional list of PathIterator segment
 * types. getShape walks both lists together to build a GeneralPath, and once points exist the
 * bounds come from that path rather than from the node's x, y and size. Drawing options are stored
 * as client properties, so each one fires a client-property event.
 */
package calralia;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node drawn as a shape: its points are walked by its segment types (PathIterator.SEG_*), and
 * how it is drawn is kept in its custom-draw client properties.
 */
public class ShapeNode extends Node
{
    private List points = new ArrayList();

    /**
     * Integer segment types, each using a fixed number of points: a move or line uses one, a quad
     * two, a cubic three and a close none.
     */
    private List segments = new ArrayList();

    private int shapeNodeType;

    public void clear()
    {
        points = new ArrayList();
        segments = new ArrayList();
        // The setters fire "shape" with null values, so the event is always sent.
        firePropertyChange("shape", null, null);
    }

    public List getPoints()
    {
        return points;
    }

    public void setPoints(List points)
    {
        this.points = new ArrayList(points);
        firePropertyChange("shape", null, null);
    }

    public List getSegments()
    {
        return segments;
    }

    public void setSegments(List segments)
    {
        this.segments = new ArrayList(segments);
        firePropertyChange("shape", null, null);
    }

    public int getShapeNodeType()
    {
        return shapeNodeType;
    }

    public void setShapeNodeType(int shapeNodeType)
    {
        // Changing this fires no event.
        this.shapeNodeType = shapeNodeType;
    }

    public void putCustomDrawFill(boolean fill)
    {
        // Each custom-draw write fires a property change named "CP:" plus its key, for example
        // "CP:customdraw.fill".
        putClientProperty("customdraw.fill", Boolean.valueOf(fill));
    }

    public void putCustomDrawOutline(boolean outline)
    {
        putClientProperty("customdraw.outline", Boolean.valueOf(outline));
    }

    public void putCustomDrawGradient(boolean gradient)
    {
        putClientProperty("customdraw.gradient", Boolean.valueOf(gradient));
    }

    public void putCustomDrawOutlineStroke(String stroke)
    {
        putClientProperty("customdraw.outline.stroke", stroke);
    }

    public void putCustomDrawOutlineColor(Color color)
    {
        putClientProperty("customdraw.outline.color", color);
    }

    public void putCustomDrawFillColor(Color color)
    {
        putClientProperty("customdraw.fill.color", color);
    }

    public void putRenderAlpha(float alpha)
    {
        putClientProperty("render.alpha", Float.valueOf(alpha));
    }

    /** The path through the points; with no segment types the points are joined by lines. */
    public GeneralPath getShape()
    {
        GeneralPath path = new GeneralPath();
        Iterator it = points.iterator();
        // Without segment types the points form an open polyline: the first point moves, each
        // later point draws a line, and nothing closes the path.
        if (segments.isEmpty())
        {
            for (int i = 0; it.hasNext(); i++)
            {
                Point2D p = (Point2D) it.next();
                if (i == 0)
                    path.moveTo(p.getX(), p.getY());
                else
                    path.lineTo(p.getX(), p.getY());
            }
            return path;
        }
        for (Object type : segments)
        {
            // The segments and points must agree; a segment that needs more points than remain
            // makes next throw NoSuchElementException.
            switch (((Integer) type).intValue())
            {
            case PathIterator.SEG_MOVETO:
                Point2D m = (Point2D) it.next();
                path.moveTo(m.getX(), m.getY());
                break;
            case PathIterator.SEG_LINETO:
                Point2D l = (Point2D) it.next();
                path.lineTo(l.getX(), l.getY());
                break;
            case PathIterator.SEG_QUADTO:
                Point2D q1 = (Point2D) it.next(), q2 = (Point2D) it.next();
                path.quadTo(q1.getX(), q1.getY(), q2.getX(), q2.getY());
                break;
            case PathIterator.SEG_CUBICTO:
                Point2D c1 = (Point2D) it.next(), c2 = (Point2D) it.next(), c3 = (Point2D) it.next();
                path.curveTo(c1.getX(), c1.getY(), c2.getX(), c2.getY(), c3.getX(), c3.getY());
                break;
            // Any other value, SEG_CLOSE included, closes the current subpath and uses no point.
            // For example, MOVETO, LINETO, LINETO, CLOSE with points (0,0), (10,0) and (0,10)
            // gives a closed triangle.
            default:
                path.closePath();
            }
        }
        return path;
    }

    public Rectangle getBounds()
    {
        // Once points exist, the path's bounds win over x, y, width and height; points (5,5) and
        // (25,15) joined by a line give 5, 5, 20, 10 wherever the node is located.
        return points.isEmpty() ? super.getBounds() : getShape().getBounds();
    }
}
