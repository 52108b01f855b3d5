package calralia.impl.core.gis.listener;

import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.layer.TileLayer;
import calralia.gis.map.TileMap;

/**
 * Keeps each tile layer's center point in step with the center of the TileMap that fired the
 * event.
 */
public class CenterPointMapListener implements MapListener {

    public void mapChanged(MapEvent event) {
        Object source = event.getSource();
        // event type 2 passes the map's center point on to its tile layers
        if (((source instanceof TileMap)) && (2 == event.getEventType())) {
            TileMap map = (TileMap) source;

            // Every element of getLayersArray() must be a TileLayer, or the cast throws
            // ClassCastException.
            Object[] layers = map.getLayersArray();
            for (int i = 0; i < layers.length; i++) {
                ((TileLayer) layers[i]).setCenterPoint(map.getCenterPoint());
            }
        }
    }
}
