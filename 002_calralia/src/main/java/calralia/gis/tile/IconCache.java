/*
 * Holds tile icons by string key and evicts keys that were not marked as used. Callers mark keys
 * with markUsed and then call clearUnused; every public method synchronizes on the cache instance.
 */
package calralia.gis.tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public class IconCache {

	private HashMap cache = new HashMap();

	private ArrayList oldKeys = new ArrayList();
	private ArrayList usedKeys = new ArrayList();

	public synchronized void put(String key, ImageIcon icon) {
		cache.put(key, icon);
	}

	public synchronized ImageIcon get(String key) {
		return (ImageIcon) cache.get(key);
	}

	public synchronized void remove(String key) {
		cache.remove(key);
	}

	public synchronized void markUsed(String key) {
		if (usedKeys.indexOf(key) < 0) {
			usedKeys.add(key);
		}
	}

	/**
	 * Removes old keys not marked this round, plus any cached key missing from oldKeys, then makes
	 * this round's marks the next baseline. Example: a key put and marked in round one is dropped
	 * by that round's clear, because oldKeys starts empty.
	 */
	public synchronized void clearUnused() {
		List keys = diffKeys(usedKeys, oldKeys);

		int count = keys.size();
		for (int i = 0; i < count; i++) {
			String key = (String) keys.get(i);
			remove(key);
		}

		keys = null;

		oldKeys = usedKeys;
		usedKeys = new ArrayList();
	}

	private List diffKeys(List usedKeys, List oldKeys) {
		List result = new ArrayList();

		int count = oldKeys.size();
		for (int i = 0; i < count; i++) {
			Object object = oldKeys.get(i);
			if (usedKeys.indexOf(object) < 0) {
				result.add(object);
			}
		}

		Set cacheKeys = cache.keySet();
		for (Iterator iterator = cacheKeys.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (!oldKeys.contains(object)) {
				result.add(object);
			}
		}

		return result;
	}

}
