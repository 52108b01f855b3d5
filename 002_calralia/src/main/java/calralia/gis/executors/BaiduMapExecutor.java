package calralia.gis.executors;

import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.tilesource.TmsTileSource;

/**
 * Baidu map tiles. Baidu numbers its tiles from the origin (longitude 0, latitude 0): columns grow
 * eastward from 0 at the origin and rows grow northward, so the tile right of and below the
 * origin is (0, -1).
 */
public class BaiduMapExecutor extends TmsTileSource {

    public BaiduMapExecutor(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        // Half the tiles on a side lie on each side of the origin: at zoom 3 half is 4, so column
        // 4, row 4 gives x 0, y -1. Zoom 0 or less gives 1.
        int half = 1 << Math.max(tile.getZoom() - 1, 0);
        int x = tile.getTileColIndex() - half;
        int y = half - 1 - tile.getTileRowIndex();
        return getService() + "&x=" + x + "&y=" + y + "&z=" + tile.getZoom() + "&udt=" + GisManager.getString("baiduversion");
    }
}
