/*
 * Base tile source that turns a view rectangle, a geographic reference point and a zoom level into
 * a map of positioned tiles, each with a bounding box, screen location and image request.
 * recalculateTiles builds the tile under the reference point, centres it in the view, then fills
 * the window's grid area around it, aligning each neighbour to that tile through TileMath. Images
 * come from an icon cache keyed by tile URL; a miss queues a CacheTask on TileLoader and returns a
 * not-ready icon. Subclasses set projectionType and supply URLs, load tasks and tile placement.
 */
package calralia.tilesource;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import calralia.GeoCoordinate;
import calralia.cache.CacheTask;
import calralia.cache.tile.MapTileLoader;
import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.gis.tile.IconCache;
import calralia.gis.tile.TileLoader;
import calralia.wms.tile.GridIndex;
import calralia.wms.tile.TileMath;
import calralia.impl.core.gis.layer.DefaultTileLayer;
import calralia.gis.CalraLiaGisConst;

public abstract class AbstractTileSource implements TileSource{

    protected int executorType;
    private TileLayer layer;
    /**
     * Tiles of the latest recalculation keyed by grid index; recalculateTiles refills and returns
     * this same instance, so a caller's map changes on the next call.
     */
    Map tiles = new HashMap();
    public static final int TILE_FIXED_PIXEL_WIDTH = 256;
    public static final int TILE_FIXED_PIXEL_HEIGHT = 256;
    private String service;
    private String format ;
    private String srs;
    private String style;
    private IconCache tileCache = new IconCache();
    /**
     * Stays -1 from the constructor until a subclass constructor sets a projection constant.
     */
    int projectionType;
    private int limitedGridArea[];

    /**
     * Builds a quadtree key of level digits, highest bit first; each digit adds 1 for the x bit
     * and 2 for the y bit. For x=3, y=1, level 2 it yields 13; level 0 yields an empty string.
     */
    protected String getQuadkey(int x, int y, int level) {
        String quadkey = "";
        for (int i = level; i > 0; i--) {
            int digit = 0;
            int mask = 1 << (i - 1);
            if ((x & mask) != 0) {
                digit++;
            }
            if ((y & mask) != 0) {
                digit++;
                digit++;
            }
            quadkey = quadkey + digit;
        }
        return quadkey;
    }

    public AbstractTileSource(TileLayer layer) {
        initialize();
        projectionType = -1;
        this.layer = layer;
        this.format = "png";
    }

    /**
     * With no layer or no limited area this returns the last computed range, which is null until
     * one exists.
     */
    public int[] calcualteLimitedGridArea() {
        if (layer != null) {
            GridBbox lbox = layer.getLimitedArea();
            if (lbox != null) {
                this.limitedGridArea = TileMath.bboxToTileRange(lbox, projectionType, layer.getZoom());
            }
        }
        return limitedGridArea;
    }

    public void locateNoCacheTile(Tile tile, Tile referencingTile) {
        TileMath.alignTileTo(projectionType, tile, referencingTile, getTileWidth(), getTileHeight());
    }

    public int[] getWindowGridArea(Rectangle2D rect, Tile tile) {
        if (rect == null || tile == null) {
            return null;
        }
        // Window size beyond one tile; the end margins count from the tile's origin to this far
        // edge.
        double xoff = rect.getWidth() - TILE_FIXED_PIXEL_WIDTH;
        double yoff = rect.getHeight() - TILE_FIXED_PIXEL_HEIGHT;
        int xe = GisManager.getInt("horizontal.extends");
        int ye = GisManager.getInt("vertical.extends");
        // -1 means not configured; the margin is then derived from the window width or height.
        if (xe == -1) {
            xe = (int) rect.getWidth() / (TILE_FIXED_PIXEL_WIDTH);
        }
        if (ye == -1) {
            ye = (int) rect.getHeight() / (TILE_FIXED_PIXEL_HEIGHT);
        }
        // For a 1024x768 view with both extends at -1, xe=4 and ye=3; a tile at (512, 256) gives
        // istart 6, iend 5, jstart 4, jend 4.
        int istart = (int) Math.ceil(tile.getX() / TILE_FIXED_PIXEL_WIDTH) + xe;
        int iend = (int) Math.ceil((xoff - tile.getX()) / TILE_FIXED_PIXEL_WIDTH) + xe;
        int jstart = (int) Math.ceil(tile.getY() / TILE_FIXED_PIXEL_HEIGHT) + ye;
        int jend = (int) Math.ceil((yoff - tile.getY()) / TILE_FIXED_PIXEL_HEIGHT) + ye;
        GridIndex realRootIndex = tile.getTileIndex();
        // Layout is {minCol, minRow, maxCol, maxRow}, used inclusively by loadTilesInWindow.
        int[] area = new int[4];
        area[0] = realRootIndex.getCol() - istart;
        area[2] = realRootIndex.getCol() + iend;
        // Mercator rows grow downward like screen pixels; other projections number rows upward, so
        // the two row counts swap sides.
        if (projectionType == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR) {
            area[1] = realRootIndex.getRow() - jstart;
            area[3] = realRootIndex.getRow() + jend;
        } else {
            area[1] = realRootIndex.getRow() - jend;
            area[3] = realRootIndex.getRow() + jstart;
        }
        return area;
    }

    public void releaseUnusedCaches() {
        tileCache.clearUnused();
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setService(String service) {
        // A null service is ignored and the previous value kept.
        if (service != null) {
            this.service = service;
        }
    }

    public String getService() {
        return this.service;
    }

    public TileLayer getLayer() {
        return layer;
    }

    public String getSRS() {
        return srs;
    }

    public void setSRS(String srs) {
        this.srs = srs;
    }

    public int getProjectionType() {
        return projectionType;
    }

    private void initialize() {
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * A null point returns null before the clear, so the map keeps what it held; otherwise the map
     * is emptied and holds only the new reference tile with its bounding box.
     */
    private Tile createTileFor(GeoCoordinate referencePoint, int level) {
        if (referencePoint == null) {
            return null;
        }
        tiles.clear();
        Tile tile = getTile(level, referencePoint);
        tile.setBbox(getTileBBox(tile.getZoom(), tile.getTileColIndex(), tile.getTileRowIndex()));
        tiles.put(tile.getTileIndex(), tile);
        return tile;
    }
    /**
     * rect is the rectangle(in pixels) the urls is required for.
     */
    public Map recalculateTiles(Rectangle2D rect, GeoCoordinate referencePoint, int level) {
        // With a null rect only the reference tile is built, with no location and no image
        // request.
        Tile tile = createTileFor(referencePoint, level);
        if (rect != null) {
            locateAndShowTile(rect, tile, referencePoint);
            loadTilesInWindow(rect, tile);
        }
        // Runs after every window tile went through getImage, which passes its URL to markUsed.
        releaseUnusedCaches();
        return tiles;
    }

    private void locateAndShowTile(Rectangle2D visibleRect, Tile tile, GeoCoordinate referencePoint) {
        if (tile != null) {
            // Half the view size is the point where the reference location is drawn; the layer
            // must be a DefaultTileLayer for the cast.
            locateTile(tile, referencePoint, visibleRect.getWidth() / 2, visibleRect.getHeight() / 2);
            ((DefaultTileLayer) getLayer()).setCurrentTile(tile);
        }
    }

    /**
     * Creates, requests and positions every tile of the window's grid area
     * around the given tile.
     */
    private void loadTilesInWindow(Rectangle2D rect, Tile tile) {
        if (tile == null) {
            return;
        }
        int gridArea[] = getWindowGridArea(rect, tile);
        ((DefaultTileLayer) getLayer()).setGridArea(gridArea);
        
        // Rows then columns, both bounds inclusive; each tile gets its box, requests its image,
        // which queues a load on a cache miss, and is aligned to the reference tile before
        // entering the map.
        for (int row = gridArea[1]; row <= gridArea[3]; row++) {
            for (int col = gridArea[0]; col <= gridArea[2]; col++) {
                Tile newTile = new Tile(tile.getZoom(), row, col);
                newTile.setBbox(getTileBBox(newTile.getZoom(), col, row));
                newTile.setVisible(true);
                getImage(newTile);
                locateNoCacheTile(newTile, tile);
                tiles.put(newTile.getTileIndex(), newTile);
            }
        }
    }

    public void addRequireTask(CacheTask task) {
        // Only when addTask returns 0 and the task is a MapTileLoader is acquire called on it.
        int ret = TileLoader.addTask(task);
        if (ret == 0 && (task instanceof MapTileLoader)) {
            ((MapTileLoader) task).acquire();
        }
    }

    public boolean paintTileWithBounds() {
        return true;
    }

    public String getTileURL(Tile tile) {
        // A service containing localecache switches to the getCacheTileURL layout. The URL is
        // built once and stored on the tile, so later calls reuse it even after the service
        // changes.
        boolean cache = getService().indexOf("localecache") >= 0;
        if (tile.getUrl() == null) {
            if (!cache) {
                tile.setUrl(getStandTileURL(tile));
            } else {
                tile.setUrl(getCacheTileURL(tile));
            }
        }
        return tile.getUrl();
    }

    public String getCacheTileURL(Tile tile) {
        // For service S, zoom 3, column 5, row 2 and format png this gives S/3/5/2.png; the format
        // comes from the tile, not this source.
        return getService() + "/" + tile.getZoom() + "/" + tile.getTileColIndex() + "/"
                + tile.getTileRowIndex() + "." + tile.getFormat();
    }

    public abstract String getStandTileURL(Tile tile);

    public abstract CacheTask createTask(Tile tile);
    protected void weightCachedUrls(String url) {
        tileCache.markUsed(url);
    }

    /**
     * Synchronized so lookup and task queueing do not interleave between callers. The URL goes to
     * markUsed before the lookup, on a hit or a miss; a miss queues createTask's task and returns
     * the not-ready icon, and a null URL returns null with no request.
     */
    public synchronized ImageIcon getImage(Tile tile) {
        String url = getTileURL(tile);
        if (url != null) {
            ImageIcon image = null;
            weightCachedUrls(url);
            image = getCacheImage(url);
            if (image != null) {
                return image;
            } else {
                CacheTask task = createTask(tile);
                addRequireTask(task);
                return TileLoader.getNotReadyIcon();
            }
        } else {
            return null;
        }
    }

    public void cacheImage(String key, ImageIcon icon) {
        tileCache.put(key, icon);
    }

    public ImageIcon getCacheImage(String url) {
        // Absent entries and values that are not ImageIcon yield null.
        Object obj = tileCache.get(url);
        if (obj instanceof ImageIcon) {
            return (ImageIcon) obj;
        }
        return null;
    }

    /**
     * Both dimensions are the fixed 256 pixels.
     */
    public int getTileHeight() {
        return TILE_FIXED_PIXEL_WIDTH;
    }

    public int getTileWidth() {
        return TILE_FIXED_PIXEL_WIDTH;
    }

    /**
     * Places the tile so the reference point lands on (centerX, centerY): referX 1100 in a tile
     * starting at 1024 with centerX 400 gives x 324. Mercator measures from the tile's minY and
     * subtracts, so referY 600, minY 512, centerY 300 gives y 212; other projections add the
     * distance from maxY.
     */
    public void locateTile(Tile tile, GeoCoordinate referencePoint, double centerX, double centerY) {
        if (tile != null) {
            Point2D referPixel = TileMath.geoToPixel(referencePoint, tile.getZoom(), projectionType, TILE_FIXED_PIXEL_WIDTH, TILE_FIXED_PIXEL_HEIGHT);
            tile.setPixelsBounds(calculateTilePixelBounds(tile));
            double offX = centerX - (referPixel.getX() - tile.getPixelsBounds().getMinX());
            int dir = 1;
            double offY = referPixel.getY() - tile.getPixelsBounds().getMaxY();
            if (projectionType == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR) {
                dir = -1;
                offY = referPixel.getY() - tile.getPixelsBounds().getMinY();
            }
            offY = centerY + dir * offY;
            tile.setLocation(offX, offY);
            tile.setVisible(true);
        }
    }
    
    public Rectangle2D calculateTilePixelBounds(Tile tile) {
        // World pixel bounds from the grid index alone: column 4, row 2 of 256-pixel tiles give
        // (1024, 512, 256, 256).
        double newX = tile.getWidth() * tile.getTileColIndex();
        double newY = tile.getHeight() * tile.getTileRowIndex();
        return new Rectangle2D.Double(newX, newY, tile.getWidth(), tile.getHeight());
    }

    public Tile getTile(int level, GeoCoordinate mouseLoc) {
        return TileMath.createTile(mouseLoc, level, projectionType);
    }

    public GridBbox getTileBBox(int zoom, int col, int row) {
        return TileMath.tileBbox(projectionType, zoom, col, row);
    }
    
    public abstract void setTileLocation(Tile tile, Tile referencingTile);
    
    public int[] getDirectory(Tile tile) {
        // Returns {zoom, column, row}.
        return new int[]{tile.getZoom(), tile.getTileColIndex(), tile.getTileRowIndex()};
    }
}
