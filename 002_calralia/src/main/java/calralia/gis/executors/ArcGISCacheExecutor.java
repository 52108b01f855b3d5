package calralia.gis.executors;

import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * Tiles of an ArcGIS map service cache: the service URL then tile/zoom/row/column.
 */
public class ArcGISCacheExecutor extends TmsTileSource {

    public ArcGISCacheExecutor(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        // Row comes before column: zoom 3, row 2, column 5 gives /tile/3/2/5.
        return getService() + "/tile/" + tile.getZoom() + "/" + tile.getTileRowIndex() + "/" + tile.getTileColIndex();
    }
}
