/*
 * Base for map implementations that holds a list of pan filters, the zoom limits and a helper that
 * measures a polyline. canPan asks each registered PanActionFilter in turn and refuses as soon as
 * one of them vetoes. canPan and addPanActionFilter both lock the filter list itself.
 */
package calralia.gis.internal;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.gis.GeographyMap;
import calralia.gis.filter.PanActionFilter;

public abstract class AbstractGeographyMap extends Thread implements
		GeographyMap {

	private int zoomUpLimit = 20;
	private int zoomLowLimit = 1;
	/**
	 * A null filter is ignored, and so is a filter already present by equals, so each filter is
	 * held at most once.
	 */
	private List  panActionFilters = new ArrayList ();

	public AbstractGeographyMap() {
	}

	public void addPanActionFilter(PanActionFilter filter) {
		synchronized (panActionFilters) {
			if (filter == null) {
				return;
			}
			if (!panActionFilters.contains(filter)) {
				panActionFilters.add(filter);
			}
		}
	}

	

	public boolean canPan() {
		synchronized (panActionFilters) {
			Iterator  iterator = panActionFilters.iterator();
			while (iterator.hasNext()) {
				PanActionFilter filter = (PanActionFilter) iterator.next();
				// With no filters the loop never runs and panning is allowed.
				if (!filter.shouldPan(this)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * The list needs at least one point, since get(0) is read first, and a single point gives 0.
	 * For points A, B and C it adds the four-argument getDistance of A to B and then of B to C.
	 */
	public double getDistance(ArrayList polyLine) {
		Object[] points = polyLine.toArray();
		Point2D start = (Point2D) polyLine.get(0);
		double startX = start.getX();
		double startY = start.getY();
		double distance = 0;
		double x1 = 0.0;
		double y1 = 0.0;
		for (int i = 1; i < points.length; i++) {
			Point2D point = (Point2D) points[i];
			x1 = point.getX();
			y1 = point.getY();
			distance += getDistance(startX, startY, x1, y1);
			startX = x1;
			startY = y1;
		}
		return distance;
	}

	public void setZoomUpLimit(int zoomLevel) {
		this.zoomUpLimit = zoomLevel;
	}

	public void setZoomLowLimit(int zoomLevel) {
		this.zoomLowLimit = zoomLevel;
	}

	public int getZoomUpLimit() {
		return zoomUpLimit;
	}

	public int getZoomLowLimit() {
		return zoomLowLimit;
	}

}
