/*
 * Loads one tile image from its URL, stores it in the tile source's image cache and as the
 * attachment, then fires a ready event with the outcome. The index selects the TileLoader reader
 * that acquire and isIdle query and that load releases.
 */
package calralia.cache.tile;

import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;

import calralia.cache.AbstractTileLoader;
import calralia.gis.Tile;
import calralia.gis.tile.TileLoader;
import calralia.tilesource.AbstractTileSource;
import calralia.tilesource.TileSource;

public class MapTileLoader extends AbstractTileLoader {

	TileSource map;

	private Tile tile;

	private int index;

	public Tile getTile() {
		return tile;
	}

	public void setTile(Tile tile) {
		this.tile = tile;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Only the URL is set, so map and tile stay null; load, getDirectory and getFormat need the
	 * other constructor.
	 */
	public MapTileLoader(String url) {
		super();
		this.url = url;
	}

	public MapTileLoader(TileSource map, Tile tilePos) {
		super();
		this.map = map;
		this.tile = tilePos;
		this.url = ((AbstractTileSource) this.map).getTileURL(tilePos);
	}

	public void notifySuccess() {
		super.notifySuccess();
	}

	public TileSource getMap() {
		return this.map;
	}

	public int[] getDirectory() {
		return getMap().getDirectory(tile);
	}

	public String getFormat() {
		return tile.getFormat();
	}

	/**
	 * A 286-pixel square starting 15 pixels left of and above the tile position: 256 pixels plus a
	 * 15-pixel margin on each side.
	 */
	public Rectangle getTileBounds() {
		return new Rectangle((int) tile.getX() - 15, (int) tile.getY() - 15,
				286, 286);
	}

	public void acquire() {
		TileLoader.getReader(index).acquire();
	}

	public boolean isIdle() {
		return TileLoader.getReader(index).isIdle();
	}

	public boolean load() {
		TileLoader.getReader(index).release();
		try {
			ImageIcon img = TileLoader.loadIcon(new URL(this.url));
			if (img != null) {
				((AbstractTileSource) map).cacheImage(this.url, img);
				setAttachment(img);
				notifySuccess();
				return true;
			} else {
				notifyFailure();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			((AbstractTileSource) map).cacheImage(this.url, null);
			notifyFailure();
			return true;
		}
	}

}
