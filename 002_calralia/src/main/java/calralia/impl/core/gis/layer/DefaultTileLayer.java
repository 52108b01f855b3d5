/*
 * Renders one map layer as a grid of image tiles. Tile arithmetic, image loading and URL building
 * are handed to an AbstractTileSource, which the constructor picks from a type code, a registered
 * class or the SRS. Setting the viewport, center point or zoom asks that source to recompute the
 * tiles map, and drawTiles then walks that map over the cached gridArea. The four-argument paint
 * instead works out the tile window afresh from its own arguments. Per-zoom grid boxes, rebuilt
 * whenever the layer bounds change, decide which tiles may be drawn or listed in outputJSON, and
 * the grid and tile-tip display settings are static, so every layer shares them.
 */
package calralia.impl.core.gis.layer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import calralia.GeoCoordinate;
import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.executors.ArcGISCacheExecutor;
import calralia.gis.executors.BaiduMapExecutor;
import calralia.gis.executors.BingMapExecutor;
import calralia.gis.executors.DefaultGoogleMapExecutor;
import calralia.gis.executors.GoogleLabelExecutor;
import calralia.gis.executors.GoogleMapStateliteExecutor;
import calralia.gis.executors.GoogleTerrainExecutor;
import calralia.gis.executors.MapAbcExecutor;
import calralia.gis.executors.TiandituExecutor;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.wms.tile.TileMath;
import calralia.wms.tile.GridIndex;
import calralia.tilesource.AbstractTileSource;
import calralia.tilesource.TmsTileSource;
import calralia.tilesource.GeographicWmsSource;
import calralia.tilesource.ImageTileSource;
import calralia.tilesource.TileSource;
import calralia.gis.CalraLiaGisConst;

public class DefaultTileLayer
        implements TileLayer {

    private String name;
    private String srs;
    private String tag;
    private String[] relativeLayers;
    private Tile currentTile;
    /**
     * Package-private; every tile operation goes through it, and only setTileExecutor assigns it.
     */
    AbstractTileSource executor;
    private int zoom;
    /**
     * Column and row range read by drawTiles, laid out as {minCol, minRow, maxCol, maxRow}; it is
     * not computed here but set from outside through setGridArea.
     */
    private int[] gridArea;
    /**
     * Same layout as gridArea; the executor recomputes it on a zoom or limited-area change, and
     * setGridArea uses it to clamp.
     */
    private int[] limitedGridArea;
    /**
     * initZoomBounds caches grid boxes only for zooms from minZoom to maxZoom, so isTileInBounds
     * rejects every tile at any other zoom.
     */
    private int minZoom = 0;

    private int maxZoom = 20;
    private GridBbox tileLayerBounds;
    private GeoCoordinate centerPoint;
    private Rectangle2D viewport;
    /**
     * These four display settings are static, so one layer's loadDefaultSettings call changes them
     * for every layer.
     */
    private static boolean gridVisible;
    private static Color gridColor;
    private static boolean tileTipsVisible;
    private static Color tileTipsColor;
    private PropertyChangeSupport propertyChangeSupport;
    private boolean visible = true;
    private boolean visibleFlag = true;
    private GridBbox limitedArea;
    private int executorType = 0;

    public GeoCoordinate getCenterPoint() {
        return this.centerPoint;
    }

    public DefaultTileLayer() {
        this(null, -1, "EPSG:4326", null);
    }

    public DefaultTileLayer(String service, int type, String srsName, GridBbox layerBounds) {
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.executorType = type;
        // The executor must exist before setSrs and setLayerBounds, since both call into it;
        // zoomBounds is already an empty map here because field initializers run before the
        // constructor body.
        initExecutor(service, srsName, type);
        setSrs(srsName);
        setLayerBounds(layerBounds);

        // Reloads the shared static settings, which also changes layers created earlier.
        loadDefaultSettings();
    }

    private void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangedListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removPropertyChangedListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Picks the executor in this order: a built-in type code, then a class registered with
     * GisManager for the type, then the SRS, and finally GeographicWmsSource.
     */
    private void initExecutor(String service, String srsName, int type) {
        Object tileExecutor = null;

        switch (type) {
            case CalraLiaGisConst.EXECUTOR_TYPE_OPENSTREET:
                tileExecutor = new TmsTileSource(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLEMAP:
                tileExecutor = new DefaultGoogleMapExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLELABELMAP:
                tileExecutor = new GoogleLabelExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLESATELLITEMAP:
                tileExecutor = new GoogleMapStateliteExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLETERRAINMAP:
                tileExecutor = new GoogleTerrainExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_TIANDITUMAP:
                tileExecutor = new TiandituExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_MAPABC:
                tileExecutor = new MapAbcExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_BAIDUMAP:
                tileExecutor = new BaiduMapExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_MAPINFO_NOTILES:
            case CalraLiaGisConst.EXECUTOR_TYPE_ARCGIS_NOTILES:
            case CalraLiaGisConst.EXECUTOR_TYPE_GEOSERVER_NOTILES:
                tileExecutor = new ImageTileSource(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_ARCGISCACHE:
                tileExecutor = new ArcGISCacheExecutor(this);
                break;
            case CalraLiaGisConst.EXECUTOR_TYPE_BINGMAP:
                tileExecutor = new BingMapExecutor(this);
                break;
            default:
                // an executor class registered for this type takes precedence over the SRS
                if (GisManager.getExecutor(type) != null) {
                    Class executorClass = null;
                    try {
                        // The registered value is cast to a class name, and that class's first
                        // public constructor is invoked with this layer as its only argument. Any
                        // failure, such as an unknown class, a mismatched constructor or a failed
                        // cast, is printed and leaves tileExecutor null.
                        executorClass = Class.forName((String) GisManager.getExecutor(type));
                        tileExecutor = (AbstractTileSource) executorClass.getConstructors()[0].newInstance(new Object[]{this});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (("EPSG:4326".equals(srsName)) || ("CRS:84".equals(srsName)))
                    tileExecutor = new GeographicWmsSource(this);
                else if ("EPSG:900913".equals(srsName))
                    tileExecutor = new TmsTileSource(this);
                break;
        }
        // Reached after a failed reflective load, or for a default type whose SRS is neither
        // geographic nor EPSG:900913, so tileExecutor is never null past this point.
        if (tileExecutor == null) {
            tileExecutor = new GeographicWmsSource(this);
        }

        // An explicit service always wins. Without one, only the type tested next gets a default
        // host, chosen by the lower-cased bingmap.locale setting: "cn" (or "CN") selects one host
        // and any other value selects the other.
        if (service != null) {
            ((AbstractTileSource) tileExecutor).setService(service);
        } else if (CalraLiaGisConst.EXECUTOR_TYPE_BINGMAP == type) {
            String locale = GisManager.getString("bingmap.locale").toLowerCase();
            if ("cn".equals(locale))
                ((AbstractTileSource) tileExecutor).setService("http://r3.tiles.ditu.live.com");
            else {
                ((AbstractTileSource) tileExecutor).setService("http://ecn.t4.tiles.virtualearth.net");
            }
        }

        // setTileExecutor ignores anything that is not an AbstractTileSource, so the executor field
        // would stay unset.
        setTileExecutor((TileSource) tileExecutor);
    }

    /**
     * For each zoom from minZoom to maxZoom inclusive, caches the executor's grid area over the
     * layer bounds as a GridBbox keyed by the boxed zoom; with the defaults that is 21 entries.
     * Existing entries are overwritten, never removed.
     */
    private void initZoomBounds() {
        for (int i = this.minZoom; i <= this.maxZoom; i++) {
            int[] area = this.executor.getGridArea(i, this.tileLayerBounds);
            GridBbox bounds = new GridBbox(area[0], area[1], area[2], area[3]);
            this.zoomBounds.put(new Integer(i), bounds);
        }
    }

    public String getName() {
        return this.name;
    }

    public int getExecutorType() {
        return this.executorType;
    }

    /**
     * Works from the arguments rather than the cached tiles map. The tile holding the coordinate
     * is placed at the centre of the rectangle, and from it the executor derives the window of
     * columns and rows that covers the rectangle. Each in-bounds tile is then positioned relative
     * to that centre tile before it is drawn.
     */
    public void paint(Graphics2D graphics, Rectangle rectangle, GeoCoordinate coordinate, int zoomLevel) {
        Tile centerTile = this.executor.getTile(zoomLevel, coordinate);

        centerTile.setBbox(this.executor.getTileBBox(zoomLevel, centerTile.getTileColIndex(), centerTile.getTileRowIndex()));

        centerTile.setVisible(true);

        double halfWidth = rectangle.getWidth() / 2.0D;
        double halfHeight = rectangle.getHeight() / 2.0D;

        this.executor.locateTile(centerTile, coordinate, halfWidth, halfHeight);
        int[] windowGridArea = this.executor.getWindowGridArea(rectangle.getBounds(), centerTile);
        graphics.setColor(new Color(160, 80, 80));
        // A single-image source has no grid: TileMath updates the centre tile from the rectangle
        // and coordinate, and its one image is drawn at the origin.
        if ((this.executor instanceof ImageTileSource)) {
            TileMath.updateTileBounds(centerTile, rectangle, coordinate);

            ImageIcon centerImage = this.executor.getImage(centerTile);
            if (centerImage != null) {
                graphics.drawImage(centerImage.getImage(), 0, 0, null);

                drawTileGrid(graphics, centerTile);
            }

        } else if (windowGridArea != null) {
            // Rows run from windowGridArea[1] to [3] and columns from [0] to [2], both inclusive;
            // getTileBBox takes the column before the row.
            for (int i = windowGridArea[1]; i <= windowGridArea[3]; i++) {
                for (int j = windowGridArea[0]; j <= windowGridArea[2]; j++) {
                    Tile tile = new Tile(zoomLevel, i, j);

                    tile.setBbox(this.executor.getTileBBox(zoomLevel, j, i));
                    // Tiles outside the zoom's cached box are skipped without requesting their
                    // image.
                    if (isTileInBounds(tile, zoomLevel)) {
                        ImageIcon image = this.executor.getImage(tile);

                        // The position is computed relative to the centre tile. A null image means
                        // neither the tile nor its grid outline is drawn.
                        this.executor.locateNoCacheTile(tile, centerTile);
                        tile.setVisible(true);
                        if (image != null) {
                            graphics.drawImage(image.getImage(), (int) tile.getX(), (int) tile.getY(), null);

                            drawTileGrid(graphics, tile);
                        }
                    }
                }
            }
        }
    }

    public void paint(Graphics2D graphics) {
        // Draws from state cached by the setters, not from arguments.
        drawTiles(graphics);
    }

    public void setCenterPoint(GeoCoordinate coordinate) {
        // Recomputes tiles only on a real change: null to a point, or a point to anything unequal,
        // including null. Setting the same point twice, or null while already null, does nothing.
        if (((this.centerPoint == null) && (coordinate != null))
                || ((this.centerPoint != null) && (!this.centerPoint.equals(coordinate)))) {
            this.centerPoint = coordinate;

            this.tiles = this.executor.recalculateTiles(this.viewport, this.centerPoint, this.zoom);
        }
    }
    /**
     * Assigns without recomputing the tiles map, so drawTiles keeps using the tiles of the
     * previous center until something else calls recalculateTiles.
     */
    public void setCenterPointQuietly(GeoCoordinate coordinate, boolean flag) {
        this.centerPoint = coordinate;
    }
    public void setCenter(double x, double y) {
        setCenterPoint(new GeoCoordinate(x, y));
    }

    public void setName(String layerName) {
        // Spaces become %20, so "base map" is stored as "base%20map", and getTitle, equals and
        // hashCode all see the encoded form.
        this.name = layerName.replaceAll(" ", "%20");
    }

    public void setTileExecutor(TileSource tileExecutor) {
        if ((tileExecutor instanceof AbstractTileSource))
            this.executor = ((AbstractTileSource) tileExecutor);
    }

    public TileSource getExecutor() {
        return this.executor;
    }

    public void setZoom(int zoomLevel) {
        // Acts only on a change, so setZoom(0) on a new layer (zoom starts at 0) recomputes
        // nothing. Without an executor, the zoom is still stored.
        if (this.zoom != zoomLevel) {
            this.zoom = zoomLevel;

            if (this.executor != null) {
                this.tiles = this.executor.recalculateTiles(this.viewport, this.centerPoint, zoomLevel);

                this.limitedGridArea = this.executor.calcualteLimitedGridArea();
            }
        }
    }

    public int getZoom() {
        return this.zoom;
    }

    /**
     * Outlines use the fixed tile size from AbstractTileSource, doubled by a white rectangle
     * shifted one pixel down and right. The tip reads column, row and zoom, for example "12,5, 7",
     * drawn 10 pixels right of and 30 pixels below the tile's corner.
     */
    private void drawTileGrid(Graphics graphics, Tile tile) {
        int x = (int) tile.getX();
        int y = (int) tile.getY();
        if (gridVisible) {
            graphics.setColor(gridColor);
            graphics.drawRect(x, y, AbstractTileSource.TILE_FIXED_PIXEL_WIDTH, AbstractTileSource.TILE_FIXED_PIXEL_HEIGHT);
            graphics.setColor(Color.white);
            graphics.drawRect(x + 1, y + 1, AbstractTileSource.TILE_FIXED_PIXEL_WIDTH, AbstractTileSource.TILE_FIXED_PIXEL_HEIGHT);
        }

        if (tileTipsVisible) {
            graphics.setColor(tileTipsColor);
            graphics.drawString(tile.getTileColIndex() + "," + tile.getTileRowIndex() + ", " + tile.getZoom(), x + 10, y + 30);
        }
    }

    /**
     * Needs setGridArea and one of the recalculating setters to have run first; with no grid area
     * or an empty tiles map, it draws nothing.
     */
    private void drawTiles(Graphics graphics) {
        if ((this.gridArea == null) || (this.tiles.size() <= 0)) {
            return;
        }

        ImageIcon image = null;

        // Each grid cell is looked up in the tiles map; cells the executor did not produce come
        // back null, and isTileInBounds rejects them.
        for (int i = this.gridArea[1]; i <= this.gridArea[3]; i++)
            for (int j = this.gridArea[0]; j <= this.gridArea[2]; j++) {
                Tile tile = getTileAt(j, i);
                Graphics2D graphics2D = (Graphics2D) graphics;

                if (isTileInBounds(tile, getZoom())) {
                    image = this.executor.getImage(tile);
                    if (image != null) {
                        // The translation is undone right after drawing, so one tile's offset does
                        // not carry over into the next.
                        graphics2D.translate(tile.getX(), tile.getY());
                        graphics2D.drawImage(image.getImage(), null, null);

                        graphics2D.translate(-tile.getX(), -tile.getY());

                        drawTileGrid(graphics, tile);
                    }
                }
            }
    }

    private Tile getTileAt(int col, int row) {
        // a single-image executor only holds the tile at the center point
        if ((this.executor instanceof ImageTileSource)) {
            Tile centerTile = this.executor.getTile(getZoom(), getCenterPoint());
            return (Tile) this.tiles.get(centerTile.getTileIndex());
        }
        // Other sources key the map by GridIndex, so Map.get matches by GridIndex equality on
        // column and row.
        GridIndex index = new GridIndex(col, row);
        return (Tile) this.tiles.get(index);
    }

    /**
     * Filled only by the executor's recalculateTiles, and stays null until the first viewport,
     * center or zoom change.
     */
    private Map tiles;

    /**
     * Boxed zoom level to GridBbox, filled by initZoomBounds.
     */
    private Map zoomBounds = new HashMap();

    public boolean equals(Object other) {
        if ((other instanceof DefaultTileLayer)) {
            DefaultTileLayer otherLayer = (DefaultTileLayer) other;
            // Two layers are equal when name, SRS and executor service all match; executor type
            // and bounds are not compared.
            return (getName().equals(otherLayer.getName())) && (getSrs().equals(otherLayer.getSrs())) && (this.executor.getService().equals(otherLayer.executor.getService()));
        }

        return false;
    }

    // Equal layers have equal names, so they hash alike.
    public int hashCode() {
        return getName().hashCode();
    }

    private boolean isTileInBounds(Tile tile, int zoomLevel) {
        if (tile == null) {
            return false;
        }
        if ((this.executor instanceof ImageTileSource))
            return true;
        // Uses the per-zoom boxes cached by initZoomBounds. A zoom outside minZoom to maxZoom
        // gives a null box, and no tile is in bounds there.
        GridBbox bounds = getZoomBounds(zoomLevel);
        if (bounds == null)
            return false;

        return (tile.getTileColIndex() >= bounds.getMinx()) && (tile.getTileRowIndex() >= bounds.getMiny()) && (tile.getTileColIndex() <= bounds.getMaxx()) && (tile.getTileRowIndex() <= bounds.getMaxy());
    }

    /**
     * Any bounds change rebuilds every cached per-zoom box, since isTileInBounds reads only those
     * boxes.
     */
    public void setLayerBounds(GridBbox bounds) {
        this.tileLayerBounds = bounds;

        initZoomBounds();
    }

    public GridBbox getTileLayerBounds() {
        return this.tileLayerBounds;
    }

    public GridBbox getZoomBounds(int zoomLevel) {
        // A missing zoom, or a stored value that is not a GridBbox, yields null.
        Object bounds = this.zoomBounds.get(new Integer(zoomLevel));

        return ((bounds instanceof GridBbox)) ? (GridBbox) bounds : null;
    }

    public Rectangle2D getViewport() {
        return this.viewport;
    }

    public void setViewport(Rectangle2D rectangle) {
        // Uses the same change test as setCenterPoint; the new rectangle goes straight to the
        // executor with the current center and zoom.
        if (((this.viewport == null) && (rectangle != null))
                || ((this.viewport != null) && (!this.viewport.equals(rectangle)))) {
            this.viewport = rectangle;

            this.tiles = this.executor.recalculateTiles(rectangle, this.centerPoint, this.zoom);
        }
    }

    public String[] getRelativeLayers() {
        // Defaults lazily to the layer's own name and keeps that array, so a later setName does
        // not change it.
        if (this.relativeLayers == null) {
            this.relativeLayers = new String[]{getName()};
        }
        return this.relativeLayers;
    }

    public void setRelativeLayers(String[] layers) {
        this.relativeLayers = layers;
    }

    public String getSrs() {
        return this.srs;
    }

    public void setSrs(String srsName) {
        this.srs = srsName;

        // Requires the executor; the constructor calls this only after initExecutor has set it.
        this.executor.setSRS(srsName);
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public int[] getGridArea() {
        return this.gridArea;
    }

    // clamps the given area to the limited grid area, if any
    public void setGridArea(int[] area) {
        // Clamps in place, so the caller's array changes too. For example, area {2, 3, 10, 12}
        // with limit {4, 0, 8, 20} becomes {4, 3, 8, 12}.
        if (this.limitedGridArea != null) {
            area[0] = Math.max(area[0], this.limitedGridArea[0]);
            area[1] = Math.max(area[1], this.limitedGridArea[1]);
            area[2] = Math.min(area[2], this.limitedGridArea[2]);
            area[3] = Math.min(area[3], this.limitedGridArea[3]);
        }

        this.gridArea = area;
    }

    public Tile getCurrentTile() {
        return this.currentTile;
    }

    public void setCurrentTile(Tile tile) {
        this.currentTile = tile;
    }

    public void setVisibleFlag(boolean flag) {
        this.visibleFlag = flag;
        setVisible(this.visibleFlag);
    }

    public void setVisible(boolean value) {
        if (this.visible != value) {
            boolean oldVisible = this.visible;
            this.visible = value;
            // Fired only on a real change, so listeners never receive equal old and new values.
            firePropertyChanged("visible", oldVisible ? Boolean.TRUE : Boolean.FALSE, this.visible ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getTitle() {
        return getName();
    }

    public void refreshDefaultSettings() {
        loadDefaultSettings();
    }

    private static void loadDefaultSettings() {
        // A setting that is missing or of the wrong type leaves the current static value
        // unchanged.
        Object setting = GisManager.getDefaultSetting("tile.grid.color");

        if ((setting instanceof Color)) {
            gridColor = (Color) setting;
        }
        setting = GisManager.getDefaultSetting("tile.grid.tiletips.visible");

        if ((setting instanceof Boolean)) {
            tileTipsVisible = ((Boolean) setting).booleanValue();
        }
        setting = GisManager.getDefaultSetting("tile.grid.visible");

        if ((setting instanceof Boolean)) {
            gridVisible = ((Boolean) setting).booleanValue();
        }
        setting = GisManager.getDefaultSetting("tile.grid.tiletips.color");

        if ((setting instanceof Color))
            tileTipsColor = (Color) setting;
    }

    public void setLayerBounds(double minX, double minY, double maxX, double maxY) {
        setLayerBounds(new GridBbox(minX, minY, maxX, maxY));
    }

    public Rectangle2D getLayerBounds() {
        // Converts the corner-based box to an origin plus width and height.
        return new Rectangle2D.Double(this.tileLayerBounds.getMinx(), this.tileLayerBounds.getMiny(), this.tileLayerBounds.getWidth(), this.tileLayerBounds.getHeight());
    }

    /**
     * Lists, as a JSON array, every in-bounds tile of the viewport around the center point, with
     * its URL and pixel position. It walks the same window as the four-argument paint, but uses
     * the layer's own zoom, center and viewport, so all three must already be set.
     */
    public String outputJSON() {
        StringBuffer buffer = new StringBuffer();
        // The opening is exactly two characters long, which the later length check uses to
        // recognise the first entry.
        buffer.append("[\n");
        Tile centerTile = this.executor.getTile(this.zoom, this.centerPoint);

        centerTile.setBbox(this.executor.getTileBBox(this.zoom, centerTile.getTileColIndex(), centerTile.getTileRowIndex()));

        double halfWidth = this.viewport.getWidth() / 2.0D;
        double halfHeight = this.viewport.getHeight() / 2.0D;

        this.executor.locateTile(centerTile, this.centerPoint, halfWidth, halfHeight);

        int[] windowGridArea = this.executor.getWindowGridArea(this.viewport.getBounds(), centerTile);

        if (windowGridArea != null) {
            for (int i = windowGridArea[1]; i <= windowGridArea[3]; i++) {
                for (int j = windowGridArea[0]; j <= windowGridArea[2]; j++) {
                    Tile tile = new Tile(this.zoom, i, j);

                    tile.setBbox(this.executor.getTileBBox(this.zoom, j, i));
                    if (isTileInBounds(tile, this.zoom)) {
                        this.executor.locateNoCacheTile(tile, centerTile);

                        // Each entry is an object in the array, after a comma from the second on.
                        if (buffer.length() > 2)
                            buffer.append(",");
                        buffer.append("{\"tile\":{");
                        // The URL is written between quotes exactly as the executor returns it.
                        buffer.append("\"url\":\"").append(this.executor.getTileURL(tile)).append("\",");
                        buffer.append("\"location\":[").append(tile.getX()).append(",").append(tile.getY()).append("]");

                        buffer.append("}}\n");
                    }
                }
            }
        }
        buffer.append("]\n");
        return buffer.toString();
    }

    public void setLimitedArea(GridBbox area) {
        // Uses the same change test as setCenterPoint; the field is assigned before the executor
        // is asked for the limited grid area.
        if (((this.limitedArea == null) && (area != null))
                || ((this.limitedArea != null) && (!this.limitedArea.equals(area)))) {
            this.limitedArea = area;
            if (this.executor != null)
                this.limitedGridArea = this.executor.calcualteLimitedGridArea();
        }
    }

    public GridBbox getLimitedArea() {
        return this.limitedArea;
    }
}
