/*
 * Builds custom mouse cursors from bundled images, keeps them in a static cache by name, and picks
 * one for a network from its GIS map's current mode. The static block fills the cache at class
 * load so that updateCursor can look cursors up by name. applyCursor then puts the chosen cursor
 * on the network canvas and on the enclosing window's glass pane.
 */
package calralia.gis.internal.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.utils.GisToolkits;
import calralia.network.TNetwork;
import calralia.network.background.Background;

public class GisCursors {
	/**
	 * Maps cursor names to Cursor objects, and a later cacheCursor with the same name replaces the
	 * earlier entry.
	 */
	private static final HashMap cursorCache = new HashMap();

	static {
		// new Point() is (0,0), so the hotspot of each cursor built here is the image's top-left
		// pixel.
		Point center = new Point();
		
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/pan_release.png"), center, "pan_release");
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/pan_press.png"), center, "pan_pressed");
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/zoomIn.png"), center, "zoomin");
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/zoomOut.png"), center, "zoomout");
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/zoomReset.png"), center, "reset");
		createCursor(loadImageIcon("/calralia/gis/resources/gadget/query.gif"), center, "query");
	}

	static final ImageIcon loadImageIcon(String src) {
		return GisToolkits.getImageIcon(src);
	}

	/**
	 * Returns the cached cursor when the name is already present, ignoring ii and center.
	 * Otherwise an icon that fits the platform's best cursor size is drawn at the top-left of a
	 * transparent image of exactly that size, for example a 24x24 icon inside a 32x32 image. A
	 * larger icon is passed to the toolkit as it is.
	 */
	public static Cursor createCursor(ImageIcon ii, Point center, String name) {
		Cursor cursor = getCachedCursor(name);
		if (cursor == null) {
			Dimension cursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(0, 0);
			BufferedImage b_img = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = b_img.createGraphics();
			if (ii.getIconHeight() <= cursorSize.height && ii.getIconWidth() <= cursorSize.width) {
				g.drawImage(ii.getImage(), 0, 0, null);
				g.dispose();
				cursor = Toolkit.getDefaultToolkit().createCustomCursor(b_img, center, name);
			} else {
				g.dispose();
				cursor = Toolkit.getDefaultToolkit().createCustomCursor(ii.getImage(), center, name);
			}
			cacheCursor(name, cursor);
		}
		return cursor;
	}

	/**
	 * Returns null both when the name was never cached and when null was stored under it.
	 */
	public static Cursor getCachedCursor(String name) {
		if (cursorCache.containsKey(name)) {
			return (Cursor) cursorCache.get(name);
		}
		return null;
	}

	
	public static void cacheCursor(String name, Cursor c) {
		cursorCache.put(name, c);
	}

	public static void updateCursor(TNetwork network) {
		if (network == null) {
			return;
		}
		Background bg = network.getCurrentBackground();
		if (bg instanceof GisBackground) {
			GeographyMap map = ((GisBackground) bg).getMap();
			if (map == null) {
				return;
			}
			int mapMode = map.getMapMode();
			Cursor cursor = null;
			// cursor chosen by the map's current mode
			switch (mapMode) {
			case GeographyMap.MAPMODE_ZOOMIN:
			case GeographyMap.MAPMODE_ZOOMIN_BYSCALE:
				cursor = getCachedCursor("zoomin");
				break;
			case GeographyMap.MAPMODE_ZOOMOUT:
				cursor = getCachedCursor("zoomout");
				break;
			case GeographyMap.MAPMODE_PAN:
				cursor = getCachedCursor("pan_release");
				break;

			case GeographyMap.MAPMODE_SELECT:
			case GeographyMap.MAPMODE_AREA_WITHIN_SELECT:
			case GeographyMap.MAPMODE_AREA_DWITHIN_SELECT: {
				cursor = getCachedCursor("query");
				break;
			}

			case GeographyMap.MAPMODE_DISTANCE: {
				cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
				break;
			}
			default: {
				cursor = Cursor.getDefaultCursor();
				break;
			}
			}

			// A cached lookup yields null if nothing is stored under that name, and then the
			// current cursor is left unchanged.
			if (cursor != null) {
				applyCursor(network, cursor);
			}
		}
	}

	/**
	 * The glass pane gets the cursor read back from the canvas, so it matches while the glass pane
	 * is shown on top. Top containers other than JFrame and JApplet get only the canvas cursor.
	 */
	private static void applyCursor(TNetwork network, Cursor cursor) {
		network.getCanvas().setCursor(cursor);
		JRootPane rootPane = null;

		Container parent = GisToolkits.getTopContainer(network);

		if (parent instanceof JFrame) {
			rootPane = ((JFrame) parent).getRootPane();
		} else if (parent instanceof JApplet) {
			rootPane = ((JApplet) parent).getRootPane();
		}

		if (rootPane != null) {
			Component glassPane = rootPane.getGlassPane();

			if (glassPane != null) {
				glassPane.setCursor(network.getCanvas().getCursor());
			}
		}
	}
}
