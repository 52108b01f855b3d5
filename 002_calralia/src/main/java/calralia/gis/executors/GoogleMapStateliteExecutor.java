package calralia.gis.executors;

import calralia.gis.layer.TileLayer;

/**
 * Google satellite imagery tiles, addressed as Google road map tiles are.
 */
public class GoogleMapStateliteExecutor extends DefaultGoogleMapExecutor {

    public GoogleMapStateliteExecutor(TileLayer layer) {
        super(layer);
    }

    protected String getVersionKey() {
        // Only the version setting differs from road map tiles.
        return "googlemap.statelite.version";
    }
}
