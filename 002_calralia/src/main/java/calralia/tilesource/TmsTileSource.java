/*
 * Mercator tile source for services laid out as zoom/column/row.format, whose tile images load
 * through MapTileLoader. Rows count downward like screen pixels, which setTileLocation and the
 * inherited window grid follow.
 */
package calralia.tilesource;

import java.awt.geom.Rectangle2D;

import calralia.GeoCoordinate;
import calralia.cache.CacheTask;
import calralia.cache.tile.MapTileLoader;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.gis.CalraLiaGisConst;

public class TmsTileSource extends AbstractTileSource {

    /**
     * Web Mercator world extent; latitude is cut at about 85.0511 degrees so the world map is
     * square.
     */
    public static GridBbox WORLDBBOX = new GridBbox(-180, -85.0511, 180, 85.0511);

    public TmsTileSource(TileLayer layer) {
        super(layer);
        this.projectionType = CalraLiaGisConst.PROJECTIONTYPE_MERCATOR;
    }

    public int[] getDirectory(Tile tile) {
        return new int[]{tile.getZoom(), tile.getTileColIndex(), tile.getTileRowIndex()};
    }
    
    /**
     * The service is joined directly to the zoom, so it must end with a path separator.
     */
    public String getStandTileURL(Tile tile) {
        return getService() + tile.getZoom() + "/" + tile.getTileColIndex()
                + "/" + tile.getTileRowIndex() + "." + getFormat();
    }
    
    /**
     * Overload that first builds the tile under the reference point at the given level.
     */
    public int[] getWindowGridArea(Rectangle2D rect, GeoCoordinate referencePoint, int level) {
        return getWindowGridArea(rect, getTile(level, referencePoint));
    }
    
    /**
     * @return gridArea [0] cxmin [1] cymin [2] cxmax [3] cymax
     */
    public int[] getGridArea(int level, GridBbox box) {
        // The exact world box, compared with equals, gives the full 2^level square, e.g. 0 to 3 at
        // level 2; any other box takes the tiles under its top-left and bottom-right corners.
        int area[] = new int[4];
        if (WORLDBBOX.equals(box)) {
            area[0] = 0;
            area[1] = 0;
            area[2] = (int) Math.pow(2, level) - 1;
            area[3] = area[2];
        } else {
            Tile leftTile = getTile(level, new GeoCoordinate(box.getMinx(), box.getMaxy()));
            Tile rightTile = getTile(level, new GeoCoordinate(box.getMaxx(), box.getMiny()));
            area[0] = leftTile.getTileColIndex();
            area[1] = leftTile.getTileRowIndex();
            area[2] = rightTile.getTileColIndex();
            area[3] = rightTile.getTileRowIndex();
        }
        return area;
    }

    public CacheTask createTask(Tile tile) {
        return new MapTileLoader(this, tile);
    }

    public void setTileLocation(Tile tile, Tile referencingTile) {
        double xx = referencingTile.getX() + (tile.getTileColIndex() - referencingTile.getTileColIndex()) * TILE_FIXED_PIXEL_WIDTH;
        double dy = tile.getTileRowIndex() - referencingTile.getTileRowIndex();
        // Rows grow downward, so dy is added.
        double yy = referencingTile.getY() + dy * TILE_FIXED_PIXEL_HEIGHT;
        tile.setLocation(xx, yy);
    }

}
