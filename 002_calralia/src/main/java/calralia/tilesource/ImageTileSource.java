/*
 * Shows one image for the whole view instead of a tile grid: the root tile for the level gets its
 * bounds from TileMath.updateTileBounds with the view and reference point, is requested as one
 * GetMap image of the tile's own width and height, and is placed so the reference point sits at
 * the view's centre. While a new image loads, the last icon stored through cacheImage is shown
 * instead.
 */
package calralia.tilesource;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import calralia.GeoCoordinate;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.gis.ogc.WMSUtils;
import calralia.wms.tile.TileMath;
import calralia.gis.tile.TileLoader;
import calralia.impl.core.gis.layer.DefaultTileLayer;
import calralia.cache.CacheTask;

public class ImageTileSource extends GeographicWmsSource {
    
    public ImageTileSource(TileLayer layer) {
        super(layer);
    }

    /**
     * Starts as the not-ready icon; each cacheImage call replaces it with the newest icon, so a
     * miss keeps showing the previous picture.
     */
    private ImageIcon placeholderImage = TileLoader.getNotReadyIcon();

    public Tile getTile(int level, GeoCoordinate mouseLoc) {
        return TileMath.createRootTile(level);
    }

    public synchronized ImageIcon getImage(Tile tile) {
        String url = getTileURL(tile);
        if (url != null) {
            weightCachedUrls(url);
            ImageIcon image = getCacheImage(url);
            if (image != null) {
                return image;
            } else {
                CacheTask task = createTask(tile);
                addRequireTask(task);
                return placeholderImage;
            }
        } else {
            return null;
        }
    }

    public void cacheImage(String key, ImageIcon icon) {
        placeholderImage = icon;
        super.cacheImage(key, icon);
    }

    public String getStandTileURL(Tile tile) {
        String url = getService()
                + WMSUtils.getURL("GetMap", "1.1.1", getSRS(), getLayer().getRelativeLayers(), new String[]{getStyle()}, getFormat(), tile.getBbox(), tile.getWidth(), tile.getHeight());
        return url;
    }

    public Rectangle2D calculateTilePixelBounds(Tile tile) {
        // Pixel rectangle between the bbox's top-left (minx, maxy) and bottom-right (maxx, miny)
        // corners; a tile without a bbox gets an empty rectangle.
        GridBbox bbox = tile.getBbox();
        if (bbox != null) {
            Point2D gp1 = TileMath.geoToPixel(new GeoCoordinate(bbox.getMinx(), bbox.getMaxy()), tile.getZoom(), projectionType);
            Point2D gp2 = TileMath.geoToPixel(new GeoCoordinate(bbox.getMaxx(), bbox.getMiny()), tile.getZoom(), projectionType);
            return new Rectangle2D.Double(gp1.getX(), gp2.getY(), gp2.getX() - gp1.getX(), gp1.getY() - gp2.getY());
        }
        return new Rectangle2D.Double();
    }

    public int[] getWindowGridArea(Rectangle2D rect, Tile tile) {
        // A single cell at column 1, row 1, which recalculateTiles passes to the layer.
        return new int[]{1, 1, 1, 1};
    }

    /**
     * Own copy of the base class's private helper, which this class cannot call.
     */
    private void locateAndShowTile(Rectangle2D visibleRect, Tile tile, GeoCoordinate referencePoint) {
        if (tile != null) {
            locateTile(tile, referencePoint, visibleRect.getWidth() / 2, visibleRect.getHeight() / 2);            
            ((DefaultTileLayer) getLayer()).setCurrentTile(tile);
        }
    }

    public Map recalculateTiles(Rectangle2D visibleRect, GeoCoordinate referencePoint, int level) {
        // Missing input returns a new empty map and leaves the shared tile map untouched.
        if (visibleRect == null || referencePoint == null) {
            return new HashMap();
        }
        tiles.clear();

        Tile tile = getTile(level, referencePoint);
        TileMath.updateTileBounds(tile, visibleRect, referencePoint);
        tiles.put(tile.getTileIndex(), tile);
        
        if (visibleRect != null) {
            locateAndShowTile(visibleRect, tile, referencePoint);
        }
        // The image is requested after placement, so releaseUnusedCaches runs with this URL
        // marked.
        getImage(tile);
        releaseUnusedCaches();
        int[] windowGridArea = getWindowGridArea(visibleRect, tile);
        ((DefaultTileLayer) getLayer()).setGridArea(windowGridArea);
        return tiles;
    }

}
