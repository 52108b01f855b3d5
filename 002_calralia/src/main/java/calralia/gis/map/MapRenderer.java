package calralia.gis.map;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;

/**
 * A geography map that can paint itself.
 */
public interface MapRenderer extends GeographyMap {

	/**
	 * Paints onto the given graphics.
	 * 
	 * @param g
	 *            the <code>Graphics</code> to paint onto
	 * @param zoom
	 *            the zoom level
	 * @param clip
	 *            the region to paint
	 * @param center
	 *            the geo coordinate passed along with the region
	 */
	public void paint(Graphics2D g, int zoom, Rectangle clip, GeoCoordinate center);

}
