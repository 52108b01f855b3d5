package calralia.gis.executors;

import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * Tianditu tiles: the layer's base URL with the tile's x, y (rows down) and level l.
 */
public class TiandituExecutor extends TmsTileSource {

    public TiandituExecutor(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        // The zoom goes as l; the service URL must already hold a query, as x starts with &.
        return getService() + "&x=" + tile.getTileColIndex() + "&y=" + tile.getTileRowIndex() + "&l=" + tile.getZoom();
    }
}
