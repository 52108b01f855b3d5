/*
 * Paint for a radial two-color gradient that runs from startColor at the start point to endColor
 * at a distance equal to the end vector's length. createContext maps both into device space and
 * hands them to TwoColorPaintContext, which computes the pixels.
 */
package calralia.gis.internal;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TwoColorGradientPaint implements Paint {

	protected Point2D startPoint;
	protected Point2D endPoint;
	protected Color startColor;
	protected Color endColor;

	public TwoColorGradientPaint(double startX, double startY, Color startColor, Point2D endPoint, Color endColor) {
		// A zero-length end vector would give a zero gradient radius, so it is refused.
		if (endPoint.distance(0, 0) <= 0) {
			throw new IllegalArgumentException("zero-length end vector");
		}
		this.startPoint = new Point2D.Double(startX, startY);
		this.startColor = startColor;
		this.endPoint = endPoint;
		this.endColor = endColor;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		Point2D transformedStartPoint = xform.transform(startPoint, null);
		// deltaTransform applies scale and rotation but not translation, because endPoint is a
		// vector whose length is the radius.
		Point2D transformedEndPoint = xform.deltaTransform(endPoint, null);
		return new TwoColorPaintContext(transformedStartPoint, startColor, transformedEndPoint, endColor);

	}

	public int getTransparency() {
		int alpha1 = startColor.getAlpha();
		int alpha2 = endColor.getAlpha();
		// The AND equals 0xFF only when both alphas are 255. For example, 255 & 254 is 254, which
		// gives TRANSLUCENT.
		return (alpha1 & alpha2) == 0xFF ? OPAQUE : TRANSLUCENT;
	}

}
