/*
 * Tile source that produces nothing: no URLs, no load tasks, no placement and null grid areas.
 * Since getStandTileURL returns null, getImage returns null without queueing a load unless the
 * service names a local cache.
 */
package calralia.tilesource;

import java.awt.Rectangle;
import java.util.Map;

import calralia.GeoCoordinate;
import calralia.cache.CacheTask;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;

public class NullTileSource extends AbstractTileSource {

    public NullTileSource(TileLayer layer) {
        super(layer);
    }

    public CacheTask createTask(Tile tile) {
        return null;
    }

    public String getStandTileURL(Tile tile) {
        return null;
    }

    public void setTileLocation(Tile tile, Tile referencingTile) {
        //do nothing
    }

    public int[] getGridArea(int level, GridBbox box) {
        return null;
    }

    public int[] getGridAreaForRect(Rectangle rect, Tile tile) {
        return null;
    }

    public void locateNoCacheTile(Tile tile, Tile referencingTile) {
        //do nothing
    }

    /**
     * Also returns null; the inherited recalculateTiles still runs.
     */
    public Map recalculateTilesForRect(Rectangle visibleRect, GeoCoordinate referencePoint, int level) {
        return null;
    }
}
