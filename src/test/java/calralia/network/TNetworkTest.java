/*
 * Exercises TNetwork through its canvas and element UIs. The tests cover wire hops at crossings,
 * paint order, hit testing under zoom and visibility filters, toolbar building, interaction-mode
 * replacement, the popup generator and rectangle selection with dragging. Each test builds its own
 * TDataBox and network, so no state is shared between tests.
 */
package calralia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.junit.Test;

import calralia.Link;
import calralia.Node;
import calralia.ShapeLink;
import calralia.TDataBox;
import calralia.Wire;
import calralia.gis.internal.GisModuleInitializer;
import calralia.network.background.Background;
import calralia.network.inputhandler.InputAdapter;
import calralia.network.inputhandler.InputHandler;
import calralia.network.ui.WireUI;

public class TNetworkTest
{
    /**
     * A 20 x 20 node with its top-left corner at (x, y), added to the box.
     */
    private static Node node(TDataBox box, int x, int y)
    {
        Node node = new Node();
        node.setWidth(20);
        node.setHeight(20);
        node.setLocation(x, y);
        box.addElement(node);
        return node;
    }

    /**
     * Counts the quadratic segments of the wire's path. The tests below expect one segment per
     * hop.
     */
    private static int quads(WireUI ui)
    {
        int quads = 0;
        for (PathIterator it = ui.getPath().getPathIterator(null); !it.isDone(); it.next())
            if (it.currentSegment(new double[6]) == PathIterator.SEG_QUADTO)
                quads++;
        return quads;
    }

    @Test
    public void wireHopsOverTheLinksItCrosses()
    {
        TDataBox box = new TDataBox();
        // The wire runs between the node centres (10,100) and (210,100). The links below cross it
        // at x=60 and x=160, while the one at x=310 lies beyond its end.
        Wire wire = new Wire(node(box, 0, 90), node(box, 200, 90));
        box.addElement(wire);
        box.addElement(new Link(node(box, 50, 0), node(box, 50, 200)));
        box.addElement(new Link(node(box, 150, 0), node(box, 150, 200)));
        box.addElement(new Link(node(box, 300, 0), node(box, 300, 200)));
        TNetwork network = new TNetwork(box);
        WireUI ui = (WireUI) network.getLinkUI(wire);
        // Repeated calls return the same cached UI, so hops computed by it can be checked after
        // the radian changes.
        assertSame(ui, network.getLinkUI(wire));
        // With no hop radian set, the wire is drawn without hops.
        assertEquals(0, quads(ui));
        // A radian of 5 turns on hops: one at each of the two crossings within the wire's span.
        wire.putWireRadian(5);
        assertEquals(2, quads(ui));
        // The first intersection's control point sits on the first crossing, x=60.
        assertEquals(60, ((calralia.IntersectionPoint) ui.intersectionList.get(0)).getCp().getX(), 0);
        // the path runs left to right, over each crossing and never back
        double lastX = -1;
        for (PathIterator it = ui.getPath().getPathIterator(null); !it.isDone(); it.next())
        {
            double[] c = new double[6];
            int type = it.currentSegment(c);
            // A quad's end point is in c[2] and c[3]; for the other segment types the point is in
            // c[0] and c[1].
            double x = type == PathIterator.SEG_QUADTO ? c[2] : c[0];
            assertTrue(x >= lastX);
            lastX = x;
        }
    }

    /** A node centred at (x, y). */
    private static Node at(TDataBox box, int x, int y)
    {
        return node(box, x - 10, y - 10);
    }

    /**
     * The hop radian is set before the wire joins the box, so the wire's first UI already draws
     * hops.
     */
    private static Wire wire(TDataBox box, Node from, Node to)
    {
        Wire wire = new Wire(from, to);
        wire.putWireRadian(5);
        box.addElement(wire);
        return wire;
    }

    @Test
    public void wiresAtAnyAngleHopAtEveryCrossingAndNowhereElse()
    {
        TDataBox box = new TDataBox();
        // The diagonal runs from (15,55) to (455,511). It crosses the link at y=415, the straight
        // link at x=200 and the vertical leg of the bent link at x=300, for 3 hops.
        Node p = at(box, 15, 55), q = at(box, 455, 511), r = at(box, 100, 650);
        Wire diagonal = wire(box, p, q);
        Wire horizontal = wire(box, r, at(box, 820, 650));
        Wire vertical = wire(box, at(box, 850, 20), at(box, 850, 700));
        // the diagonal meets this one at a y computed one bit off 415
        box.addElement(new Link(at(box, 15, 415), at(box, 915, 415)));
        box.addElement(new ShapeLink(at(box, 200, 20), at(box, 200, 700)));
        ShapeLink bent = new ShapeLink(at(box, 300, 20), at(box, 900, 680));
        bent.setPoints(Arrays.asList(new Point(300, 680)));
        box.addElement(bent);
        // These links share an end node with a wire. Such a touch is not a crossing and must add
        // no hop.
        box.addElement(new Link(q, at(box, 700, 511)));
        box.addElement(new Link(r, at(box, 100, 300)));
        Node loop = at(box, 800, 100);
        // A link from a node to itself, away from every wire, which must add no hop.
        box.addElement(new Link(loop, loop));
        TNetwork network = new TNetwork(box);
        assertEquals(3, quads((WireUI) network.getLinkUI(diagonal)));
        // The horizontal wire crosses only x=200 and x=300, and it ends at 820, short of the
        // vertical wire. The vertical wire crosses only y=415 and the bent link's lower leg at
        // y=680.
        assertEquals(2, quads((WireUI) network.getLinkUI(horizontal)));
        assertEquals(2, quads((WireUI) network.getLinkUI(vertical)));
        // a wire between stacked nodes has no length: it paints with no hop
        TDataBox stackedBox = new TDataBox();
        Wire stacked = wire(stackedBox, at(stackedBox, 50, 50), at(stackedBox, 50, 50));
        TNetwork stackedNetwork = new TNetwork(stackedBox);
        // The canvas is sized and painted so that the zero-length wire goes through painting as
        // well as path building.
        stackedNetwork.getCanvas().setSize(100, 100);
        stackedNetwork.getCanvas().paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics());
        assertEquals(0, quads((WireUI) stackedNetwork.getLinkUI(stacked)));
    }

    @Test
    public void canvasPaintsBackgroundThenLinksThenNodesThenMarkers()
    {
        TDataBox box = new TDataBox();
        Link link = new Link(node(box, 0, 0), node(box, 100, 0));
        link.setBorderColor(Color.RED);
        box.addElement(link);
        TNetwork network = new TNetwork(box);
        final List painted = new ArrayList();
        // Only the background and the marker record themselves. Links and nodes are checked
        // through pixels.
        network.setBackground((Background) (g, n) -> painted.add("background"));
        network.addCanvasMarker(g -> painted.add("marker"));
        JComponent canvas = network.getCanvas();
        canvas.setSize(200, 100);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        canvas.paint(g);
        assertEquals(Arrays.asList("background", "marker"), painted);
        // (50,10) lies between the nodes, which span x 0 to 20 and 100 to 120, on the line joining
        // their centres at y=10. So it shows the link's red border.
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 10));
        // (10,10) is inside the first node, which is painted over the link.
        assertEquals(new Color(0xC8DCF0).getRGB(), image.getRGB(10, 10));
        link.setLinkWidth(6);
        canvas.paint(g);
        // At width 6 the stroke reaches y=12, 2 pixels below the centre line.
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 12));
    }

    @Test
    public void elementsAreFoundAtPhysicalPointsThroughZoomAndFilters()
    {
        TDataBox box = new TDataBox();
        Node a = node(box, 100, 100);
        Link link = new Link(a, node(box, 200, 100));
        box.addElement(link);
        TNetwork network = new TNetwork(box);
        // At zoom 2 a physical point maps to half its coordinates: (220,220) becomes (110,110),
        // inside node a, which spans 100 to 120.
        network.setZoom(2);
        assertSame(a, network.getElementPhysicalAt(new Point(220, 220)));
        // (300,220) becomes (150,110), on the link between the centres (110,110) and (210,110).
        // (110,110) becomes (55,55), where there is nothing.
        assertSame(link, network.getElementPhysicalAt(new Point(300, 220)));
        assertNull(network.getElementPhysicalAt(new Point(110, 110)));
        ShapeLink bent = new ShapeLink(node(box, 400, 100), node(box, 400, 300));
        bent.setPoints(Arrays.asList(new Point(500, 110), new Point(500, 310)));
        box.addElement(bent);
        // (1000,420) becomes (500,210), on the bend's vertical leg at x=500.
        assertSame(bent, network.getElementPhysicalAt(new Point(1000, 420)));
        // (900,420) becomes (450,210), between the straight line of the bent link's ends at x=410
        // and the bend itself, so hit testing follows the bend.
        assertNull(network.getElementPhysicalAt(new Point(900, 420)));
        network.addVisibleFilter(e -> e != a);
        assertFalse(network.isVisible(a));
        // (210,210) becomes (105,105), inside the hidden node a and short of the link's start at
        // x=110.
        assertNull(network.getElementPhysicalAt(new Point(210, 210)));
    }

    @Test
    public void toolbarIsMadeFromRegisteredButtonsAndInteractionModeReplacesHandlers()
    {
        // Registers the GIS buttons that the toolbar looks up by id.
        GisModuleInitializer.init();
        TNetwork network = new TNetwork();
        network.setToolbarByName("TileGisClientToolbar");
        // nine of its twelve ids name registered buttons (Print, PrintPreview and ExportImage do not)
        assertEquals(9, network.getDefaultButtonGroup().getButtonCount());
        // The handlers of the current mode are kept so the test can check that they come off the
        // canvas.
        InputHandler[] installed = network.getInteractionMode().getHandlers();
        InputHandler handler = new InputAdapter();
        network.setInteractionMode(new InteractionMode(new InputHandler[] { handler }));
        // Setting a mode installs its handlers as mouse and motion listeners and removes those of
        // the previous mode.
        List listeners = Arrays.asList(network.getCanvas().getMouseListeners());
        assertTrue(listeners.contains(handler));
        assertTrue(Arrays.asList(network.getCanvas().getMouseMotionListeners()).contains(handler));
        for (int i = 0; i < installed.length; i++)
            assertFalse(listeners.contains(installed[i]));
    }

    private static void mouse(JComponent canvas, int id, int x, int y, int modifiers)
    {
        // Dispatched through the canvas so that its installed listeners receive the event.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void popupTriggerOnTheCanvasAsksTheGeneratorForItsMenu()
    {
        TNetwork network = new TNetwork();
        final List asked = new ArrayList();
        network.setPopupMenuGenerator((view, e) -> {
            asked.add(e);
            return new JPopupMenu();
        });
        JComponent canvas = network.getCanvas();
        // The press is flagged as a popup trigger, and the generator must receive this exact event
        // once.
        MouseEvent press = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 30, 40, 1, true, MouseEvent.BUTTON3);
        canvas.dispatchEvent(press);
        assertEquals(Arrays.asList(press), asked);
    }

    @Test
    public void defaultModeSelectsByRectangleAndDragsTheSelection()
    {
        TDataBox box = new TDataBox();
        Node a = node(box, 10, 10);
        Node b = node(box, 50, 10);
        Link ab = new Link(a, b);
        box.addElement(ab);
        Node far = node(box, 300, 300);
        TNetwork network = new TNetwork(box);
        final List events = new ArrayList();
        network.addInteractionListener(events::add);
        JComponent canvas = network.getCanvas();
        int left = InputEvent.BUTTON1_DOWN_MASK;
        // The drag from (0,0) to (100,50) encloses a (10 to 30) and b (50 to 70, y 10 to 30) but
        // not far. The selection lists a, b, then the link between them.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, left);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 100, 50, left);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 100, 50, 0);
        assertEquals(Arrays.asList(a, b, ab), network.getSelectionModel().getAllSelectedElement());
        // Pressing at (15,15), inside the selected a, and dragging by (10,20) moves the whole
        // selection. a goes from (10,10) to (20,30) and b from (50,10) to (60,30), while far stays
        // put.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 15, 15, left);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 25, 35, left);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 25, 35, 0);
        assertEquals(20, a.getX(), 0);
        assertEquals(30, b.getY(), 0);
        assertEquals(300, far.getX(), 0);
        // The rectangle selection fires no interaction event; the move fires exactly one, whose
        // source is the selection model.
        assertEquals(1, events.size());
        InteractionEvent moved = (InteractionEvent) events.get(0);
        assertEquals(InteractionEvent.ELEMENTS_MOVED, moved.getType());
        assertSame(network.getSelectionModel(), moved.getSource());
    }
}
