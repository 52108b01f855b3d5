/*
 * Fills each requested raster tile with a radial gradient that blends from startColor at
 * startPoint to endColor at the length of the endPoint vector and beyond. Both points are in
 * device space, as TwoColorGradientPaint supplies them.
 */
package calralia.gis.internal;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class TwoColorPaintContext implements PaintContext {

	protected Point2D startPoint;
	protected Point2D endPoint;
	protected Color startColor;
	protected Color endColor;

	public TwoColorPaintContext(Point2D startPoint, Color startColor, Point2D endPoint, Color endColor) {
		this.startPoint = startPoint;
		this.startColor = startColor;
		this.endPoint = endPoint;
		this.endColor = endColor;
	}

	public void dispose() {
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * (x, y) is the tile's device origin, so pixel (i, j) lies at (x+i, y+j), and samples go in R,
	 * G, B, A order. Red to blue with radius 100 gives (127, 0, 127, 255) at distance 50, since
	 * 127.5 is truncated. Clamping the ratio to 1 makes every pixel beyond the radius endColor.
	 */
	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		int[] data = new int[w * h * 4];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				double distance = startPoint.distance(x + i, y + j);
				double ratio = distance / endPoint.distance(0, 0);
				if (ratio > 1) {
					ratio = 1;
				}
				int index = (j * w + i) * 4;
				data[index + 0] = (int) (startColor.getRed() + ratio * (endColor.getRed() - startColor.getRed()));
				data[index + 1] = (int) (startColor.getGreen() + ratio * (endColor.getGreen() - startColor.getGreen()));
				data[index + 2] = (int) (startColor.getBlue() + ratio * (endColor.getBlue() - startColor.getBlue()));
				data[index + 3] = (int) (startColor.getAlpha() + ratio * (endColor.getAlpha() - startColor.getAlpha()));
			}
		}
		raster.setPixels(0, 0, w, h, data);
		return raster;
	}

}
