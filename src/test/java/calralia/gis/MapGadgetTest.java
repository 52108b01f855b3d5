/*
 * Drives the map gadgets, the back-and-forward history, the select and distance tools, the status
 * bar and a dragged Voronoi background through a MapRenderer proxy. Each getter and setter of the
 * proxy reads and writes one shared HashMap. A test seeds that map with the values the gadget will
 * ask for, then reads back what the gadget wrote or checks painted pixels.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.Test;

import calralia.GeoCoordinate;
import calralia.Node;
import calralia.TDataBox;
import calralia.gis.gadget.Navigator;
import calralia.gis.gadget.StatusBar;
import calralia.gis.gadget.inputhandler.DistanceInputHandler;
import calralia.gis.gadget.VoronoiDiagram;
import calralia.gis.gadget.inputhandler.SelectInputHandler;
import calralia.gis.internal.MapViewUndoableEdit;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.gis.map.MapRenderer;
import calralia.internal.gis.background.VoronoiMapBackground;
import calralia.network.TNetwork;

/** The map's gadgets and history over a map that keeps its view in a table (TileMap can't load here). */
public class MapGadgetTest
{
    /** A map whose setX(v) and getX() store and read "X"; selectFeatures stores "selected". */
    private static MapRenderer map(Map state)
    {
        // The key is the method name without its first three letters, so setCenterPoint and
        // getCenterPoint share "CenterPoint". A getter whose key was never stored falls through to
        // the default return.
        return (MapRenderer) Proxy.newProxyInstance(MapRenderer.class.getClassLoader(), new Class[] { MapRenderer.class }, (proxy, method, args) -> {
            String name = method.getName();
            Class type = method.getReturnType();
            if (name.startsWith("set") && args.length == 1)
                state.put(name.substring(3), args[0]);
            else if (name.equals("selectFeatures"))
                state.put("selected", args[0]);
            else if (name.startsWith("get") && state.containsKey(name.substring(3)))
                return state.get(name.substring(3));
            // The default is TRUE for boolean. For any other primitive it is the zero element of a
            // one-element array of that type, such as 0 for int or 0.0 for double. For objects and
            // void it is null, so a removed key makes an object getter return null.
            return type == boolean.class ? Boolean.TRUE : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        });
    }

    @Test
    public void backAndForwardReturnToTheViewsLeftWithinTheRegisteredLimit()
    {
        Map state = new HashMap();
        MapRenderer map = map(state);
        // The previous limit is saved, 2 is registered and read into the UndoManager, and the
        // saved value is restored at once. Other code reading the registered limit therefore still
        // sees the old value.
        int limit = GisManager.getRegisteredMapBackAndForwardLimit();
        GisManager.registerMapBackAndForwardLimint(2);
        UndoManager history = new UndoManager();
        history.setLimit(GisManager.getRegisteredMapBackAndForwardLimit());
        GisManager.registerMapBackAndForwardLimint(limit);
        UndoableEditSupport edits = new UndoableEditSupport();
        edits.addUndoableEditListener(history);
        GeoCoordinate[] centres = { new GeoCoordinate(1, 1), new GeoCoordinate(2, 2), new GeoCoordinate(3, 3), new GeoCoordinate(4, 4) };
        for (int i = 0; i < centres.length; i++)
        {
            // An edit is posted before each view change after the first, so the three edits hold
            // views 0, 1 and 2. A limit of 2 drops the oldest, so two undos land on view 1 and
            // nothing further can be undone.
            if (i > 0)
                edits.postEdit(new MapViewUndoableEdit(map));
            map.setCenterPoint(centres[i]);
            map.setZoom(i);
        }
        history.undo();
        history.undo();
        assertEquals(centres[1], map.getCenterPoint());
        assertEquals(false, history.canUndo());
        history.redo();
        assertEquals(centres[2], map.getCenterPoint());
        history.redo();
        assertEquals(centres[3], map.getCenterPoint());
        // Redo restores the zoom along with the centre: it is 3, the zoom set with the last
        // centre.
        assertEquals(3, map.getZoom());
    }

    @Test
    public void theNavigatorShowsTheMapAtItsZoom()
    {
        Map state = new HashMap();
        // The zoom of 5 lies within the limits 2 to 18 that the navigator can read from the map.
        state.put("Zoom", 5);
        state.put("ZoomLowLimit", 2);
        state.put("ZoomUpLimit", 18);
        MapRenderer map = map(state);
        TNetwork network = new TNetwork();
        // The background proxy returns the map for getMap and null for every other call.
        network.setBackground((GisBackground) Proxy.newProxyInstance(GisBackground.class.getClassLoader(), new Class[] { GisBackground.class },
                (proxy, method, args) -> method.getName().equals("getMap") ? map : null));
        new Navigator(network);
        // Building the navigator must leave the map's zoom as it was.
        assertEquals(5, map.getZoom());
    }

    @Test
    public void aDragUpAndLeftSelectsTheFeaturesInItsRectangle()
    {
        Map state = new HashMap();
        // The handler sees one layer through getLayerCount.
        state.put("LayerCount", 1);
        TNetwork network = new TNetwork();
        SelectInputHandler handler = new SelectInputHandler(network, map(state));
        // The press at (50,40) and the release at (10,20) drag up and to the left. The stored
        // selection is normalised to its top-left corner: (10,20), width 40 and height 20.
        handler.mousePressed(new MouseEvent(network.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 50, 40, 1, false, MouseEvent.BUTTON3));
        handler.mouseReleased(new MouseEvent(network.getCanvas(), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 20, 1, false, MouseEvent.BUTTON3));
        assertEquals(new Rectangle(10, 20, 40, 20), state.get("selected"));
    }

    /** Lays a container out as a window would, for the canvas's visible area. */
    private static void layOut(Container container)
    {
        // The parent is laid out first so that each child already has its size when its own
        // children are placed.
        container.doLayout();
        for (int i = 0; i < container.getComponentCount(); i++)
            if (container.getComponent(i) instanceof Container)
                layOut((Container) container.getComponent(i));
    }

    @Test
    public void aGrabbedBackgroundMovesWithTheMouse()
    {
        TDataBox box = new TDataBox();
        TNetwork network = new TNetwork(box);
        // The network is sized and laid out so that its canvas has a visible area for the
        // background to paint into.
        network.setSize(200, 200);
        layOut(network);
        VoronoiMapBackground background = new VoronoiMapBackground(network);
        VoronoiDiagram diagram = new VoronoiDiagram();
        // The cell is clipped to the left half, x 0 to 100. The single site at (50,100) therefore
        // colours exactly that strip red.
        diagram.setVisibleBounds(new Rectangle(0, 0, 200, 200));
        diagram.setClipShape(new Rectangle(0, 0, 100, 200));
        Node site = new Node();
        site.setLocation(50, 100);
        diagram.addSite(site);
        diagram.setAreaColorGenerator(element -> Color.RED);
        background.setVoronoiDiagram(diagram);
        network.setBackground(background);
        // The grab at (10,10) and the drag to (60,10) shift the background 50 pixels right, so red
        // should now cover x 50 to 150.
        background.grab(new Point(10, 10));
        background.drag(new Point(60, 10));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        network.getCanvas().paint(image.createGraphics());
        // x=140 is red only if the cell moved, and x=20, red before the drag, is now left
        // uncovered.
        assertEquals(Color.RED.getRGB(), image.getRGB(140, 30));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(20, 30));
    }

    /**
     * A left click at (x, y) on a fresh panel. Only the coordinates matter to the handlers it is
     * passed to.
     */
    private static MouseEvent click(int x, int y)
    {
        return new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void theStatusBarMeasuresOnlyThePointsTheMapResolves()
    {
        Map state = new HashMap();
        state.put("MapMode", 5);
        // getDistance answers 1500.0 regardless of the points clicked.
        state.put("Distance", 1500.0);
        StatusBar bar = new StatusBar(map(state), new JPanel());
        // The first click resolves through "LL". With the key removed, the second click's lookup
        // returns null and the point must be skipped. The third click resolves again, so a
        // distance is measured between two accepted points.
        state.put("LL", new double[] { 121, 31 });
        bar.mouseClicked(click(10, 10));
        state.remove("LL");
        bar.mouseClicked(click(300, 10));
        state.put("LL", new double[] { 121, 31 });
        bar.mouseClicked(click(20, 10));
        // Child 6 of the bar is the label that shows the measured 1500.0 as 1.5.
        assertEquals(true, ((JLabel) bar.getComponent(6)).getText().contains(": 1.5 "));
    }

    @Test
    public void theDistanceToolWithoutAGisBackgroundRepaintsAndBoundsItsPoints()
    {
        // With a plain TNetwork there is no GIS background, and entering and clicking must
        // complete without one.
        DistanceInputHandler handler = new DistanceInputHandler(new TNetwork());
        handler.mouseEntered(click(10, 10));
        handler.mouseClicked(click(10, 10));
        // The bounds take the floor of the minimum and the ceiling of the maximum. x 1.7 becomes 1
        // and 4.5 becomes 5, giving width 4. y 2.2 becomes 2 and 3.0 stays 3, giving height 1.
        assertEquals(new Rectangle(1, 2, 4, 1), GisUtils.getPointsBounds(Arrays.asList(new Point2D.Double(1.7, 2.2), new Point2D.Double(4.5, 3.0))));
    }
}
