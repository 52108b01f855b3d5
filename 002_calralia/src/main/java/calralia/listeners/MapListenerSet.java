/*
 * Listener list for map change events, backed by a CopyOnWriteArrayList so iteration runs over a
 * snapshot. Add, remove and fire also lock the list, and add skips null and duplicates.
 */
package calralia.listeners;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;

public class MapListenerSet {
	private List listeners = new CopyOnWriteArrayList();

	public void fireMapChanged(MapEvent e) {
		synchronized (listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				MapListener listener = (MapListener) i.next();
				listener.mapChanged(e);
			}
		}
	}

	public void addListener(MapListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(MapListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Returns a copy taken without the lock.
	 */
	public Object[] getListeners() {
		return this.listeners.toArray();
	}

}
