package calralia.gis.executors;

import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * MapABC tiles: the layer's base URL with the tile's x, y (rows down) and z as query parameters.
 */
public class MapAbcExecutor extends TmsTileSource {

    public MapAbcExecutor(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        // No separator goes before x, so the service URL must end in ? or &.
        return getService() + "x=" + tile.getTileColIndex() + "&y=" + tile.getTileRowIndex() + "&z=" + tile.getZoom();
    }
}
