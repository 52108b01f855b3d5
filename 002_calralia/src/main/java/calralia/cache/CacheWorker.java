/*
 * Worker thread that takes tasks from TileLoader, loads them and finishes them until interrupt()
 * sets the stop flag. A failed TileCacheLoader is kept in current and retried on the next pass
 * instead of a new task. Once its consecutive failures reach cache.times, the worker may log its
 * bounds, finishes it and reports the failure. Tile bounds can also go to two properties files,
 * whose streams are opened lazily and closed after the loop.
 */
package calralia.cache;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import calralia.GeoCoordinate;
import calralia.cache.tile.TileCacheLoader;
import calralia.cache.ui.CacheProgressWindow;
import calralia.gis.GisManager;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.tile.TileLoader;
import calralia.wms.tile.TileMath;
import calralia.gis.CalraLiaGisConst;

public class CacheWorker extends Thread {

	/**
	 * Volatile so that the loop in run() sees a flag set by interrupt() from another thread.
	 */
	private volatile boolean stopped;

	private boolean succeeded;

	/**
	 * Failed TileCacheLoader waiting to be retried, or null when the next task comes from the
	 * queue.
	 */
	private CacheTask current;

	// Used as cache failure statistical info
	private Properties cacheLog;

	// Used as all cache info statistical info
	private Properties allLog;

	public CacheWorker() {
		super();
	}

	/**
	 * TileLoader.stopThreads interrupts each worker: the loop ends at its next check and the log
	 * streams are closed after it.
	 */
	public void interrupt() {
		this.stopped = true;
		super.interrupt();
	}

	/**
	 * Opened in append mode on first need inside run() and closed after the loop; a stream
	 * supplied through a setter is left alone by the lazy open, which only checks for null.
	 */
	private FileOutputStream cacheLogStream = null;

	private FileOutputStream allLogStream = null;

	public FileOutputStream getCacheLogStream() {
		return cacheLogStream;
	}

	public void setCacheLogStream(FileOutputStream cacheLogStream) {
		this.cacheLogStream = cacheLogStream;
	}

	public FileOutputStream getAllLogStream() {
		return allLogStream;
	}

	public void setAllLogStream(FileOutputStream allLogStream) {
		this.allLogStream = allLogStream;
	}

	public void run() {
		// Counts consecutive failures of the task in current and is reset whenever a new task is
		// taken.
		int failureCounter = 0;
		// The fixed seed makes each run draw the same sequence of sleep divisors.
		Random r = new Random(123213214);
		CacheProgressWindow.successCount = 0;
		CacheProgressWindow.failureCount = 0;
		while (!this.stopped) {
			CacheTask task;
			// Retry path: reuse the failed task rather than taking a new one.
			if (current instanceof TileCacheLoader) {
				task = current;
			} else {
				task = TileLoader.takeTask();
				failureCounter = 0;
			}
			// A task that is not an AbstractTileLoader is neither loaded nor finished here.
			if (task instanceof AbstractTileLoader) {
				succeeded = task.load();

				if (task instanceof TileCacheLoader) {

					// If the file cannot be opened, the stream stays null and the guarded logging
					// below is skipped.
					if (GisManager.getBoolean("export.cache.failure.info")
							&& this.cacheLogStream == null) {

						this.cacheLog = new Properties();
						File file;
						try {
							file = new File("cache.properties");
							this.cacheLogStream = new FileOutputStream(file,
									true);
						} catch (Exception e) {
							System.out.println(e);
						}

					}

					if (GisManager.getBoolean("export.all.cache.info")
							&& this.allLogStream == null) {
						this.allLog = new Properties();
						File file;
						try {
							file = new File("cacheall.properties");
							this.allLogStream = new FileOutputStream(file, true);
						} catch (Exception e) {
							System.out.println(e);
						}
					}

					// The divisor falls in 1..9 because a draw of 0 becomes 1, so the division
					// below never divides by zero. With vampire.delay 900 and div 3, the worker
					// sleeps 300 ms.
					int div = r.nextInt(10);
					if (div == 0) {
						div++;
					}

					int vampireDelay = Math.abs(GisManager
							.getInt("vampire.delay")
							/ div);

					// With vampire.delay 5 and div 7, integer division gives 0: the task is still
					// finished, retried or logged, with no sleep.
					if (vampireDelay >= 0) {
						try {
							if (succeeded) {
								TileLoader.finishTask(task);
								failureCounter = 0;
								current = null;
							} else {

								// Retry limit: with cache.times 3, the first two failures keep the
								// task in current and the third gives up.
								failureCounter++;
								if (failureCounter >= GisManager
										.getInt("cache.times")) {
									current = null;
									int type = ((TileCacheLoader) task)
											.getMap().getProjectionType();
									Tile tilePos = ((TileCacheLoader) task)
											.getTile();
									int zoom = tilePos.getZoom();
									GridBbox bbox = null;
									// Projection type 0: bounds are computed from the tile's pixel bounds
									if(type == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR){
										Rectangle2D tilePixelBounds = TileMath.getTilePixelBounds(tilePos, ((TileCacheLoader)task).getMap().getProjectionType());
										double tx = tilePixelBounds.getX();
										double ty = tilePixelBounds.getY();
										double width = tilePixelBounds.getWidth();
										double height = tilePixelBounds.getHeight();
										// The tile's top-left and bottom-right pixel corners are
										// converted to geo coordinates to form the box.
										GeoCoordinate minGeoCoordinate = TileMath.pixelToGeo(tx, ty,zoom, type);
										GeoCoordinate maxGeoCoordinate = TileMath.pixelToGeo(tx+width, ty+height,zoom, type);
										bbox = new GridBbox(minGeoCoordinate.getLongitude(),minGeoCoordinate.getLatitude(),maxGeoCoordinate.getLongitude(),maxGeoCoordinate.getLatitude());
									}else{
										// Other projections take the box straight from the tile's
										// column, row and zoom.
										bbox = TileMath.tileBbox(type, zoom,
											tilePos.getTileColIndex(), tilePos
													.getTileRowIndex());
									}
									// Logged only when the log file could be opened.
									if (GisManager
											.getBoolean("export.cache.failure.info") && this.cacheLogStream != null) {
										try {
											// The key is GridBboxInfo-col-row-zoom and the value
											// is minx,miny,maxx,maxy,zoom; for example, column 3,
											// row 5 and zoom 2 give the key GridBboxInfo-3-5-2.
											this.cacheLog
													.setProperty(
															"GridBboxInfo-"
																	+ tilePos
																			.getTileColIndex()
																	+ "-"
																	+ tilePos
																			.getTileRowIndex()
																	+ "-"
																	+ tilePos
																			.getZoom(),
															"" + bbox.getMinx()
																	+ ","
																	+ bbox.getMiny()
																	+ ","
																	+ bbox
																			.getMaxx()
																	+ ","
																	+ bbox.getMaxy()
																	+ ","
																	+ tilePos
																			.getZoom());
											// store writes every entry gathered so far, so each
											// call appends the whole accumulated set to the file.
											this.cacheLog
													.store(
															this.cacheLogStream,
															"cache failure log");
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									// The task is finished whether or not it was logged; the
									// progress window update and the failure event depend only on
									// a callback being set.
									TileLoader.finishTask(task);
									if (TileLoader.callback != null) {
										CacheProgressWindow.recordFailure();
										TileLoader.callback.updateFailureLabel(CacheProgressWindow.failureCount);
										task.notifyFailure();
									}

								} else {
									// Keep the task so the next pass of the loop retries it.
									current = task;
								}

							}

							// Runs after every attempt of a TileCacheLoader, failed or not; a
							// repeated tile overwrites its own key in allLog.
							if (GisManager.getBoolean("export.all.cache.info") && this.allLogStream != null) {
								// Put all cached tiles into a properties file
								try {
									// This local current is the task's Tile and shadows the retry
									// field.
									Tile current = ((TileCacheLoader) task)
											.getTile();
									int type = ((TileCacheLoader) task).getMap()
											.getProjectionType();
		
									GridBbox bbox = null;
									if(type == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR){
										Rectangle2D tilePixelBounds = TileMath.getTilePixelBounds(current, ((TileCacheLoader)task).getMap().getProjectionType());
										double tx = tilePixelBounds.getX();
										double ty = tilePixelBounds.getY();
										double width = tilePixelBounds.getWidth();
										double height = tilePixelBounds.getHeight();
										GeoCoordinate minGeoCoordinate = TileMath.pixelToGeo(tx, ty,current.getZoom(), type);
										GeoCoordinate maxGeoCoordinate = TileMath.pixelToGeo(tx+width, ty+height,current.getZoom(), type);
										bbox = new GridBbox(minGeoCoordinate.getLongitude(),minGeoCoordinate.getLatitude(),maxGeoCoordinate.getLongitude(),maxGeoCoordinate.getLatitude());
									}else{
										bbox = TileMath.tileBbox(type, current.getZoom(),
											current.getTileColIndex(), current.getTileRowIndex());
									}
									this.allLog.setProperty("TileInfo-" + current.getTileColIndex() + "-"
											+ current.getTileRowIndex() + "-"
											+ current.getZoom(), "" + bbox.getMinx() + ","
											+ bbox.getMiny() + "," + bbox.getMaxx() + ","
											+ bbox.getMaxy() + "," + current.getZoom());
									this.allLog.store(this.allLogStream, "all cache log");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// An interrupt cuts this sleep short; the loop ends if it came from
							// interrupt().
							Thread.sleep(vampireDelay);
						} catch (InterruptedException e) {
						}

					}
				} else {
					// Other AbstractTileLoader tasks are finished after one attempt, with no retry
					// or logging.
					TileLoader.finishTask(task);
				}

			}
		}
		if (cacheLogStream != null) {
			try {
				cacheLogStream.close();
				cacheLogStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (allLogStream != null) {
			try {
				allLogStream.close();
				allLogStream = null;
				System.out.println("close");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
