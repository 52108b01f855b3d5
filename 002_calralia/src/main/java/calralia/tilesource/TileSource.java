/*
 * Contract a map layer uses to get tiles from one service: service address and SRS settings, image
 * lookup per tile, rebuilding the tile map for a view, grid ranges, tile sizes and placement.
 */
package calralia.tilesource;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.ImageIcon;

import calralia.GeoCoordinate;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;

public interface TileSource {

    public void setService(String service);

    public String getService();

    public void setSRS(String srs);

    public String getSRS();

    public ImageIcon getImage(Tile tile);

    public Map recalculateTiles(Rectangle2D visibleRect, GeoCoordinate referencePoint, int level);

    /**
     * AbstractTileSource returns {minCol, minRow, maxCol, maxRow}.
     */
    public abstract int[] getWindowGridArea(Rectangle2D rect, Tile tile);

    public int[] getGridArea(int zoom, GridBbox box);

    public void locateNoCacheTile(Tile tile, Tile referencingTile);

    public int getTileWidth();

    public int getTileHeight();

    /**
     * Implementations shown return {zoom, column, row}.
     */
    public int[] getDirectory(Tile tile);

    public void locateTile(Tile tile, GeoCoordinate referencePoint, double centerX, double centerY);

    public Tile getTile(int level, GeoCoordinate mouseLoc);

    public int getProjectionType();
}
