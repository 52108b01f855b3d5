/*
 * Serves as the scroll pane's view for a TNetwork, reading zoom, filters, generators, selection
 * and markers from that network on every paint. Elements are drawn in model coordinates through a
 * zoom-scaled graphics copy, while the background and the markers get unscaled copies. When
 * auto-adjust is on, its preferred size is computed from the bounds of all elements at the current
 * zoom.
 */
package calralia.network;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import calralia.Element;
import calralia.Link;
import calralia.ShapeNode;
import calralia.network.background.Background;
import calralia.network.inputhandler.InputHandler;
import calralia.network.ui.Attachment;

/**
 * The canvas of a network: paints its current background, its links through their UI objects,
 * its nodes, then the marks of its canvas markers.
 */
public class NetworkRenderer extends JComponent
{
    private final TNetwork network;

    /**
     * Package-private, so only a network builds its canvas.
     */
    NetworkRenderer(TNetwork network)
    {
        this.network = network;
        // Opaque because paintComponent fills every pixel itself.
        setOpaque(true);
        setBackground(Color.WHITE);
        // Focusable so the focus request that DefaultInputHandler makes on a press can succeed.
        setFocusable(true);
    }

    /** Repaints a rectangle given in canvas (physical) coordinates. */
    public void repaintPhysicalBounds(Rectangle bounds)
    {
        repaint(bounds);
    }

    public Dimension getPreferredSize()
    {
        // An explicitly set preferred size, or auto-adjust turned off, takes precedence over the
        // computed size.
        if (!network.isEnableAutoAdjustCanvasSize() || isPreferredSizeSet())
            return super.getPreferredSize();
        // Starts as a zero-size rectangle at the origin, so the union always reaches back to
        // (0,0); hidden elements count too, since every element of the box is read.
        Rectangle all = new Rectangle();
        for (Iterator it = network.getDataBox().getAllElements().iterator(); it.hasNext();)
        {
            Rectangle r = ((Element) it.next()).getBounds();
            if (r != null)
                all.add(r);
        }
        double zoom = network.getZoom();
        // Scales the far corner by the zoom and adds a 20-pixel margin, e.g. elements reaching
        // x+width 400 and y+height 300 at zoom 1.5 give 620 by 470.
        return new Dimension((int) ((all.x + all.width) * zoom) + 20, (int) ((all.y + all.height) * zoom) + 20);
    }

    protected void paintComponent(Graphics graphics)
    {
        // Works on a copy, so the hints and colours set here don't carry into Swing's own painting
        // of the component.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Background background = network.getCurrentBackground();
        if (background != null)
            background.paint((Graphics2D) g.create(), network);
        Graphics2D scene = (Graphics2D) g.create();
        // Only this copy is scaled, so element geometry is given in model units while the
        // background and the markers stay in canvas pixels.
        scene.scale(network.getZoom(), network.getZoom());
        List elements = network.getDataBox().getAllElements();
        // Links are painted in a pass of their own before the other elements, so nodes cover link
        // ends; each element gets a fresh copy, so a composite or stroke set for one doesn't
        // affect the next.
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (e instanceof Link && network.isVisible(e))
                network.getLinkUI((Link) e).paintBody((Graphics2D) scene.create());
        }
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (!(e instanceof Link) && network.isVisible(e))
                paintElement((Graphics2D) scene.create(), e);
        }
        // A LinkedHashSet keeps the registration order of the markers, then appends the handler
        // markers, and drops duplicates, so a handler that is also registered as a marker is
        // painted once.
        Set markers = new LinkedHashSet(network.getCanvasMarkers());
        if (network.getInteractionMode() != null)
        {
            InputHandler[] handlers = network.getInteractionMode().getHandlers();
            for (int i = 0; i < handlers.length; i++)
                if (handlers[i] instanceof CanvasMarker)
                    markers.add(handlers[i]);
        }
        for (Iterator it = markers.iterator(); it.hasNext();)
            ((CanvasMarker) it.next()).mark((Graphics2D) g.create());
        g.dispose();
    }

    /**
     * Draws a ShapeNode from its client properties and any other element as its bounds rectangle,
     * then its label; the alpha composite also applies to the label, since it shares the same
     * graphics.
     */
    private void paintElement(Graphics2D g, Element e)
    {
        boolean selected = network.getSelectionModel().isSelected(e);
        if (e instanceof ShapeNode)
        {
            ShapeNode node = (ShapeNode) e;
            Shape shape = node.getShape();
            Object alpha = node.getClientProperty("render.alpha");
            // Only a Float value is used; any other type leaves the element fully opaque.
            if (alpha instanceof Float)
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((Float) alpha).floatValue()));
            // The fill is drawn only when the property is Boolean.TRUE, in light gray unless a
            // Color is given.
            if (Boolean.TRUE.equals(node.getClientProperty("customdraw.fill")))
            {
                Object fill = node.getClientProperty("customdraw.fill.color");
                g.setColor(fill instanceof Color ? (Color) fill : Color.LIGHT_GRAY);
                g.fill(shape);
            }
            // The outline is drawn unless the property is exactly Boolean.FALSE, and selection
            // forces it; the colour is the select colour, else the outline property, else the
            // border colour.
            if (!Boolean.FALSE.equals(node.getClientProperty("customdraw.outline")) || selected)
            {
                Object outline = node.getClientProperty("customdraw.outline.color");
                g.setColor(selected ? network.getSelectColor(e) : outline instanceof Color ? (Color) outline : e.getBorderColor());
                g.setStroke(new BasicStroke(strokeWidth(node.getClientProperty("customdraw.outline.stroke"))));
                g.draw(shape);
            }
        }
        else
        {
            Rectangle r = e.getBounds();
            // The generator's result is used only when it is a Color; without a generator, or for
            // any other result, the fixed default colour is used.
            Object body = network.getElementBodyColorGenerator() == null ? null : network.getElementBodyColorGenerator().generate(e);
            g.setColor(body instanceof Color ? (Color) body : new Color(0xC8DCF0));
            g.fill(r);
            g.setColor(selected ? network.getSelectColor(e) : e.getBorderColor());
            // A selected element gets a 2-pixel border instead of 1.
            g.setStroke(new BasicStroke(selected ? 2 : 1));
            g.draw(r);
        }
        // A new attachment is built on each paint from the generated label's text, and a paint
        // filter, if set, can veto it.
        Object label = network.getElementLabelGenerator() == null ? null : network.getElementLabelGenerator().generate(e);
        if (label != null)
        {
            Attachment attachment = new Attachment(e, label.toString());
            if (network.getPaintAttachmentFilter() == null || network.getPaintAttachmentFilter().isPaintable(attachment))
                attachment.paint(g);
        }
    }

    /** The width of a stroke named like "solid.2"; 1 when the name has no number. */
    private static float strokeWidth(Object stroke)
    {
        // "solid.2" yields the text after the last dot, "2", and so 2.0; "solid" has no dot, so
        // the whole name fails to parse and gives 1; null becomes "", which also fails and gives
        // 1.
        String name = stroke == null ? "" : stroke.toString();
        try
        {
            return Float.parseFloat(name.substring(name.lastIndexOf('.') + 1));
        }
        catch (NumberFormatException ex)
        {
            return 1;
        }
    }
}
