/*
 * Locked list of layer listeners. addListener skips null and duplicates, and fireLayerChanged
 * calls each listener in insertion order while holding the list lock, so add and remove from other
 * threads wait until dispatch ends.
 */
package calralia.listeners;

import java.util.ArrayList;
import java.util.List;

import calralia.gis.event.MapLayerChangedEvent;
import calralia.gis.event.MapLayerListener;

public class LayerListenerSet {

	private List listeners;

	public LayerListenerSet() {
		this.listeners = new ArrayList();
	}

	public void addListener(MapLayerListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(MapLayerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void fireLayerChanged(MapLayerChangedEvent e) {
		synchronized (listeners) {
			for (int i = 0, size = this.listeners.size(); i < size; i++) {
				MapLayerListener listener = (MapLayerListener) this.listeners
						.get(i);
				listener.layerChanged(e);
			}
		}
	}

	/**
	 * The copy is taken without the lock.
	 */
	public Object[] getListeners() {
		return this.listeners.toArray();
	}

}
