/*
 * Callback for changes to a map, each delivered as a MapEvent.
 */
package calralia.gis.event;

import java.util.EventListener;

public interface MapListener extends EventListener {

    void mapChanged(MapEvent event);
}
