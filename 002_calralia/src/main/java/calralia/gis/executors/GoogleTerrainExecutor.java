package calralia.gis.executors;

import calralia.gis.layer.TileLayer;

/**
 * Google terrain tiles, addressed as Google road map tiles are.
 */
public class GoogleTerrainExecutor extends DefaultGoogleMapExecutor {

    public GoogleTerrainExecutor(TileLayer layer) {
        super(layer);
    }

    protected String getVersionKey() {
        // Only the version setting differs from road map tiles.
        return "googlemap.terrain.version";
    }
}
