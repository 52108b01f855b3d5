/*
 * Runs a shared, static work queue for cache tasks and helps load map tile images. Tasks enter
 * pending through addTask, worker threads started by startThreads pull them with takeTask, which
 * moves each task into running, and finishTask removes them. The pending, running and completed
 * lists are guarded by the lock monitor, and waiters are woken with notifyAll when tasks are
 * added, taken, finished or cleared. Loading the class starts the workers from its last static
 * block. Tile images are downloaded into memory, decoded with ImageIO and wrapped as icons, while
 * other helpers map executor types to configured server URLs, parse tile set XML and probe network
 * reachability.
 */
package calralia.gis.tile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import calralia.cache.CacheTask;
import calralia.cache.CacheWorker;
import calralia.cache.tile.TaskCounter;
import calralia.cache.tile.TileCacheLoader;
import calralia.cache.ui.CacheProgressWindow;
import calralia.GeoCoordinate;
import calralia.CalraLiaUtil;
import calralia.gis.GisManager;
import calralia.gis.event.OnReadyEvent;
import calralia.gis.event.OnReadyListener;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.utils.GisToolkits;
import calralia.gis.CalraLiaGisConst;

public class TileLoader {

	/**
	 * Guarded by its own monitor, separate from lock.
	 */
	private static List listeners = new ArrayList();
	private static List pending = new ArrayList();
	private static List running = new ArrayList();
	private static List completed = new ArrayList();
	/**
	 * Monitor for pending, running and completed; the string object itself is only used for wait
	 * and notifyAll.
	 */
	private static String lock = "signal";

	private static ImageIcon notReadyIcon;
	private static final String notReadyText = "Not Ready";

	/**
	 * Used when the asynchronize_num setting yields 0.
	 */
	private static int defaultThreadCount = 5;

	/**
	 * stopThreads interrupts these workers without removing them, so each startThreads call
	 * appends new workers after the interrupted ones.
	 */
	private static Vector threads = new Vector();

	/**
	 * Interrupts any existing workers, starts the configured number of CacheWorker threads, and
	 * installs fresh TaskCounters for both reader slots. readers must already be initialized when
	 * this runs from the static block.
	 */
	public static void startThreads() {
		stopThreads();

		int tc = GisManager.getInt("asynchronize_num");
		if (tc == 0) {
			tc = defaultThreadCount;
		}

		for (int i = 0; i < tc; i++) {
			CacheWorker worker = new CacheWorker();

			worker.setName("CalraLia ASYNCHRONIZE thread " + i);

			threads.add(worker);
			worker.start();
		}

		setReader(FIRST_READER, new TaskCounter());
		setReader(SECOND_READER, new TaskCounter());
	}

	public static void stopThreads() {
		int tc = threads.size();
		for (int i = 0; i < tc; i++) {
			Thread worker = (Thread) threads.get(i);

			worker.interrupt();
		}
	}

	/**
	 * Closes both log streams of each CacheWorker; a stream reference is cleared only when its
	 * close succeeds, and threads that are not CacheWorkers are skipped.
	 */
	public static void closeStreams() {
		int tc = threads.size();
		for (int i = 0; i < tc; i++) {
			Thread worker = (Thread) threads.get(i);

			if (worker instanceof CacheWorker) {
				CacheWorker cw = (CacheWorker) worker;
				if (cw.getCacheLogStream() != null) {
					try {
						cw.getCacheLogStream().close();
						cw.setCacheLogStream(null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (cw.getAllLogStream() != null) {
					try {
						cw.getAllLogStream().close();
						cw.setAllLogStream(null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Built on first call as a 50x50 transparent image with the configured text drawn at baseline
	 * y=15, then reused on later calls.
	 */
	public static ImageIcon getNotReadyIcon() {
		if (notReadyIcon == null) {
			BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.createGraphics();
			Color color = Color.BLACK.brighter();
			g.setColor(color);
			String noReadyInfo = GisManager.getString("not_ready_info");
			if (noReadyInfo == null) {
				noReadyInfo = "CalraLia";
			}
			g.drawString(noReadyInfo, 0, 15);
			g.dispose();
			notReadyIcon = new ImageIcon(image);
		}
		return notReadyIcon;
	}

	/**
	 * Keys are boxed reader types; a type never passed to setReader gives null.
	 */
	public static TaskCounter getReader(int type) {
		return (TaskCounter) readers.get(new Integer(type));
	}

	public static void setReader(int type, TaskCounter reader) {
		readers.put(new Integer(type), reader);
	}

	/**
	 * Takes the head of pending in FIFO order and moves it to running. When pending is empty it
	 * waits once and then returns null rather than looping, so callers must handle null and call
	 * again; an interrupt also ends in null after being passed to the error handler.
	 */
	public static CacheTask takeTask() {
		CacheTask task = null;
		synchronized (lock) {
			if (pending.size() == 0) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					CalraLiaUtil.handleError(ex.getMessage(), ex);
				}
			} else {
				task = (CacheTask) pending.get(0);
				pending.remove(0);
				running.add(task);
				lock.notifyAll();
			}
		}

		return task;
	}

	/**
	 * Wakes waiters so they see the smaller running list.
	 */
	public static void finishTask(CacheTask task) {
		synchronized (lock) {
			running.remove(task);
			lock.notifyAll();
		}
	}

	/**
	 * Counts queued plus in-progress tasks.
	 */
	public static int getTotalCount() {
		return pending.size() + running.size();
	}

	public static int getPendingCount() {
		return pending.size();
	}

	public static int getRunningCount() {
		return running.size();
	}

	// ------------------------添加的对象是未加载过的.----------------------------
	public static int addTask(CacheTask task) {
		if (task != null) {
			synchronized (lock) {
				if (pending.contains(task) || running.contains(task)) {
					return -1;
				}

				pending.add(task);
				lock.notifyAll();
				return 0;
			}
		}
		return -1;
	}

	// ------------------------添加到已完成中的对象----------------------------
	public static int addCompleted(CacheTask task) {
		if (task != null) {
			synchronized (lock) {
				if (completed.contains(task)) {
					return -1;
				}

				completed.add(task);
				return 0;
			}
		}
		return -1;
	}

	public static int getCompletedCount() {
		return completed.size();
	}

	public static void clearCompleted() {
		synchronized (lock) {
			completed.clear();
		}
	}

	public static void clearPending() {
		synchronized (lock) {
			pending.removeIf(task -> !(task instanceof TileCacheLoader));
			// Drops only queued map loads: a cache run's tasks stay queued, and tasks already
			// running carry on. The notifyAll wakes workers blocked in takeTask, which then return null.
			lock.notifyAll();
		}
	}

	/**
	 * Null and already-registered listeners are ignored.
	 */
	public static void addOnReadyListener(OnReadyListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	public static void removeOnReadyListener(OnReadyListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Calls listeners synchronously on the caller's thread in registration order, holding the
	 * listeners monitor so adds and removes from other threads wait until the loop ends.
	 */
	public static void fireOnReady(OnReadyEvent event) {
		synchronized (listeners) {
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				OnReadyListener listener = (OnReadyListener) listeners.get(i);
				listener.onReady(event);
			}
		}
	}

	public static boolean isAvailable() {
		return true;
	}

	public GeoCoordinate getCoordinate(int x, double tileX, double tileY) {
		return null;
	}

	public final static int FIRST_READER = 0;
	public final static int SECOND_READER = 1;

	@SuppressWarnings("unchecked")
	private static HashMap readers = new HashMap();

	public static final int TILE_WIDTH = 256;
	public static final int TILE_HEIGHT = 256;

	/**
	 * Describes the default screen device; toCompatibleImage creates its images from it.
	 */
	private static GraphicsConfiguration graphicsConfig;

	static {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		graphicsConfig = gd.getDefaultConfiguration();
	}

	public static CacheProgressWindow callback = null;

	// Runs after all static fields above are initialized.
	static {
		startThreads();
	}

	/**
	 * Downloads the whole image into memory before decoding it. The method returns null when the
	 * bytes are not a recognised image, or on any failure. Exceptions reach the error handler only
	 * when invalidate.tip.show is true and a handler is set; other Throwables are dropped
	 * silently.
	 */
	public static ImageIcon loadIcon(URL imgUrl) {
		ImageIcon icon = null;

		try {
			byte[] imgData = downloadBytes(imgUrl);

			BufferedImage image = readImage(new ByteArrayInputStream(imgData));
			if (image == null) {
				return icon;
			}

			icon = new ImageIcon(image);
		} catch (Exception ex) {
			icon = null;
			if (GisManager.getBoolean("invalidate.tip.show") && GisToolkits.errorHandler != null) { // 显示切图错误提示.
				GisToolkits.errorHandler.handle(ex.getMessage(), ex);
			}
		} catch (Throwable t) {
			icon = null;
		}

		return icon;
	}

	/**
	 * Sends a browser-style User-agent header and a read timeout taken from require.timeout, where
	 * 0 means no read timeout for URLConnection. The body is copied in 256-byte chunks until read
	 * returns -1.
	 */
	private static byte[] downloadBytes(URL imgUrl) throws IOException {
		URLConnection conn = imgUrl.openConnection();
		String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.220 Safari/535.1";
		conn.setRequestProperty("User-agent", userAgent);
		conn.setReadTimeout(GisManager.getInt("require.timeout"));
		conn.connect();
		InputStream in = conn.getInputStream();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int size;
		// Closed also when a read fails midway.
		try {
			while (true) {
				size = in.read(buf);
				if (size == -1) {
					break;
				}
				out.write(buf, 0, size);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * ImageIO.read returns null when no registered reader recognises the data.
	 */
	public static BufferedImage readImage(InputStream is) throws IOException {
		return ImageIO.read(is);
	}

	/**
	 * Copies the image into a same-sized translucent image built for the default screen
	 * configuration.
	 */
	public static BufferedImage toCompatibleImage(BufferedImage image) {
		BufferedImage compatibleImage = graphicsConfig.createCompatibleImage(image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
		Graphics g = compatibleImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return compatibleImage;
	}

	/**
	 * Returns null when the node has no children at all, otherwise a Vector, possibly empty,
	 * holding one layer per TileSet element child; text and other non-element nodes are skipped.
	 */
	private static List parseTileSets(Node servletTag) {
		List result = null;
		NodeList nodes = servletTag.getChildNodes();
		int length = nodes.getLength();
		if (length > 0) {
			result = new Vector();
		}
		for (int i = 0; i < length; i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				if (nodeName.equals("TileSet")) {
					result.add(parseWmsLayer(node));
				}
			}
		}
		return result;
	}

	/**
	 * Matches format, layers and srs case-insensitively, taking each value from the element's
	 * first child node; BoundingBox matches only in exact case. A null node yields null.
	 */
	private static WMSLayerInfo parseWmsLayer(Node tileSetTag) {
		WMSLayerInfo wl = null;
		if (tileSetTag != null) {
			wl = new WMSLayerInfo();
			NodeList es = tileSetTag.getChildNodes();
			int elength = es.getLength();
			for (int j = 0; j < elength; j++) {
				Node element = es.item(j);
				if (element.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = element.getNodeName();
					if ("BoundingBox".equals(nodeName)) {
						NamedNodeMap attributes = element.getAttributes();
					} else if ("format".equals(nodeName.toLowerCase())) {
						wl.setFormat(element.getFirstChild().getNodeValue());
					} else if ("layers".equals(nodeName.toLowerCase())) {
						wl.setLayerName(element.getFirstChild().getNodeValue());
					} else if ("srs".equals(nodeName.toLowerCase())) {
						wl.setSrs(element.getFirstChild().getNodeValue());
					}
				}
			}

		}

		return wl;
	}

	/**
	 * Maps an executor type constant to its default-setting key; both GeoServer types read the
	 * same key, and unlisted types fall back to getExecutorServer.
	 */
	public static String getServerUrl(int type) {
		String server = null;

		switch (type) {
		case CalraLiaGisConst.EXECUTOR_TYPE_GEOSERVER:
			server = (String) GisManager.getDefaultSetting("GeoServer.Tile");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_GEOSERVER_CACHE:
			server = (String) GisManager.getDefaultSetting("GeoServer.Tile");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_MAPINFO_OGC:
			server = (String) GisManager.getDefaultSetting("MapXtreme");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_ARCGIS_OGC:
			server = (String) GisManager.getDefaultSetting("ArcGis");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_OPENSTREET:
			server = (String) GisManager.getDefaultSetting("OpenStreetMap");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLEMAP:
			server = (String) GisManager.getDefaultSetting("GoogleMap");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLESATELLITEMAP:
			server = (String) GisManager.getDefaultSetting("Google.Statellite");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLELABELMAP:
			server = (String) GisManager.getDefaultSetting("Google.Label");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_MAPABC:
			server = (String) GisManager.getDefaultSetting("MapAbc");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_GOOGLETERRAINMAP:
			server = (String) GisManager.getDefaultSetting("GoogleMap.Terrain");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_TIANDITUMAP:
			server = (String)GisManager.getDefaultSetting("tianditu");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_BINGMAP:
			server = (String) GisManager.getDefaultSetting("Bing.Map");
			break;
		case CalraLiaGisConst.EXECUTOR_TYPE_BAIDUMAP:
			server = (String) GisManager.getDefaultSetting("baidumap");
			break;
		default:
			server = (String) GisManager.getExecutorServer(type);
			break;
		}

		return server;
	}

	/**
	 * Sends a HEAD request and returns false only when the response message is exactly "Not Found"
	 * or any exception occurs, such as a malformed URL or a failed connection. Other responses,
	 * for example a server error status, count as reachable.
	 */
	public static boolean isUrlReachable(String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			String responseMsg = con.getResponseMessage();
			if (responseMsg.compareTo("Not Found") == 0) {
				return false;
			}
			con.disconnect();

		} catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * Probes a fixed public host in two steps. If the HEAD check fails, it shows a modal error
	 * dialog and returns false. Otherwise it opens and closes a normal stream, prints the outcome,
	 * and returns true only when that also succeeds.
	 */
	public static boolean isNetworkConnected() {
		String url = "http://www.baidu.com";
		if (!isUrlReachable(url)) {
			JOptionPane.showMessageDialog(null, "网络未连接", "Alert", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			final URL URL = new URL(url);
			try {
				URL.openStream().close();
				System.out.println("网络连接正常！");
				return true;
			} catch (final IOException e) {
				System.out.println("网络连接失败！");
				return false;
			}
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

}
