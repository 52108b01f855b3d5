/*
 * Measures along a path of clicked points on a GIS map. Each single click whose screen point
 * converts to a valid latitude and longitude is added to a list, and mouse moves extend a dashed
 * line from the last point to the cursor. A double click empties the list. The handler paints
 * itself as a canvas marker on the network, and listeners on the map clear the points on map
 * events of type 5. Construction with a map sets it to distance mode; cleanup removes the marker
 * and both listeners.
 */
package calralia.gis.gadget.inputhandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JComponent;

import calralia.GeoCoordinate;
import calralia.CalraLiaConst;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.GisManager;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.CanvasMarker;
import calralia.network.InteractionMode;
import calralia.network.TNetwork;
import calralia.network.background.Background;
import calralia.network.inputhandler.InputAdapter;
import calralia.network.inputhandler.InputHandler;

public class DistanceInputHandler extends InputAdapter implements CanvasMarker {

    /**
     * Screen points (Point2D) in click order, not geographic coordinates; mark joins them in this
     * order.
     */
    private ArrayList points = new ArrayList();

    private TNetwork network;

    /**
     * Last cursor position from mouseMoved, the free end of the line drawn from the last point.
     */
    private Point2D currentPoint;

    private Rectangle rubberBand;

    private GeographyMap map;

    private MapListener mapListener;

    private MapListener modeListener;

    public DistanceInputHandler(TNetwork network, GeographyMap map) {
        init(network, map);
    }

    private void init(TNetwork network, GeographyMap map) {
        this.network = network;
        this.network.addCanvasMarker(this);
        this.map = map;
        if (map != null) {
            map.setMapMode(GeographyMap.MAPMODE_DISTANCE);
            mapListener = new MapListener() {
                public void mapChanged(MapEvent evt) {
                    // This listener removes itself after the first type-5 event, so it clears the
                    // points once.
                    if (5 == evt.getEventType()) {
                        clear();
                        DistanceInputHandler.this.map.removeMapListener(mapListener);
                    }
                }
            };
            map.addMapListener(mapListener);
            // Adds a second listener that stays registered until cleanup.
            listenForModeChange();
            clear();
        }
    }

    public DistanceInputHandler(TNetwork network) {
        // Without a GisBackground, init is never called: the network is kept for repaints and the
        // map stays null, so clicks measure nothing.
        this.network = network;
        Background bk = network.getCurrentBackground();
        if (bk instanceof GisBackground) {
            map = ((GisBackground) bk).getMap();
            init(network, map);
        }
    }

    private void listenForModeChange() {
        // On a type-5 event after the map has left distance mode, the first DistanceInputHandler
        // found in the network's current interaction mode is cleared. That may be a different
        // instance than this one, and the loop stops at the first match.
        MapListener listener = modeListener = new MapListener() {
            public void mapChanged(MapEvent evt) {
                if (5 == evt.getEventType() && evt.getMap().getMapMode() != GeographyMap.MAPMODE_DISTANCE) {
                    InteractionMode actionMode = network.getInteractionMode();
                    if (actionMode != null) {
                        InputHandler[] handlers = actionMode.getHandlers();
                        for (int i = 0; i < handlers.length; i++) {
                            if (handlers[i] instanceof DistanceInputHandler) {
                                ((DistanceInputHandler) handlers[i]).clear();
                                return;
                            }
                        }
                    }
                }
            }
        };
        if (map != null) {
            map.addMapListener(listener);
        }
    }

    public void mouseClicked(MouseEvent e) {
        int count = e.getClickCount();
        if (count == 1) {
            Point2D point = e.getPoint();
            GeoCoordinate coordinate = GisToolkits.convertScreenToLatLong(this.map, e.getPoint());
            if (coordinate != null) {
                double longitude = coordinate.getLongitude();
                double latitude = coordinate.getLatitude();
                // The coordinate only filters the click: a click that converts to longitude 181 or
                // latitude -95, or to no coordinate at all, adds nothing.
                if (longitude <= 180.0D && longitude >= -180.0D && latitude <= 90.0D && latitude >= -90.0D) {
                    points.add(point);
                }
            }
        } else if (count == 2) {
            clear();
        }
    }

    private void repaintCanvas() {
        JComponent canvas = this.network.getCanvas();
        Rectangle rectangle = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
        this.network.getRenderer().repaintPhysicalBounds(rectangle);
    }

    public void mouseEntered(MouseEvent e) {
        JComponent canvas = this.network.getCanvas();
        Rectangle rectangle = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
        this.network.getRenderer().repaintPhysicalBounds(rectangle);
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        if (!points.isEmpty()) {
            currentPoint = e.getPoint();
            // Bounds of all points grown to include the cursor; the repaint still covers the whole
            // canvas.
            rubberBand = GisUtils.getPointsBounds(points);
            if (rubberBand != null) rubberBand.add(currentPoint);
            repaintCanvas();
        }
    }

    public void mark(Graphics2D g) {
        Stroke oldStroke = g.getStroke();
        g.setStroke(CalraLiaConst.DASHED_STROKE);
        Color oldColor = g.getColor();
        Object color = GisManager.getDefaultSetting("distance.mark.color");
        if (color instanceof Color) {
            g.setColor((Color) color);
        } else {
            g.setColor(Color.WHITE);
        }
        if (points.isEmpty() == false) {
            Object[] pts = points.toArray();
            // n points give n-1 segments, so three points draw two lines, then one more line goes
            // to the cursor if it has moved.
            for (int i = 0; i < pts.length - 1; i++) {
                Point2D start = (Point2D) pts[i];
                Point2D end = (Point2D) pts[i + 1];
                g.drawLine((int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
            }
            Point2D last = (Point2D) pts[pts.length - 1];
            if (currentPoint != null) {
                g.drawLine((int) last.getX(), (int) last.getY(), (int) currentPoint.getX(), (int) currentPoint.getY());
            }
        }
        // The stroke and color are restored so later painting on the same graphics is unaffected.
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    public void clear() {
        points.clear();
        repaintCanvas();
    }

    public void cleanup() {
        clear();
        network.removeCanvasMarker(this);
        // The map listeners go with the handler, so they don't pile up on the map.
        if (map != null) {
            map.removeMapListener(mapListener);
            map.removeMapListener(modeListener);
        }
    }

}
