package calralia.impl.core.gis.support;

import calralia.gis.tile.TileLoader;

/**
 * What a map does around a change of its zoom.
 */
public class MapSupport {

    /** Drops the tile loads still pending, which are for the zoom being left. */
    public static void beforeZoomChanged() {
        // Runs before the zoom changes, while the pending loads still belong to the old zoom.
        TileLoader.clearPending();
    }
}
