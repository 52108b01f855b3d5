/*
 * Base for tile tasks keyed by URL: it holds the URL and an attachment for the loaded result, and
 * reports each outcome through TileLoader.fireOnReady.
 */
package calralia.cache;

import calralia.gis.event.OnReadyEvent;
import calralia.gis.tile.TileLoader;

public abstract class AbstractTileLoader implements CacheTask {

	protected String url;

	private Object attachment;

	public AbstractTileLoader() {
		super();
	}

	public AbstractTileLoader(String url) {
		super();
		this.url = url;
	}

	public abstract boolean load();

	public String getUrl() {
		return this.url;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public Object getAttachment() {
		return this.attachment;
	}

	// 0 marks a successful load
	public void notifySuccess() {
		TileLoader.fireOnReady(new OnReadyEvent(this, 0));
	}

	// 1 marks a failed load
	public void notifyFailure() {
		TileLoader.fireOnReady(new OnReadyEvent(this, 1));
	}

	/**
	 * Any CacheTask with an equal URL counts as equal, whatever its class; any other object falls
	 * back to identity comparison.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CacheTask) {
			CacheTask task = (CacheTask) obj;
			return this.getUrl().equals(task.getUrl());
		} else {
			return super.equals(obj);
		}
	}

}
