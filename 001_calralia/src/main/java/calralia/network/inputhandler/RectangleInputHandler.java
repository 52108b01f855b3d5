/*
 * Tracks a press, drag and release as two points. Each drag repaints the area the rectangle
 * covered before and after the move, and mark draws the dashed outline when the canvas paints its
 * markers. On release the finished rectangle goes to the subclass. A press must come first:
 * without a pressed point, drags are ignored and a release only resets.
 */
package calralia.network.inputhandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.network.CanvasMarker;
import calralia.network.TNetwork;

/**
 * Drags out a rectangle on the canvas, marks it while dragging and hands it to
 * rectangleProcess on release.
 */
public abstract class RectangleInputHandler extends InputAdapter implements CanvasMarker
{
    protected TNetwork network;

    /**
     * Null until a press, and cleared again on every release.
     */
    protected Point mousePressedPoint;

    /**
     * Null until the first drag after a press, so a click without a drag never reaches
     * rectangleProcess.
     */
    protected Point mouseCurrentPoint;

    public RectangleInputHandler(TNetwork network)
    {
        this.network = network;
    }

    public void mousePressed(MouseEvent e)
    {
        mousePressedPoint = e.getPoint();
        mouseCurrentPoint = null;
    }

    public void mouseDragged(MouseEvent e)
    {
        if (mousePressedPoint == null)
            return;
        // Repainting the old bounds before moving the corner erases the previous outline, and the
        // second repaint draws the new one.
        repaintRectangle();
        mouseCurrentPoint = e.getPoint();
        repaintRectangle();
    }

    public void mouseReleased(MouseEvent e)
    {
        if (mousePressedPoint != null && mouseCurrentPoint != null)
        {
            // Erases the outline before the subclass acts on the rectangle.
            repaintRectangle();
            rectangleProcess(network, CalraLiaUtil.getRectangle(mousePressedPoint, mouseCurrentPoint));
        }
        mousePressedPoint = null;
        mouseCurrentPoint = null;
    }

    public void mark(Graphics2D g)
    {
        if (mousePressedPoint != null && mouseCurrentPoint != null)
        {
            g.setColor(Color.BLUE);
            g.setStroke(CalraLiaConst.DASHED_STROKE);
            g.draw(CalraLiaUtil.getRectangle(mousePressedPoint, mouseCurrentPoint));
        }
    }

    private void repaintRectangle()
    {
        if (mouseCurrentPoint != null)
        {
            Rectangle r = CalraLiaUtil.getRectangle(mousePressedPoint, mouseCurrentPoint);
            // A margin of 2 pixels on every side makes the repaint cover the outline drawn along
            // the border.
            r.grow(2, 2);
            network.getRenderer().repaintPhysicalBounds(r);
        }
    }

    /** The rectangle dragged out, in canvas (physical) coordinates. */
    public abstract void rectangleProcess(TNetwork network, Rectangle rectangle);
}
