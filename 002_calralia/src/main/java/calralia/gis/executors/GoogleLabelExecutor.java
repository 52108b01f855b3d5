package calralia.gis.executors;

import calralia.gis.layer.TileLayer;

/**
 * Google label tiles (roads and names over imagery), addressed as Google road map tiles are.
 */
public class GoogleLabelExecutor extends DefaultGoogleMapExecutor {

    /**
     * Keeps the road map's version setting, googlemap.version.
     */
    public GoogleLabelExecutor(TileLayer layer) {
        super(layer);
    }
}
