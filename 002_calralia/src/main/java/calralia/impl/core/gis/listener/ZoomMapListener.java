package calralia.impl.core.gis.listener;

import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.layer.TileLayer;
import calralia.gis.map.TileMap;
import calralia.impl.core.gis.support.MapSupport;

/**
 * Keeps each tile layer's zoom in step with the zoom of the TileMap that fired the event.
 */
public class ZoomMapListener implements MapListener {

    @Override
    public void mapChanged(MapEvent event) {
        Object source = event.getSource();
        // event type 3 passes the map's zoom on to its tile layers
        if (((source instanceof TileMap)) && (3 == event.getEventType())) {
            TileMap map = (TileMap) source;

            // Runs before any layer changes zoom, so zoom-related state can be prepared while
            // layers still hold the old level.
            MapSupport.beforeZoomChanged();
            Object[] layers = map.getLayersArray();
            // Every element of getLayersArray() must be a TileLayer, or the cast throws
            // ClassCastException.
            for (int i = 0; i < layers.length; i++)
                ((TileLayer) layers[i]).setZoom(map.getZoom());
        }
    }
}
