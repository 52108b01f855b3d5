package calralia.gis.executors;

import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * Bing road map tiles, addressed by the quadkey of the tile's x, y and zoom.
 */
public class BingMapExecutor extends TmsTileSource {

    public BingMapExecutor(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        // The quadkey is built from column, row and zoom in that order; the market comes from the
        // bingmap.locale setting.
        return getService() + "/tiles/r" + getQuadkey(tile.getTileColIndex(), tile.getTileRowIndex(), tile.getZoom()) + ".png?g=1&mkt="
                + GisManager.getString("bingmap.locale");
    }
}
