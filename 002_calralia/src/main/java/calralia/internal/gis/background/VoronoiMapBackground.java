package calralia.internal.gis.background;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import calralia.cache.tile.TileCacheLoader;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.event.MapListener;
import calralia.gis.event.OnReadyListener;
import calralia.gis.gadget.VoronoiDiagram;
import calralia.gis.map.TileMap;
import calralia.gis.tile.TileLoader;
import calralia.network.TNetwork;

/**
 * The network's map background: it paints its map into the canvas's visible area and the Voronoi
 * diagram it is given over the map. While the map is dragged it shows a snapshot of the map
 * moved with the mouse; the map itself is panned when the drag ends.
 */
public class VoronoiMapBackground implements GisBackground {

    private TNetwork network;

    private GeographyMap map;

    private VoronoiDiagram voronoiDiagram;

    private BufferedImage voronoiCache;

    private BufferedImage snapshot;

    private Point grabPoint;

    private Point dragPoint;

    /**
     * Any map change drops the drawn diagram, so the next paint draws it again.
     */
    private final MapListener repaintListener = event -> {
        clearVoronoiGraphCache();
        repaint();
    };

    /** Repaints when a tile for the map arrives; a cache run's tiles are not shown. */
    private final OnReadyListener tileListener = event -> {
        if (event.getEventType() == 0 && !(event.getTask() instanceof TileCacheLoader)) {
            repaint();
        }
    };

    public VoronoiMapBackground() {
    }

    public VoronoiMapBackground(TNetwork network) {
        this.network = network;
    }

    public void setMap(GeographyMap map) {
        // The old map's listeners go first, so a replaced map no longer repaints this background
        // and the tile listener is never registered twice.
        if (this.map != null) {
            this.map.removeMapListener(repaintListener);
            TileLoader.removeOnReadyListener(tileListener);
        }
        this.map = map;
        if (map != null) {
            map.addMapListener(repaintListener);
            TileLoader.addOnReadyListener(tileListener);
        }
        repaint();
    }

    public GeographyMap getMap() {
        return map;
    }

    public void setVoronoiDiagram(VoronoiDiagram voronoiDiagram) {
        this.voronoiDiagram = voronoiDiagram;
        clearVoronoiGraphCache();
    }

    /** Drops the drawn diagram, to be drawn again from its sites on the next paint. */
    public void clearVoronoiGraphCache() {
        voronoiCache = null;
    }

    public void paint(Graphics2D g, TNetwork network) {
        Rectangle visible = network.getCanvas().getVisibleRect();
        if (snapshot != null) {
            // While dragging, only the snapshot is drawn, moved by the drag distance. A grab at
            // (100,50) dragged to (130,40) draws it 30 right and 10 up.
            g.drawImage(snapshot, visible.x + dragPoint.x - grabPoint.x, visible.y + dragPoint.y - grabPoint.y, null);
            return;
        }
        if (map != null) {
            map.drawMap(g);
        }
        // An empty visible area draws no diagram, because a BufferedImage cannot have a zero size.
        if (voronoiDiagram != null && voronoiDiagram.isVisible() && visible.width > 0 && visible.height > 0) {
            if (voronoiCache == null) {
                // The image reaches from the canvas origin to the far corner of the visible area,
                // so it is drawn at 0,0. A 400x300 area at (200,100) gives a 600x400 image. It is
                // kept until cleared.
                voronoiCache = new BufferedImage(visible.x + visible.width, visible.y + visible.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D vg = voronoiCache.createGraphics();
                voronoiDiagram.draw(vg, true, true);
                vg.dispose();
            }
            g.drawImage(voronoiCache, 0, 0, null);
        }
    }

    /** Moves the map so that the point under fromPoint comes under toPoint. */
    public void panMap(Point2D fromPoint, Point2D toPoint) {
        // Only a TileMap is panned. Other maps stay where they are.
        if (map instanceof TileMap) {
            ((TileMap) map).panBy(toPoint.getX() - fromPoint.getX(), toPoint.getY() - fromPoint.getY());
        }
    }

    /** Takes a snapshot of the map as it is, to be moved with the mouse from pt on. */
    public void grab(Point pt) {
        // Without a network no snapshot is taken, so drag() does nothing.
        if (network == null) {
            return;
        }
        Rectangle visible = network.getCanvas().getVisibleRect();
        // Painted before it is stored: paint() shows a stored snapshot instead of the map.
        BufferedImage image = new BufferedImage(Math.max(visible.width, 1), Math.max(visible.height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Shifts the visible area's corner to the image origin.
        g.translate(-visible.x, -visible.y);
        paint(g, network);
        g.dispose();
        snapshot = image;
        grabPoint = pt;
        dragPoint = pt;
    }

    public void drag(Point pt) {
        if (snapshot != null) {
            dragPoint = pt;
            repaint();
        }
    }

    public void releaseGrabbing() {
        // Releasing does not pan the map. The caller does that with panMap.
        snapshot = null;
        grabPoint = null;
        dragPoint = null;
        clearVoronoiGraphCache();
        repaint();
    }

    /** Puts the map back where it was before the drag, without panning it. */
    public void goBack() {
        releaseGrabbing();
    }

    public void dispose() {
        // setMap(null) repaints, so it has to run while the network is still set.
        setMap(null);
        voronoiDiagram = null;
        snapshot = null;
        voronoiCache = null;
        network = null;
    }

    private void repaint() {
        if (network != null) {
            network.getCanvas().repaint();
        }
    }
}
