/*
 * Callback for changes to a map's layers, each delivered as a MapLayerChangedEvent.
 */
package calralia.gis.event;

import java.util.EventListener;

public interface MapLayerListener extends EventListener {

    void layerChanged(MapLayerChangedEvent event);
}
