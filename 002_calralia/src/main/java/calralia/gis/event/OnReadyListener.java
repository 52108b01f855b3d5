/*
 * Callback for finished cache tasks, each delivered as an OnReadyEvent.
 */
package calralia.gis.event;

import java.util.EventListener;

public interface OnReadyListener extends EventListener {

    void onReady(OnReadyEvent event);
}
