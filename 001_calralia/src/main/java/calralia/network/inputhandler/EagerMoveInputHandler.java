/*
 * Acts as one handler in a network's chain, keeping the last mouse point between events: a left
 * press on an element that is already selected arms the drag. Each drag event then moves every
 * selected non-link element by the mouse delta in model units. Release fires the event only if a
 * drag happened, and resets the state.
 */
package calralia.network.inputhandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.Link;
import calralia.network.InteractionEvent;
import calralia.network.TNetwork;

/**
 * Drags the selected elements when the press is on one of them; fires ELEMENTS_MOVED when they
 * are dropped.
 */
public class EagerMoveInputHandler extends InputAdapter
{
    private final TNetwork network;

    private Point lastPoint;

    private boolean moved;

    public EagerMoveInputHandler(TNetwork network)
    {
        this.network = network;
    }

    public void mousePressed(MouseEvent e)
    {
        Element element = network.getElementPhysicalAt(e.getPoint());
        // A null point disarms the drag, which happens for a press on empty space, on an
        // unselected element, or with another button.
        lastPoint = SwingUtilities.isLeftMouseButton(e) && element != null && network.getSelectionModel().isSelected(element) ? e.getPoint() : null;
        moved = false;
    }

    public void mouseDragged(MouseEvent e)
    {
        if (lastPoint == null)
            return;
        // Pixel deltas are divided by the zoom, e.g. 30 pixels at zoom 1.5 move elements 20 model
        // units.
        double dx = (e.getX() - lastPoint.x) / network.getZoom();
        double dy = (e.getY() - lastPoint.y) / network.getZoom();
        for (Iterator it = network.getSelectionModel().getAllSelectedElement().iterator(); it.hasNext();)
        {
            Element element = (Element) it.next();
            if (!(element instanceof Link))
                element.setLocation(element.getX() + dx, element.getY() + dy);
        }
        // Updated on each event, so each delta counts only the movement since the previous drag
        // event.
        lastPoint = e.getPoint();
        moved = true;
        if (network.isEnableAutoScroll())
            network.getCanvas().scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
    }

    public void mouseReleased(MouseEvent e)
    {
        // A press and release with no drag in between fires nothing.
        if (moved)
            network.fireInteraction(new InteractionEvent(network.getSelectionModel(), InteractionEvent.ELEMENTS_MOVED));
        lastPoint = null;
        moved = false;
    }
}
