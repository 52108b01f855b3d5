/*
 * Tile task for cache runs. It uses reader index 1 and loads the image into the attachment without
 * putting it in the tile source cache; save then writes that attachment to disk. Returning false
 * on failure lets CacheWorker keep the task and retry it.
 */
package calralia.cache.tile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import calralia.gis.Tile;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.gis.tile.TileLoader;
import calralia.tilesource.AbstractTileSource;
import calralia.tilesource.TileSource;

public class TileCacheLoader extends MapTileLoader {

	public TileCacheLoader(TileSource map, Tile tilePos) {
		super(map, tilePos);
		setIndex(1);
	}

	public boolean load() {
		// The release comes before the download, so the reader's count drops even when loading
		// fails.
		TileLoader.getReader(getIndex()).release();
		try {
			ImageIcon img = TileLoader.loadIcon(new URL(this.url));
			if (img != null) {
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
			return false;
		}
	}

	/**
	 * Writes to cachePath/d0/d1/d2.format taken from getDirectory; for example, directory {3,5,7}
	 * with format png under cache gives cache/3/5/7.png. mkdir creates only one level, so
	 * cachePath itself must already exist.
	 */
	public void save(String cachePath) throws IOException {
		int[] directory = getDirectory();
		if (directory == null) {
			throw new IOException("Failed to get correct directory");
		}
		String d0 = cachePath + File.separator + directory[0];
		String d1 = d0 + File.separator + directory[1];
		String file = d1 + File.separator + directory[2] + "." + getFormat();

		File dir0 = new File(d0);
		if (!dir0.exists()) {
			dir0.mkdir();
		}

		File dir1 = new File(d1);
		if (!dir1.exists()) {
			dir1.mkdir();
		}

		// If the attachment is not an ImageIcon, a newly created file stays empty.
		File fw = new File(file);
		if (!fw.exists()) {
			fw.createNewFile();
		}
		Object tileData = getAttachment();
		if (tileData instanceof ImageIcon) {
			ImageIcon icon = (ImageIcon) tileData;
			BufferedImage output = GisUtils.toBufferedImage(icon.getImage());

			FileOutputStream fos = new FileOutputStream(fw);
			try {
				ImageIO.write(output, getFormat(), fos);
			} finally {
				fos.close();
			}
			tileData = null;
			icon = null;
			output = null;
			System.gc();
		}
	}

	/**
	 * Whether this is the last tile of the run: none is pending and no task but this one is
	 * running.
	 */
	public boolean isLastTask() {
		return TileLoader.getPendingCount() == 0 && TileLoader.getRunningCount() <= 1;
	}
}
