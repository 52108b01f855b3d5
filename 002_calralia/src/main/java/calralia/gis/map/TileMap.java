/*
 * Keeps an ordered list of tile layers together with one shared view state (centre, zoom, viewport
 * and projection), and draws, converts and caches tiles against that state. Each view setter
 * recomputes viewportBounds from the viewport, centre and zoom, then fires a typed MapEvent to the
 * map listeners registered in the constructor. getXY, getLL and the grid painting then work from
 * those bounds. A layer receives the map's viewport, zoom and centre when it is added, and reports
 * visibility changes back through propertyChange as layer events. Feature selection queries a WFS
 * service named in GisManager settings, and tile caching enumerates tile ranges on background
 * threads.
 */
package calralia.gis.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import calralia.GeoCoordinate;
import calralia.CalraLiaUtil;
import calralia.gis.GeographyFeature;
import calralia.gis.GeographyLayer;
import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapLayerChangedEvent;
import calralia.gis.event.MapLayerListener;
import calralia.gis.event.MapListener;
import calralia.gis.gadget.CacheTile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.layer.TileLayer;
import calralia.gis.ogc.WFSRequest;
import calralia.gis.ogc.WFSUtils;
import calralia.gis.ogc.WMSUtils;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;
import calralia.gis.ogc.conditions.SpatialOperateCondition;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.AbstractGeographyMap;
import calralia.gis.internal.GisModuleInitializer;
import calralia.gis.internal.MapViewUndoableEdit;
import calralia.wms.tile.TileMath;
import calralia.cache.tile.TileCacheLoader;
import calralia.impl.core.gis.listener.TileLayerBoundsListener;
import calralia.impl.core.gis.listener.ZoomMapListener;
import calralia.impl.core.gis.listener.ViewportMapListener;
import calralia.impl.core.gis.listener.CenterPointMapListener;
import calralia.impl.core.gis.layer.DefaultTileLayer;
import calralia.listeners.LayerListenerSet;
import calralia.listeners.MapListenerSet;
import calralia.gis.tile.TileLoader;
import calralia.tilesource.TileSource;
import calralia.tilesource.TmsTileSource;
import calralia.internal.gis.tile.view.MapViewport;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.cache.ui.CacheProgressWindow;
import calralia.gis.CalraLiaGisConst;

/**
 * A map renderer and viewport over tile layers; it also listens to property changes of each layer
 * it holds.
 */
public class TileMap extends AbstractGeographyMap implements MapRenderer, PropertyChangeListener, MapViewport {

    static {
        // Runs once when the class loads, before any instance exists; without GIS permission it
        // shows a dialog and ends the JVM with status 0.
        if (!CalraLiaUtil.isPermissionGIS()) {
            JOptionPane.showMessageDialog(null, "You don't have the permission to use GIS development kits, and the system will exit.");
            System.exit(0);
        }
        // Module setup happens only after the permission check has passed.
        GisModuleInitializer.init();

    }
    /**
     * Fallback grid stroke used when the "grid.stroke" setting is not a Stroke: width 0.1, dashes
     * 2 on and 2 off, butt caps.
     */
    private static final BasicStroke dashedGridStroke = new BasicStroke(.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{2.0f, 2.0f}, 0f);
    /**
     * Stored here and pushed to the layers present when setLimitedArea is called.
     */
    private GridBbox limitedArea;
    private boolean enableMouseWheelZoom = true;
    /**
     * Pixels added below a grid line's end point, on top of the text height, to place that line's
     * label.
     */
    private int labelGap = 3;
    /**
     * Rectangle in whole-map pixel space at the current zoom; null until computed, and recomputed
     * by the centre, zoom and viewport setters.
     */
    private Rectangle2D viewportBounds;
    /**
     * TileLayer entries in drawing order, with index 0 drawn first; most iteration and mutation
     * synchronizes on this list.
     */
    private List layers = new ArrayList();
    /**
     * Overwritten with the executor projection of each newly added layer, so the most recently
     * added layer decides it.
     */
    private int projectionType = CalraLiaGisConst.PROJECTIONTYPE_4326;
    private LayerListenerSet layerListeners = new LayerListenerSet();
    private MapListenerSet mapListeners = new MapListenerSet();
    private String overviewTitle;
    private GeoCoordinate centerPoint;
    private Rectangle viewport; //viewport of the current window
    private GridBbox fullExtent; // full extent of the map
    private Rectangle2D unusedBounds;
    private GridBbox worldBounds;
    /**
     * Incremented for each added layer and also set through setQueryLayer, which accepts -1 for no
     * layer.
     */
    private int queryLayerIndex;
    private int mapMode;
    private int zoom;
    private Color groundingColor;
    private Component component;
    /**
     * Holds view snapshots for back and forward; the constructor sets its limit from the
     * registered map limit.
     */
    private UndoManager undoManager = new UndoManager();
    private boolean supportingBackAndForward;
    /**
     * Filled from WFS responses by the selectFeatures methods, each of which clears it before
     * querying.
     */
    private List selectedFeatures;
    private Color selectedFilledColor;
    private Color selectedStrokeColor;
    /**
     * When set, it is sorted in place and its values become the only zooms setZoom can land on.
     */
    private int[] zoomLevels;
    private Color gradientColor;

    /**
     * Listeners are registered inside initialize, before any view state is set, so the first
     * setter call already reaches them.
     */
    public TileMap() {
        super();
        initialize();
        this.setSupportingBackAndForward(true);
        this.setBackAndForwardLimit(GisManager.getRegisteredMapBackAndForwardLimit());

    }

    /**
     * Selection colours are random per map instance; the mode starts at MAPMODE_DEFAULT.
     */
    private void initialize() {

        mapMode = MAPMODE_DEFAULT;
        selectedFilledColor = GisToolkits.getRandomColor();
        selectedStrokeColor = GisToolkits.getRandomColor();
        selectedFeatures = new ArrayList<GeographyFeature>();
        registerListeners();
    }

    @Override
    public Rectangle2D getViewportBounds() {
        return viewportBounds;
    }

    /**
     * One layer listener bound to this map, plus three map listeners, registered once per
     * instance.
     */
    private void registerListeners() {

        addMapLayerListeren(new TileLayerBoundsListener(this));
        addMapListener(new ViewportMapListener());
        addMapListener(new CenterPointMapListener());
        addMapListener(new ZoomMapListener());

    }

    /**
     * Event type codes fired by this class: 1 viewport, 2 centre, 3 zoom, 4 selection, 5 mode, 6
     * query layer, 8 grounding colour, 13 overview title, 14 zoom levels.
     */
    public void fireMapEvent(MapEvent event) {
        mapListeners.fireMapChanged(event);
    }

    @Override
    public void addMapListener(MapListener listener) {
        mapListeners.addListener(listener);
    }

    @Override
    public void removeMapListener(MapListener listener) {
        mapListeners.removeListener(listener);
    }

    public Object[] getMapListeners() {
        return mapListeners.getListeners();
    }

    @Override
    public void addMapLayerListeren(MapLayerListener listener) {
        layerListeners.addListener(listener);

    }

    @Override
    public void removeMapLayerListener(MapLayerListener listener) {

        layerListeners.removeListener(listener);

    }

    /**
     * Layer event codes fired here: 0 added, 1 moved, 2 removed, 3 visibility changed, 5 all
     * removed, 6 several removed.
     */
    public void fireMapLayerChanged(MapLayerChangedEvent event) {
        layerListeners.fireLayerChanged(event);
    }

    public Object[] getLayerListeners() {
        return layerListeners.getListeners();
    }

    /**
     * Add one layer by its layer id. The extent, style and srs are taken from
     * the layer info when it is available.
     */
    @Override
    public void addLayer(String name, int layerID, String title) {

        // The extent falls back from the lat/lon box to the bounding box, then to the whole world
        // (-180,-90 to 180,90); with no layer info it uses no extent and EPSG:4326. The caller's
        // title, possibly null, is passed on, and the next overload resolves it again.
        WMSLayerInfo info = WMSUtils.getLayerInfo(name, resolveLayerTitle(layerID, title), layerID);
        if (info != null) {
            GridBbox bbox = info.getLatlonBox();
            if (bbox == null) {
                bbox = info.getBoundingBox();
            }
            if (bbox == null) {
                bbox = new GridBbox(-180, -90, 180, 90);
            }

            this.addLayer(name, layerID, bbox, info.getStyleName(), info.getSrs(), title);
        } else {
            this.addLayer(name, layerID, null, null, "EPSG:4326", title);
        }
    }

    /**
     * A null title becomes a localized label for the GeoServer cache id, or else the server URL
     * for the id; a non-null title is returned unchanged.
     */
    private String resolveLayerTitle(int layerID, String title) {
        if (title == null) {
            if (CalraLiaGisConst.EXECUTOR_TYPE_GEOSERVER_CACHE == layerID) {
                title = GisManager.getString("GeoServer.cached");
            } else {
                title = TileLoader.getServerUrl(layerID);
            }
        }
        return title;
    }

    @Override
    public void addLayer(String name, int layerID, GridBbox bbox, String style, String srsName, String title) {
        // When no title can be resolved, nothing is added and no event fires.
        title = resolveLayerTitle(layerID, title);
        if (title != null) {
            TileLayer layer = null;

            // The web tile providers all use TmsTileSource.WORLDBBOX with no SRS and ignore the
            // bbox and srsName arguments; other ids use the given SRS, with the given bbox or the
            // whole world.
            if (CalraLiaGisConst.EXECUTOR_TYPE_OPENSTREET == layerID) {
                layer = new DefaultTileLayer(title, layerID, null, TmsTileSource.WORLDBBOX);
            } else if (CalraLiaGisConst.EXECUTOR_TYPE_GOOGLEMAP == layerID || CalraLiaGisConst.EXECUTOR_TYPE_GOOGLESATELLITEMAP == layerID
                    || CalraLiaGisConst.EXECUTOR_TYPE_GOOGLETERRAINMAP == layerID) {
                layer = new DefaultTileLayer(title, layerID, null, TmsTileSource.WORLDBBOX);
            } else if (CalraLiaGisConst.EXECUTOR_TYPE_MAPABC == layerID) {
                layer = new DefaultTileLayer(title, layerID, null, TmsTileSource.WORLDBBOX);
            } else if (CalraLiaGisConst.EXECUTOR_TYPE_BINGMAP == layerID) {
                layer = new DefaultTileLayer(title, layerID, null, TmsTileSource.WORLDBBOX);
            } else {
                if (bbox != null) {
                    layer = new DefaultTileLayer(title, layerID, srsName, bbox);
                } else {
                    layer = new DefaultTileLayer(title, layerID, srsName, new GridBbox(-180, -90, 180, 90));
                }
            }
            if (layer != null) {
                // The name must be set before addLayerInstance, which refuses layers without one.
                layer.setName(name);
                this.addLayerInstance(layer);
            }
        }
    }

    /**
     * Add a layer to the map. The order which the layers are added to the map
     * determines the drawing order of these layers.
     */
    @Override
    public void addLayer(String name, int layerID) {
        // A null title is resolved from the layer id by the overload it calls.
        this.addLayer(name, layerID, null);
    }

    /**
     * Add a layer instance to the map. The order which the layers are added to
     * the map determines the drawing order of these layers.
     */
    private void addLayerInstance(TileLayer layer) {
        boolean done = false;
        if (layer.getName() == null) {
            System.err.println("Please specify the name of the layer");
            return;
        }
        synchronized (layers) {
            if (!layers.contains(layer)) {
                layers.add(layer);
                // A new layer starts with the map's current viewport, zoom and centre.
                layer.setViewport(getViewport());
                layer.setZoom(getZoom());
                layer.setCenterPoint(getCenterPoint());
                layer.addPropertyChangedListener(this);
                queryLayerIndex++;
                done = true;
            }
        }
        // Projection update and event run after the lock is released, and only when the layer was
        // actually added.
        if (done) {
            this.setProjectionType(layer.getExecutor().getProjectionType());
            fireMapLayerChanged(new MapLayerChangedEvent(layer.getName(), 0));
        }
    }

    /**
     * Get the layer index
     */
    public int indexOfLayer(TileLayer layer) {
        // Returns -1 for a layer not in the list; it reads the list without taking the lock.
        return layers.indexOf(layer);
    }

    /**
     * Copying under the lock gives callers a snapshot they can iterate without holding the lock.
     */
    public Object[] getLayersArray() {
        synchronized (layers) {
            return layers.toArray();
        }
    }

    @Override
    public void removeLayer(String name) {
        // An unknown name yields index -1, which the next method ignores.
        this.removeLayer(getLayerIndex(name));

    }

    @Override
    public void removeLayer(int index) {
        if (index < 0 || index >= layers.size()) {
            return;
        }
        synchronized (layers) {
            TileLayer layer = (TileLayer) layers.get(index);
            layers.remove(index);
            layer.removPropertyChangedListener(this);
            fireMapLayerChanged(new MapLayerChangedEvent(layer.getName(), 2));
            // If the removed index was the query index, the query moves to the last remaining
            // layer, or to -1 when the list is now empty.
            if (index == getQueryLayerIndex()) {
                setQueryLayer(layers.size() - 1);
            }
        }
    }

    /**
     * Fires the removal event whether or not the layer was in the list, and leaves the query index
     * untouched.
     */
    public void removeLayerInstance(TileLayer layer) {
        synchronized (layers) {
            layers.remove(layer);
            layer.removPropertyChangedListener(this);
            fireMapLayerChanged(new MapLayerChangedEvent(layer.getName(), 2));
        }
    }

    @Override
    public void removeAllLayers() {
        // Removes from the front on each pass, so the loop runs size times; the single type-5
        // event carries the layer titles, and the query layer is reset to -1.
        String[] str = null;
        synchronized (layers) {
            int s = layers.size();
            str = new String[s];
            for (int i = 0; i < s; i++) {
                TileLayer layer = (TileLayer) layers.get(0);
                layer.removPropertyChangedListener(this);
                str[i] = layer.getTitle();
                layers.remove(0);
            }
            fireMapLayerChanged(new MapLayerChangedEvent(str, 5));
            this.setQueryLayer(-1);
        }
    }

    @Override
    public GeographyLayer getLayer(int index) {
        if (index < 0 || index >= layers.size()) {
            return null;
        }
        return (TileLayer) layers.get(index);
    }

    @Override
    public void setCenterPoint(GeoCoordinate c) {
        // A centre equal to the current one is ignored, so no event fires; otherwise the bounds
        // are recomputed before listeners hear of the change.
        if ((centerPoint != null || c == null) && centerPoint.equals(c)) {
            return;
        }
        GeoCoordinate old = centerPoint;
        centerPoint = c;
        viewportBounds = computeViewportBounds();
        fireMapEvent(new MapEvent(this, 2, old, centerPoint));
    }

    @Override
    public void setCenterPoint(double x, double y) {
        // x is the longitude and y the latitude, the order GeoCoordinate's constructor takes here.
        GeoCoordinate c = new GeoCoordinate(x, y);
        setCenterPoint(c);
    }

    @Override
    public GeoCoordinate getCenterPoint() {
        return centerPoint;
    }

    public void paintLayers(Graphics2D g2) {
        // The clip is saved so it can be restored after layers and grid have drawn.
        Shape t = g2.getClip();

        paintMask(g2, viewport, null);

        // Layers paint in list order, so later layers cover earlier ones. The grid is drawn last,
        // above all layers, and the clip saved at entry is restored. The list is locked, as where
        // layers are added and removed.
        synchronized (layers) {
            for (int i = 0, len = layers.size(); i < len; i++) {
                TileLayer layer = (TileLayer) layers.get(i);
                if (layer.isVisible()) {
                    layer.paint(g2);
                }
            }
        }
        // The lat/lon grid is drawn only when the "grid.visible" setting is on.
        if (GisManager.getBoolean("grid.visible")) {
            paintGrid(g2, viewport);
        }
        g2.setClip(t);
    }


    /**
     * Draws grid lines only over the part of the viewport that lies on the map. Line counts
     * default to 10 when their setting reads 0, and the caller's colour and stroke are restored at
     * the end.
     */
    private void paintGrid(Graphics2D g2, Rectangle2D rect) {
        Color oldClr = g2.getColor();
        g2.setColor(GisManager.getColor("grid.color"));
        Stroke oldStroke = g2.getStroke();
        Object objStroke = GisManager.getDefaultSetting("grid.stroke");
        if (objStroke instanceof Stroke) {
            g2.setStroke((Stroke) objStroke);
        } else {
            g2.setStroke(dashedGridStroke);
        }
        // The "grid.horizontal.num" setting gives the longitude line count, and
        // "grid.vertical.num" gives the latitude count.
        int ln = GisManager.getInt("grid.horizontal.num");
        int longitudeCount = ln == 0 ? 10 : ln;
        ln = GisManager.getInt("grid.vertical.num");
        int latitudeCount = ln == 0 ? 10 : ln;
        int decimal = GisManager.getInt("decimal.precision");
        if (viewportBounds != null) {
            Dimension mapSize = TileMath.mapSizeAtZoom(getZoom(), projectionType);
            Rectangle2D mapRect = new Rectangle.Double(0, 0, mapSize.getWidth(),
                    mapSize.getHeight());
            // Clips the viewport bounds to the whole map's pixel rectangle at this zoom, so parts
            // of the view beyond the map get no lines.
            Rectangle2D inter = viewportBounds.createIntersection(mapRect);
            if (inter != null) {
                // leftPoint is taken at the left and bottom pixel edge (minx, maxY), and
                // rightPoint at the right and top edge (maxx, miny).
                double minx = inter.getMinX(), miny = inter.getMinY();
                double maxx = inter.getMaxX();
                //获得显示区域的经纬度信息
                GeoCoordinate leftPoint = TileMath.pixelToGeo(minx, inter.getMaxY(), zoom, projectionType);
                GeoCoordinate rightPoint = TileMath.pixelToGeo(maxx, miny, zoom, projectionType);
                paintLatitudes(g2, leftPoint, rightPoint, latitudeCount, decimal);
                paintLongitudes(g2, leftPoint, rightPoint, longitudeCount, decimal);
            }
        }
        g2.setColor(oldClr);
        g2.setStroke(oldStroke);
    }

    /**
     * Draws latitudeCount lines, starting at the first point's latitude and stepping toward the
     * second; the second point's latitude itself gets no line. Example: latitudes 10 and 30 with
     * count 4 give e = -5 and lines at 10, 15, 20, 25. Each line runs between the two points'
     * longitudes and is labelled below its first end.
     */
    private void paintLatitudes(Graphics2D g2, GeoCoordinate maxPoint, GeoCoordinate minPoint, int latitudeCount, int decimal) {
        double e = (maxPoint.getLatitude() - minPoint.getLatitude()) / latitudeCount;
        for (int i = 0; i < latitudeCount; i++) {
            double lat = maxPoint.getLatitude() - e * i;
            double maxXY[] = getXY(maxPoint.getLongitude(), lat);
            double miXY[] = getXY(minPoint.getLongitude(), lat);
            g2.drawLine((int) maxXY[0], (int) (maxXY[1]), (int) miXY[0], (int) (miXY[1]));
            String label = GisToolkits.getFormatNumber(lat, decimal);
            double fontH = GisUtils.getStringBounds(g2, label).getHeight();
            g2.drawString(label, (int) (maxXY[0]), (int) (maxXY[1] + this.labelGap + fontH));

        }
    }

    /**
     * Draws longitudeCount lines from the first point's longitude toward the second; the last one
     * falls one step short of it. Example: -20 and 20 with count 4 give e = 10 and lines at -20,
     * -10, 0, 10. Labels sit below the second point's end under Mercator, otherwise below the
     * first point's end.
     */
    private void paintLongitudes(Graphics2D g2, GeoCoordinate maxPoint, GeoCoordinate minPoint, int longitudeCount, int decimal) {
        double e = (minPoint.getLongitude() - maxPoint.getLongitude()) / longitudeCount;
        for (int i = 0; i < longitudeCount; i++) {
            double longi = maxPoint.getLongitude() + e * i;
            double maxXY[] = getXY(longi, maxPoint.getLatitude());
            double miXY[] = getXY(longi, minPoint.getLatitude());

            g2.drawLine((int) maxXY[0], (int) (maxXY[1]), (int) miXY[0], (int) (miXY[1]));
            String label = GisToolkits.getFormatNumber(longi, decimal);

            double fontH = GisUtils.getStringBounds(g2, label).getHeight();
            g2.drawString(label, (int) (maxXY[0]), (int) ((projectionType == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR ? miXY[1] : maxXY[1]) + this.labelGap + fontH));

        }
    }

    private void paintMask(Graphics2D g2, Rectangle2D bounds, Rectangle2D worldRect) {
    }

    @Override
    public void paint(Graphics2D g, int zoom, Rectangle dest, GeoCoordinate center) {
        paintWithLimit(g, zoom, dest, center, true);
    }

    /**
     * Draws into dest using the given centre and zoom instead of the map's own state, which stays
     * unchanged. When limited, zoom is clamped: with an upper limit of 18, a zoom of 20 paints at
     * 18.
     */
    public void paintWithLimit(Graphics2D g, int zoom, Rectangle dest, GeoCoordinate center, boolean limited) {
        if (limited && zoom > this.getZoomUpLimit()) {
            zoom = this.getZoomUpLimit();
        } else if (limited && zoom < this.getZoomLowLimit()) {
            zoom = this.getZoomLowLimit();
        }
        paintMask(g, dest.getBounds(), null);
        synchronized (layers) {

            for (int i = 0, len = layers.size(); i < len; i++) {
                TileLayer layer = (TileLayer) layers.get(i);
                if (layer.isVisible()) {
                    layer.paint(g, dest, center, zoom);
                }
            }
        }
    }

    @Override
    public void drawMap(Graphics2D g2) {
        paintLayers(g2);
    }

    /**
     * Pan the map by X pixels, Y pixels
     */
    public void panBy(double dx, double dy) {
        GeoCoordinate c = getCenterPoint();
        double[] pt = getXY(c.getLongitude(), c.getLatitude());

        double[] d = getLL(pt[0] - dx, pt[1] - dy);
        if (d != null) {
            setCenterPoint(d[0], d[1]);
        }
    }

    /**
     * Get the zoom level variable
     */
    @Override
    public int getZoom() {
        return zoom;
    }

    /**
     * Set the zoom level and notify listeners
     */
    @Override
    public boolean setZoom(int newZoom) {
        // Requests outside the low and up limits are refused. Otherwise the zoom is snapped to the
        // allowed levels. Example: with levels {3,5,9} and current zoom 5, a request for 7 lands
        // on 9 and a request for 4 lands on 3.
        if (newZoom > this.getZoomUpLimit() || newZoom < this.getZoomLowLimit()) {
            return false;
        }
        newZoom=clampZoomLevel(nearestZoomLevelIndex(newZoom));
        // Returns true only when the zoom actually changed; the event carries the old and new
        // zoom.
        if (zoom != newZoom) {
            int old = zoom;
            zoom = newZoom;
            viewportBounds = computeViewportBounds();
            fireMapEvent(new MapEvent(this, 3, new Integer(old), new Integer(zoom)));
            return true;
        } else {
            return false;
        }
    }

    public GridBbox getWorldBounds() {
        return this.worldBounds;
    }

    /**
     * Only the centre moves, to the middle of the extent; the zoom is unchanged, and the extent
     * must not be null.
     */
    public void setWorldBounds(GridBbox extent) {
        this.worldBounds = extent;
        this.setCenterPoint((extent.getMinx() + extent.getMaxx()) / 2, (extent.getMiny() + extent.getMaxy()) / 2);
    }

    @Override
    public Rectangle getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(Rectangle viewport) {
        // An equal viewport is ignored; otherwise the bounds are recomputed and a type-1 event
        // fires without old or new values.
        if ((this.viewport != null || viewport == null) && this.viewport.equals(viewport)) {
            return;
        }
        this.viewport = viewport;
        viewportBounds = computeViewportBounds();
        fireMapEvent(new MapEvent(this, 1));
    }

    public GridBbox getFullExtent() {
        return fullExtent;
    }

    /**
     * Stored only, with no event and no effect on the view.
     */
    public void setFullExtent(GridBbox extent) {
        this.fullExtent = extent;
    }

    @Override
    public double[] getXY(double longitude, double latitude) {

        // Converts against the current viewportBounds, zoom and projection with 256 by 256 pixel
        // tiles; returns {x, y}, or null when the conversion fails.
        Point2D point = TileMath.geoToRectPixel(new GeoCoordinate(longitude, latitude), getViewportBounds(), getZoom(), getProjectionType(), 256, 256);
        if (point != null) {

            double[] d = {point.getX(), point.getY()};
            return d;
        }
        return null;
    }

    @Override
    public double[] getLL(double x, double y) {
        // Inverse of getXY using the same bounds and tile size; returns {longitude, latitude}, or
        // null on failure.
        GeoCoordinate c = TileMath.pixelToGeo(x, y, getViewportBounds(), getZoom(), getProjectionType(), 256, 256);
        if (c != null) {
            double[] d = {c.getLongitude(), c.getLatitude()};
            return d;
        }
        return null;

    }

    /**
     * A rectangle of the viewport's size centred on centerPoint, in map pixels at the current zoom
     * and projection.
     */
    private Rectangle2D computeViewportBounds() {
        return TileMath.centerRectOn(viewport, centerPoint, zoom, projectionType);
    }

    /**
     * move layer in the layerlist
     */
    @Override
    public void moveLayer(String name, int direction) {
        // The index is looked up before the lock is taken. UP moves one step toward the end, where
        // layers are drawn later and on top; DOWN moves one step toward the start; TOTOP moves to
        // the end; any other value moves to the start. Example: [A,B,C] with UP on A becomes
        // [B,A,C].
        int index = getLayerIndex(name);
        boolean indexMoved = index == getQueryLayerIndex();
        int len = this.getLayerCount();
        if (index >= len || index < 0) {
            return;
        }
        GeographyLayer layer = this.getLayer(index);

        synchronized (layers) {
            switch (direction) {
                case LAYERMOVE_TYPE_UP:
                    if (index < len - 1) {
                        layers.remove(index);
                        layers.add(index + 1, layer);
                    }
                    break;
                case LAYERMOVE_TYPE_DOWN:
                    if (index > 0) {
                        layers.remove(index);
                        layers.add(index - 1, layer);
                    }
                    break;
                case LAYERMOVE_TYPE_TOTOP:
                    if (index < len - 1) {
                        layers.remove(index);
                        layers.add(layer);
                    }
                    break;
                default:
                    if (index > 0) {
                        layers.remove(index);
                        layers.add(0, layer);
                    }
            }

        }
        // The move event fires even when the layer was already at an edge and did not move.
        fireMapLayerChanged(new MapLayerChangedEvent(((TileLayer) layer).getName(), 1));
        // When the moved layer was the query layer, it is selected again by name so the query
        // index follows it.
        if (indexMoved) {
            this.setQueryLayer(name);
        }
    }

    /**
     * Get layer by name
     */
    @Override
    public GeographyLayer getLayer(String name) {
        int index = this.getLayerIndex(name);
        if (index >= 0) {
            return getLayer(index);
        } else {
            return null;
        }
    }

    /**
     * Get layer count
     */
    @Override
    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public int getLayerIndex(String name) {
        int index = -1;
        Object[] names = getAllLayerNames();
        for (int i = 0; i < names.length; i++) {
            if (((String) names[i]).equals(name)) {
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public Object[] getAllLayerNames() {
        int len = this.getLayerCount();
        String[] names = new String[len];
        for (int i = 0; i < len; i++) {
            names[i] = ((TileLayer) getLayer(i)).getName();
        }
        return names;
    }

    public int getDefaultZoom() {
        return 0;
    }

    @Override
    public Color getGroundingColor() {
        return groundingColor;
    }

    @Override
    public Rectangle2D getMapArea() {
        // Converts two opposite corners of the viewport bounds to geographic coordinates and
        // orders them with min and max, so width and height come out non-negative either way; x is
        // longitude and y is latitude. The viewport bounds must already exist.
        Rectangle2D rect = getViewportBounds();
        GeoCoordinate c1 = TileMath.pixelToGeo(rect.getMinX(), rect.getMinY(), getZoom(), getProjectionType());
        GeoCoordinate c2 = TileMath.pixelToGeo(rect.getMaxX(), rect.getMaxY(), getZoom(), getProjectionType());
        double miny = Math.min(c1.getLatitude(), c2.getLatitude());
        double maxy = Math.max(c1.getLatitude(), c2.getLatitude());
        double minx = Math.min(c1.getLongitude(), c2.getLongitude());
        double maxx = Math.max(c1.getLongitude(), c2.getLongitude());
        return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
    }

    @Override
    public double getWindowMaxx() {
        return getWindow().getMaxX();
    }

    @Override
    public double getWindowMaxy() {
        return getWindow().getMaxY();
    }

    @Override
    public double getWindowMinx() {
        return getWindow().getMinX();
    }

    @Override
    public double getWindowMiny() {
        return getWindow().getMinY();
    }

    @Override
    public void setWindow(double minx, double miny, double maxx, double maxy) {
        this.setCenterPoint((minx + maxx) / 2, (miny + maxy) / 2);
    }

    @Override
    public void setGroundingColor(Color groundingColor) {
        // An equal colour is ignored; a changed one fires event 8.
        if (this.groundingColor != null && this.groundingColor.equals(groundingColor)) {
            return;
        }
        this.groundingColor = groundingColor;
        fireMapEvent(new MapEvent(this, 8));
    }

    @Override
    public Rectangle2D getWindow() {
        return getMapArea();
    }

    @Override
    public void setQueryLayer(int index) {
        // Accepts -1 through count - 1 and silently ignores anything else; event 6 fires only on
        // an actual change.
        if (index < -1 || index > getLayerCount() - 1) {
            return;
        }
        if (this.queryLayerIndex != index) {
            this.queryLayerIndex = index;
            fireMapEvent(new MapEvent(this, 6));
        }
    }

    @Override
    public void setQueryLayer(String name) {
        this.setQueryLayer(getLayerIndex(name));

    }

    @Override
    public boolean isVisible(String name) {
        return isVisible(this.getLayerIndex(name));
    }

    @Override
    public boolean isVisible(int index) {
        // Out-of-range indexes, including -1 from an unknown name, report not visible.
        if (index < 0 || index >= getLayerCount()) {
            return false;
        }
        GeographyLayer layer = getLayer(index);
        if (layer != null) {
            return layer.isVisible();
        }
        return false;

    }

    @Override
    public void removeLayers(String[] names) {
        // Names with no matching layer leave null slots, and removing null removes nothing. The
        // type-6 event still lists every requested name and fires whenever the array is non-empty.
        // The query layer is not adjusted.
        Object[] o = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            GeographyLayer layer = this.getLayer(names[i]);
            if (layer != null) {
                o[i] = layer;
            }
        }

        synchronized (layers) {
            for (int i = 0; i < o.length; i++) {
                layers.remove(o[i]);
                if (o[i] != null) {
                    ((TileLayer) o[i]).removPropertyChangedListener(this);
                }
            }
            o = null;
        }
        System.gc();
        if (names.length > 0) {
            fireMapLayerChanged(new MapLayerChangedEvent(names, 6));
        }

    }

    @Override
    public void setMapMode(int mode) {
        // Both branches fire event 5, so setting the same mode again still notifies listeners.
        if (this.mapMode != mode) {
            this.mapMode = mode;
            fireMapEvent(new MapEvent(this, 5));
        } else {
            fireMapEvent(new MapEvent(this, 5));
        }
    }

    @Override
    public int getMapMode() {
        return mapMode;
    }

    @Override
    public void addBackAndForwardTask() {
        fireBackAndForwardEdit();

    }

    @Override
    public boolean canGoForward() {
        return undoManager.canRedo();
    }

    @Override
    public boolean canGoBack() {
        return undoManager.canUndo();
    }

    @Override
    public boolean isSupportingBackAndForward() {
        return supportingBackAndForward;
    }

    @Override
    public void setSupportingBackAndForward(boolean supporting) {
        supportingBackAndForward = supporting;
    }

    @Override
    public void setBackAndForwardLimit(int limit) {
        undoManager.setLimit(limit);
    }

    @Override
    public void goBack() throws CannotUndoException {
        undoManager.undo();
    }

    @Override
    public void goForward() throws CannotUndoException {
        undoManager.redo();
    }

    private void fireBackAndForwardEdit() {
        // UndoManager drops any steps that could still be redone once a new edit is added, so a
        // recorded view after going back clears the forward history.
        if (!this.isSupportingBackAndForward()) {
            return;
        }
        undoManager.undoableEditHappened(new UndoableEditEvent(this,
                new MapViewUndoableEdit(this)));
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("visible".equals(event.getPropertyName())) {
            TileLayer layer = (TileLayer) event.getSource();
            this.fireMapLayerChanged(new MapLayerChangedEvent(layer.getName(), 3));
        }
    }

    @Override
    public void clearSelection() {
        this.selectedFeatures.clear();

    }

    @Override
    public void drawMap(BufferedImage image) {
    }

    @Override
    public void drawMap(Graphics2D g2, Rectangle area) {
    }

    @Override
    public void drawMap(Graphics2D g2, Rectangle destRect, Rectangle2D worldRect) {
    }

    @Override
    public double getDistance(double x1, double y1, double x2, double y2) {
        return TileMath.greatCircleDistance(x1, y1, x2, y2);
    }

    public BufferedImage createImage(Dimension dim) {
        return null;
    }

    @Override
    public int getQueryLayerIndex() {
        return 0;
    }

    @Override
    public GeographyFeature[] getSelectedFeatures() {
        GeographyFeature[] gfs = new GeographyFeature[this.selectedFeatures.size()];
        selectedFeatures.toArray(gfs);
        return gfs;
    }

    @Override
    public Rectangle2D getSelectedFeaturesArea() {
        if (this.selectedFeatures.size() > 0) {
            int len = selectedFeatures.size();
            Rectangle2D r = new Rectangle2D.Double();
            for (int i = 0; i < len; i++) {
                GeographyFeature feature = (GeographyFeature) this.selectedFeatures.get(i);
                r.add(feature.getBounds());
            }
            return r;
        }
        return null;
    }

    @Override
    public Color getSelectedFilledColor() {
        return selectedFilledColor;
    }

    @Override
    public Color getSelectedStrokeColor() {
        return selectedStrokeColor;
    }

    @Override
    public void reset() {
        GridBbox bbox = this.getWorldBounds();
        if (bbox != null) {
            setCenterPoint((bbox.getMaxx() + bbox.getMinx()) / 2, (bbox.getMaxy() + bbox.getMiny()) / 2);
        } else {
            setCenterPoint(new GeoCoordinate());
        }
        this.setZoom(this.getZoomLowLimit());
    }

    @Override
    public void selectFeatures(String propertyName, int comparisonOp, Object value) {
        // Needs both "wfs.url" and "wfs.layername" as strings; otherwise it returns with the
        // selection and events untouched. The value must be non-null, because it is converted with
        // toString. Event 4 fires even when the request returns no features.
        Object url = GisManager.getDefaultSetting("wfs.url");
        if (url instanceof String) {
            Object layerName = GisManager.getDefaultSetting("wfs.layername");
            if (layerName instanceof String) {
                this.clearSelection();
                ComparisonOperateCondition condition = new ComparisonOperateCondition(CalraLiaGisConst.COMPARISON_QUERY_BY_SINGLEOPERATOR);
                condition.setReferenceProperties(new String[]{propertyName});
                condition.setOperators(new int[]{comparisonOp});
                condition.setReferenceValues(new String[]{value.toString()});
                String request = WFSUtils.buildComparisonOperation(
                        layerName.toString(), new String[]{}, condition);
                GeographyFeature[] features = WFSRequest.requireFeatures(
                        url.toString(), request);
                if (features != null) {
                    for (int i = 0; i < features.length; i++) {
                        this.selectedFeatures.add(features[i]);
                    }
                }
                this.fireMapEvent(new MapEvent(this, 4));
            }
        }

    }

    @Override
    public void selectFeatures(double screenX, double screenY) {
        Object url = GisManager.getDefaultSetting("wfs.url");
        if (url instanceof String) {
            Object layerName = GisManager.getDefaultSetting("wfs.layername");
            if (layerName instanceof String) {
                this.clearSelection();
                Point2D point = new Point2D.Double(screenX, screenY);
                GeoCoordinate gc = GisToolkits.convertScreenToLatLong(this, point);
                SpatialOperateCondition condition = new SpatialOperateCondition(CalraLiaGisConst.GML_TYPE_POINT);
                condition.setOperatorType(CalraLiaGisConst.SPATIAL_OPERATOR_TYPE_CONTAIN);
                condition.setCoordinates(new GeoCoordinate[]{gc});
                String request = WFSUtils.buildSpatialOperation(layerName.toString(),
                        new String[]{}, condition);
                GeographyFeature[] features = WFSRequest.requireFeatures(
                        url.toString(), request);
                if (features != null) {
                    for (int i = 0; i < features.length; i++) {
                        this.selectedFeatures.add(features[i]);
                    }
                }
                this.fireMapEvent(new MapEvent(this, 4));
            }
        }
    }

    @Override
    public void selectFeatures(Rectangle2D screenRect) {
        Object url = GisManager.getDefaultSetting("wfs.url");
        if (url instanceof String) {
            Object layerName = GisManager.getDefaultSetting("wfs.layername");
            if (layerName instanceof String) {
                this.clearSelection();
                Point2D pt1 = new Point2D.Double(screenRect.getMinX(), screenRect.getMaxY());
                Point2D pt2 = new Point2D.Double(screenRect.getMaxX(), screenRect.getMinY());
                GeoCoordinate gc1 = GisToolkits.convertScreenToLatLong(this, pt1);
                GeoCoordinate gc2 = GisToolkits.convertScreenToLatLong(this, pt2);
                SpatialOperateCondition condition = new SpatialOperateCondition(CalraLiaGisConst.GML_TYPE_LINE);
                condition.setOperatorType(CalraLiaGisConst.SPATIAL_OPERATOR_TYPE_INTERSECT);
                condition.setCoordinates(new GeoCoordinate[]{gc1, gc2});
                String request = WFSUtils.buildSpatialOperation(layerName.toString(),
                        new String[]{}, condition);
                GeographyFeature[] features = WFSRequest.requireFeatures(
                        url.toString(), request);
                if (features != null) {
                    for (int i = 0; i < features.length; i++) {
                        this.selectedFeatures.add(features[i]);
                    }
                } else {
                    this.selectedFeatures.clear();
                }
                this.fireMapEvent(new MapEvent(this, 4));
            }
        }
    }

    @Override
    public int getProjectionType() {
        return projectionType;
    }

    @Override
    public void setProjectionType(int t) {
        this.projectionType = t;
    }

    @Override
    public String toJSON() {
        StringBuffer res = new StringBuffer();
        res.append("[\n");
        synchronized (layers) {
            for (int i = 0, len = layers.size(); i < len; i++) {
                TileLayer layer = (TileLayer) layers.get(i);
                if (layer.isVisible()) {
                    res.append(layer.outputJSON());
                }
            }
        }
        res.append("]");
        return res.toString();
    }

    /**
     * set overviewmap's title
     */
    @Override
    public void setOverviewTitle(String overviewTitle) {
        // Returns early only when both the old and new titles are null; an equal non-null title
        // still fires event 13 with the old and new values.
        if ((this.overviewTitle == null || this.overviewTitle.equals(overviewTitle))
                && overviewTitle == null) {
            return;
        }
        String old = this.overviewTitle;
        this.overviewTitle = overviewTitle;
        fireMapEvent(new MapEvent(this, 13, old, overviewTitle));
    }

    /**
     * get overviewmap's title
     */
    @Override
    public String getOverviewTitle() {
        return overviewTitle;
    }

    /**
     * The progress window and its counters are static and shared through TileLoader. The total is
     * the number of tiles collected into the completed list just before this call, and both
     * counters start again at 0.
     */
    private void showCacheProgress() {
        if (TileLoader.callback == null) {
            TileLoader.callback = new CacheProgressWindow(0, TileLoader.getCompletedCount());
        }
        TileLoader.callback.setTotal(TileLoader.getCompletedCount());
        TileLoader.callback.getFrame().setVisible(true);
        CacheProgressWindow.failureCount = 0;
        CacheProgressWindow.successCount = 0;
        TileLoader.callback.updateProgress(0);
    }

    /**
     * The tile source comes from the last layer in the list, so at least one layer must exist. On
     * the worker thread, when progress is shown, a first pass only collects every tile to count
     * the total; a second pass queues each tile with TileLoader.
     */
    public void cacheTiles(final ArrayList tiles) {
        if (tiles.isEmpty()) {
            return;
        }
        TileSource m = ((TileLayer) getLayer(this.getLayerCount() - 1)).getExecutor();
        // The projection is captured now, so the thread uses the last layer's projection at call
        // time.
        final int projectionType = m.getProjectionType();
        new Thread() {

            @Override
            public void run() {
                if (GisManager.getBoolean("show.cache.progress")) {
                    TileLoader.clearCompleted();
                    for (int j = 0; j < tiles.size(); j++) {
                        CacheTile ct = (CacheTile) tiles.get(j);
                        GridBbox bbox = ct.getBbox();
                        int fromZoom = ct.getFromZoom();
                        int toZoom = ct.getToZoom();
                        for (int z = fromZoom; z <= toZoom; z++) {
                            int[] re = TileMath.bboxToTileRange(bbox, projectionType, z); //获得两点的数据范围，即数据坐标
                            // An empty range stops the zoom loop for this entry, so higher zooms
                            // of the entry are skipped.
                            if (re.length == 0) {
                                break;
                            }
                            // The loops below run low to high whichever order the corners come
                            // in. Example: re = {5, 9, 3, 7} visits x 3..5 and y 7..9, which is
                            // nine tiles.
                            int maxX = Math.max(re[0], re[2]);
                            int minX = Math.min(re[0], re[2]);
                            int maxY = Math.max(re[1], re[3]);
                            int minY = Math.min(re[1], re[3]);
                            for (int x = minX; x <= maxX; x++) {
                                for (int y = minY; y <= maxY; y++) {
                                    Tile tile = new Tile(z, y, x);
                                    TileCacheLoader headTile = new TileCacheLoader(m, tile);
                                    TileLoader.addCompleted(headTile);
                                }
                            }
                        }
                    }
                    showCacheProgress();
                }
                for (int j = 0; j < tiles.size(); j++) {
                    CacheTile ct = (CacheTile) tiles.get(j);
                    GridBbox bbox = ct.getBbox();
                    int fromZoom = ct.getFromZoom();
                    int toZoom = ct.getToZoom();
                    for (int z = fromZoom; z <= toZoom; z++) {
                        int[] re = TileMath.bboxToTileRange(bbox, projectionType, z); //获得两点的数据范围，即数据坐标
                        if (re.length == 0) {
                            break;
                        }
                        int maxX = Math.max(re[0], re[2]);
                        int minX = Math.min(re[0], re[2]);
                        int maxY = Math.max(re[1], re[3]);
                        int minY = Math.min(re[1], re[3]);
                        for (int x = minX; x <= maxX; x++) {
                            for (int y = minY; y <= maxY; y++) {
                                Tile tile = new Tile(z, y, x);
                                TileCacheLoader headTile = new TileCacheLoader(m, tile);
                                if (TileLoader.addTask(headTile) == 0) {
                                    headTile.acquire();

                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Does the same as cacheTiles for one bbox over fromZoom to toZoom inclusive; a null bbox
     * returns at once, and at least one layer must exist.
     */
    public void cacheTilesInZoomRange(final GridBbox bbox, final int fromZoom, final int toZoom) {
        if (bbox == null) {
            return;
        }
        TileSource m = ((TileLayer) getLayer(this.getLayerCount() - 1)).getExecutor();
        final int projectionType = m.getProjectionType();

        new Thread() {

            @Override
            public void run() {
                if (GisManager.getBoolean("show.cache.progress")) {
                    TileLoader.clearCompleted();
                    for (int z = fromZoom; z <= toZoom; z++) {
                        int[] re = TileMath.bboxToTileRange(bbox, projectionType, z); //获得两点的数据范围，即数据坐标
                        if (re.length == 0) {
                            break;
                        }
                        int maxX = Math.max(re[0], re[2]);
                        int minX = Math.min(re[0], re[2]);
                        int maxY = Math.max(re[1], re[3]);
                        int minY = Math.min(re[1], re[3]);
                        for (int x = minX; x <= maxX; x++) {
                            for (int y = minY; y <= maxY; y++) {
                                Tile tile = new Tile(z, y, x);
                                TileCacheLoader headTile = new TileCacheLoader(m, tile);
                                TileLoader.addCompleted(headTile);
                            }
                        }
                    }
                    showCacheProgress();
                }
                for (int z = fromZoom; z <= toZoom; z++) {
                    int[] re = TileMath.bboxToTileRange(bbox, projectionType, z); //获得两点的数据范围，即数据坐标
                    if (re.length == 0) {
                        break;
                    }
                    int maxX = Math.max(re[0], re[2]);
                    int minX = Math.min(re[0], re[2]);
                    int maxY = Math.max(re[1], re[3]);
                    int minY = Math.min(re[1], re[3]);
                    for (int x = minX; x <= maxX; x++) {
                        for (int y = minY; y <= maxY; y++) {
                            Tile tile = new Tile(z, y, x);
                            TileCacheLoader headTile = new TileCacheLoader(m, tile);
                            if (TileLoader.addTask(headTile) == 0) {
                                headTile.acquire();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Ranges come from the tile source's own grid as {minX, minY, maxX, maxY}, inclusive. A null
     * range skips only that zoom, and the loops run y outer and x inner.
     */
    public void cacheTilesInGrid(final int fromZoom, final int toZoom, final GridBbox bbox) {
        TileSource m = ((TileLayer) getLayer(this.getLayerCount() - 1)).getExecutor();
        new Thread() {

            @Override
            public void run() {
                if (GisManager.getBoolean("show.cache.progress")) {
                    TileLoader.clearCompleted();
                    for (int z = fromZoom; z <= toZoom; z++) {
                        int[] re = m.getGridArea(z, bbox);
                        if (re != null) {
                            for (int y = re[1]; y <= re[3]; y++) {
                                for (int x = re[0]; x <= re[2]; x++) {
                                    Tile tile = new Tile(z, y, x);
                                    TileCacheLoader headTile = new TileCacheLoader(m, tile);
                                    TileLoader.addCompleted(headTile);
                                }
                            }
                        }
                    }
                    showCacheProgress();
                }
                for (int z = fromZoom; z <= toZoom; z++) {
                    int[] re = m.getGridArea(z, bbox);
                    if (re != null) {
                        for (int y = re[1]; y <= re[3]; y++) {
                            for (int x = re[0]; x <= re[2]; x++) {
                                Tile tile = new Tile(z, y, x);
                                TileCacheLoader headTile = new TileCacheLoader(m, tile);
                                if (TileLoader.addTask(headTile) == 0) {
                                    headTile.acquire();
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void setEnableMouseWheelZoom(boolean b) {
        this.enableMouseWheelZoom = b;
    }

    @Override
    public boolean isEnableMouseWheelZoom() {
        return this.enableMouseWheelZoom;
    }

    @Override
    public void setLimitedArea(GridBbox area) {
        this.limitedArea = area;
        Object[] objs = this.getLayersArray();
        for (int i = 0; i < objs.length; i++) {
            ((TileLayer) objs[i]).setLimitedArea(area);
        }
    }

    @Override
    public GridBbox getLimitedArea() {
        return this.limitedArea;
    }

    @Override
    public void setZoomLevels(int[] levels) {
        this.zoomLevels = levels;
        applyZoomLevels();
        this.fireMapEvent(new MapEvent(this, 14));
    }

    public int[] getZoomLevels() {
        return this.zoomLevels;
    }

    private void applyZoomLevels() {
        // A null or empty array leaves the existing zoom limits as they are.
        if(this.zoomLevels!=null && this.zoomLevels.length>0){

            Arrays.sort(zoomLevels);
            this.setZoomLowLimit(this.zoomLevels[0]);
            this.setZoomUpLimit(this.zoomLevels[this.zoomLevels.length-1]);
        }
    }

    /**
     * Maps an index in zoomLevels to its value, and returns 1 for an index past the end. Example:
     * with levels {3,5,9}, index 2 gives 9 and index 3 gives 1. With no levels, the input passes
     * through unchanged.
     */
    private int clampZoomLevel(int level){
        if(zoomLevels!=null){
            if(level<zoomLevels.length){
                return zoomLevels[level];
            }else{
                return 1;
            }
        }
        return level;
    }

    /**
     * 查找到离当前zoom最近的那层的索引
     */
    private int nearestZoomLevelIndex(int zoom){
        // An exact match returns its index. Otherwise, zooming in picks the first larger level and
        // zooming out picks the last smaller one, since the array is sorted; -1 is returned when
        // no level lies on that side. With no levels, the zoom itself is returned.
        if(zoomLevels!=null){
            int nextLevel = -1;
            int previousLevel = -1;
            for(int i=0; i<zoomLevels.length; i++){
                if(zoomLevels[i]==zoom){
                    return i;
                }
                if(zoomLevels[i]>zoom){
                    if(nextLevel==-1){
                        nextLevel = i;
                    }
                }else{
                    previousLevel = i;
                }
            }
            return zoom>this.getZoom()? nextLevel : previousLevel;
        }
        return zoom;
    }

    @Override
    public void setGradientColor(Color color){
        this.gradientColor = color;
    }

    @Override
    public Color getGradientColor(){
        return this.gradientColor;
    }
}
