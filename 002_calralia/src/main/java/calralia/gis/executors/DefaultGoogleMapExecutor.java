package calralia.gis.executors;

import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * Google road map tiles: the layer's base URL with the locale and version settings and the tile's
 * x, y (rows down) and z.
 */
public class DefaultGoogleMapExecutor extends TmsTileSource {

    public DefaultGoogleMapExecutor(TileLayer layer) {
        super(layer);
    }

    /** The GisManager setting that holds this map's version. */
    protected String getVersionKey() {
        return "googlemap.version";
    }

    public String getStandTileURL(Tile tile) {
        // Subclasses change only the version setting; the form of the URL stays the same. The
        // service URL must already hold a query, as every parameter starts with &.
        return getService() + "&hl=" + GisManager.getString("googlemap.locale") + "&v=" + GisManager.getString(getVersionKey())
                + "&x=" + tile.getTileColIndex() + "&y=" + tile.getTileRowIndex() + "&z=" + tile.getZoom();
    }
}
