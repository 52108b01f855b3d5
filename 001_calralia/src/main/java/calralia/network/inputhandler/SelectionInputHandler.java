/*
 * Drives a network's selection model from the mouse. A left press on an element selects it, and a
 * left press on empty canvas starts a rectangle drag through the superclass. The dragged rectangle
 * then adds every visible element whose bounds it encloses to the current selection.
 */
package calralia.network.inputhandler;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.DataBoxSelectionModel;
import calralia.Element;
import calralia.network.TNetwork;

/**
 * Selects the element clicked (adding to the selection with shift or ctrl), and the visible
 * elements inside a dragged rectangle.
 */
public class SelectionInputHandler extends RectangleInputHandler
{
    public SelectionInputHandler(TNetwork network)
    {
        super(network);
    }

    public void mousePressed(MouseEvent e)
    {
        // Other buttons neither change the selection nor start a rectangle.
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        DataBoxSelectionModel model = network.getSelectionModel();
        Element element = network.getElementPhysicalAt(e.getPoint());
        boolean append = e.isShiftDown() || e.isControlDown();
        if (element == null)
        {
            if (!append)
                model.clearSelection();
            // Only a press on empty canvas records a start point, so a press on an element never
            // begins a rectangle drag.
            super.mousePressed(e);
        }
        else if (!model.isSelected(element))
        {
            // Reached only for an element not yet selected; clicking an already selected element
            // leaves a multi-selection untouched.
            if (!append)
                model.clearSelection();
            model.appendSelection(element);
        }
    }

    public void rectangleProcess(TNetwork network, Rectangle rectangle)
    {
        double zoom = network.getZoom();
        // The rectangle arrives in canvas pixels, and dividing by zoom gives element coordinates,
        // truncated by the int casts. For example, at zoom 2 a drag at (100,40) sized 60×20
        // becomes (50,20) sized 30×10.
        Rectangle logical = new Rectangle((int) (rectangle.x / zoom), (int) (rectangle.y / zoom), (int) (rectangle.width / zoom), (int) (rectangle.height / zoom));
        // Starts from the current selection, which is empty unless shift or ctrl kept it at the
        // press; the contains check adds each element only once.
        List inside = new ArrayList(network.getSelectionModel().getAllSelectedElement());
        for (Iterator it = network.getDataBox().getAllElements().iterator(); it.hasNext();)
        {
            Element element = (Element) it.next();
            Rectangle bounds = element.getBounds();
            // union, not contains(): a straight link's bounds have no width or no height
            if (network.isVisible(element) && bounds != null && logical.union(bounds).equals(logical) && !inside.contains(element))
                inside.add(element);
        }
        network.getSelectionModel().setSelection(inside);
    }
}
