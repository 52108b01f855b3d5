/*
 * Checks that an InterceptedLink's path is cut to the rectangle held in the network's "viewport"
 * client property. It also checks that links ending on the viewport edge, or crossing it through
 * its corners, still get clipped paths and that painting then reaches the nodes.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.Test;

import calralia.Node;
import calralia.TDataBox;
import calralia.gis.link.InterceptedLink;
import calralia.gis.link.InterceptedLinkUI;
import calralia.network.TNetwork;
import calralia.network.ui.LinkUI;

public class InterceptedLinkTest
{
    @Test
    public void interceptedLinkIsClippedToTheNetworkViewport()
    {
        TDataBox box = new TDataBox();
        Node from = new Node();
        from.setLocation(0, 40);
        Node to = new Node();
        to.setLocation(300, 40);
        box.addElement(from);
        box.addElement(to);
        InterceptedLink link = new InterceptedLink(from, to);
        box.addElement(link);
        TNetwork network = new TNetwork(box);
        // The path is clipped to this client property, not to the canvas size. The link runs from
        // (0,40) to (300,40), so only its first 100 pixels fall inside.
        network.putClientProperty("viewport", new Rectangle(0, 0, 100, 100));
        LinkUI ui = network.getLinkUI(link);
        assertTrue(ui instanceof InterceptedLinkUI);
        // The right end stops at the viewport edge x=100 even though the target node sits at
        // x=300.
        assertEquals(100, ui.getPath().getBounds().getMaxX(), 0);
        // The same ui object is asked again after the property changes, and its path now ends at
        // 200. The test therefore expects getPath to follow the current viewport rather than the
        // one in place when the UI was made.
        network.putClientProperty("viewport", new Rectangle(0, 0, 200, 100));
        assertEquals(200, ui.getPath().getBounds().getMaxX(), 0);
    }

    /**
     * Builds a 20 x 20 node centred on (x, y). setLocation places the top-left corner, so it goes
     * back by half the size, 10, on each axis.
     */
    private static Node at(TDataBox box, int x, int y)
    {
        Node node = new Node();
        node.setWidth(20);
        node.setHeight(20);
        node.setLocation(x - 10, y - 10);
        box.addElement(node);
        return node;
    }

    @Test
    public void linksWithAnEndOnTheEdgeOrThroughACornerPaintAndTheViewGoesOn()
    {
        TDataBox box = new TDataBox();
        // type 0 is inset by the parallel offset, 10: it starts at (0,50), on the left edge
        InterceptedLink edge = new InterceptedLink(at(box, -10, 50), at(box, 200, 50));
        box.addElement(edge);
        // The corner link runs along y = x from (-60,-60) to (160,160), so it enters and leaves
        // the viewport exactly at (0,0) and (100,100). Its clipped bounds are therefore the whole
        // viewport.
        InterceptedLink corner = new InterceptedLink(at(box, -60, -60), at(box, 160, 160));
        corner.setLinkType(1);
        box.addElement(corner);
        // Centred at (50,80), away from the edge link at y=50 and the diagonal, so the pixel
        // sampled below is painted only by the node.
        Node node = at(box, 50, 80);
        TNetwork network = new TNetwork(box);
        network.putClientProperty("viewport", new Rectangle(0, 0, 100, 100));
        JComponent canvas = network.getCanvas();
        // The canvas is sized to match the image, because a canvas with no size would paint
        // nothing.
        canvas.setSize(100, 100);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.createGraphics());
        // getBounds2D().getBounds() keeps the zero height of a horizontal path: from (0,50) to
        // (100,50) the result is (0,50,100,0).
        assertEquals(new Rectangle(0, 50, 100, 0), network.getLinkUI(edge).getPath().getBounds2D().getBounds());
        assertEquals(new Rectangle(0, 0, 100, 100), network.getLinkUI(corner).getPath().getBounds());
        // The pixel is (50,75), inside the node. The test expects 0xC8DCF0 there, the colour
        // TNetworkTest also expects inside a node, which shows that painting reached the nodes
        // after both edge cases.
        assertEquals(new Color(0xC8DCF0).getRGB(), image.getRGB((int) node.getX() + 10, (int) node.getY() + 5));
    }
}
