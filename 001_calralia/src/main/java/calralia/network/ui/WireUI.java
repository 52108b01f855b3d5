/*
 * Draws a wire link as a path from its from point to its to point that hops over each other link
 * it crosses, using a small curved bump. computeIntersections refills the shared intersectionList
 * from the data box's links each time getPath or paintBody runs. getPath then walks that list in
 * order, drawing a straight run up to each bump and a quadratic curve over it. Each list entry
 * holds the crossing point and three points around it, set out along and across the wire at the
 * wire's radius.
 */
package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import calralia.Element;
import calralia.IntersectionPoint;
import calralia.Link;
import calralia.ShapeLink;
import calralia.StraightLine;
import calralia.TDataBox;
import calralia.TwoStraightOpt;
import calralia.Wire;
import calralia.network.TNetwork;

public class WireUI extends LinkUI {
    /**
     * Crossings found by the last computeIntersections call, in order along the wire; it is
     * cleared and refilled on every call, so entries from an earlier layout never carry over.
     */
    public List intersectionList = new ArrayList();

	/**
	 * The same link passed to the superclass, kept for its end agents and cast to Wire for its
	 * radius, so it must be a Wire once any crossing is found.
	 */
	private Link wireLink = null;

	public WireUI(TNetwork network, Link link) {
		super(network, link);
		this.wireLink = link;
	}

	/**
	 * Recomputes the crossings first so the bumps follow the current positions of all links; with
	 * an empty list no branch below adds anything and the path is one straight segment.
	 */
	public GeneralPath getPath() {
		computeIntersections();
		GeneralPath customPath = new GeneralPath();
		Point fromPoint = getFromPoint();
		Point toPoint = getToPoint();
		StraightLine line1 = new StraightLine(new Point2D.Double(fromPoint.getX(), fromPoint.getY()), new Point2D.Double(toPoint.getX(), toPoint.getY()));
		customPath.moveTo(fromPoint.x, fromPoint.y);
		// Branch choice mirrors the sort in computeIntersections; the point order of each bump is
		// flipped by direction so the path keeps moving from the from point toward the to point.
		// Only a vertical wire goes by y: getSlop() is 0 for a horizontal wire too.
		if(!line1.isPerpendicularX()) {
			if(fromPoint.getX() <= toPoint.getX()) {
				if(intersectionList.size() > 0) {
					// Every crossing draws a straight run to point1 followed by an arc through
					// point2 to point3.
					Iterator it1 = intersectionList.iterator();
					while(it1.hasNext()) {
						IntersectionPoint intersectionPoint = (IntersectionPoint)it1.next();
						Point2D p1 = intersectionPoint.getPoint1();
						Point2D p2 = intersectionPoint.getPoint2();
						Point2D p3 = intersectionPoint.getPoint3();
						customPath.lineTo(p1.getX(), p1.getY());
						customPath.quadTo(p2.getX(), p2.getY(), p3.getX(), p3.getY());
					}
				}
			} else
			if(fromPoint.getX() > toPoint.getX() && intersectionList.size() > 0) {
				Iterator it1 = intersectionList.iterator();
				while(it1.hasNext()) {
					IntersectionPoint intersectionPoint = (IntersectionPoint)it1.next();
					Point2D p1 = intersectionPoint.getPoint1();
					Point2D p2 = intersectionPoint.getPoint2();
					Point2D p3 = intersectionPoint.getPoint3();
					customPath.lineTo(p3.getX(), p3.getY());
					customPath.quadTo(p2.getX(), p2.getY(), p1.getX(), p1.getY());
				}
			}
		} else
		if(fromPoint.getY() <= toPoint.getY()) {
			if(intersectionList.size() > 0) {
				Iterator it1 = intersectionList.iterator();
				while(it1.hasNext()) {
					IntersectionPoint intersectionPoint = (IntersectionPoint)it1.next();
					Point2D p1 = intersectionPoint.getPoint1();
					Point2D p2 = intersectionPoint.getPoint2();
					Point2D p3 = intersectionPoint.getPoint3();
					customPath.lineTo(p3.getX(), p3.getY());
					customPath.quadTo(p2.getX(), p2.getY(), p1.getX(), p1.getY());
				}
			}
		} else
		if(fromPoint.getY() > toPoint.getY() && intersectionList.size() > 0) {
			Iterator it1 = intersectionList.iterator();
			while(it1.hasNext()) {
				IntersectionPoint intersectionPoint = (IntersectionPoint)it1.next();
				Point2D p1 = intersectionPoint.getPoint1();
				Point2D p2 = intersectionPoint.getPoint2();
				Point2D p3 = intersectionPoint.getPoint3();
				customPath.lineTo(p1.getX(), p1.getY());
				customPath.quadTo(p2.getX(), p2.getY(), p3.getX(), p3.getY());
			}
		}
		// The last run, from the final bump or from the start when there is none, ends at the to
		// point.
		customPath.lineTo(toPoint.x, toPoint.y);
		return customPath;
	}

	/**
	 * Refreshes the crossings before the inherited painting runs, so intersectionList matches the
	 * links' current places while this wire is drawn.
	 */
	public void paintBody(Graphics2D g2d) {
		computeIntersections();
		super.paintBody(g2d);
	}

	// Collects the crossings of this wire with the other links and sorts them along the wire's direction.
	private void computeIntersections() {
		TDataBox box = network.getDataBox();
		intersectionList.clear();
		// If the wire itself is among these elements, the shared-agent check below skips it.
		List elements = box.getAllElements();
		Point2D fp = getFromPoint();
		Point2D tp = getToPoint();
		// line1 is the wire's own segment; every other link segment is tested against it.
		StraightLine line1 = new StraightLine(new Point2D.Double(fp.getX(), fp.getY()), new Point2D.Double(tp.getX(), tp.getY()));
		Point2D toPoint;
		Point2D fromPoint;
		List points;
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			Element ele = (Element)it.next();
			// A link that shares an end node with the wire meets it only at that node: no crossing.
			if(ele instanceof Link && (((Link)ele).getFromAgent() == wireLink.getFromAgent() || ((Link)ele).getFromAgent() == wireLink.getToAgent()
					|| ((Link)ele).getToAgent() == wireLink.getFromAgent() || ((Link)ele).getToAgent() == wireLink.getToAgent()))
				continue;
			if(ele instanceof ShapeLink) {
				ShapeLink shapeLink = (ShapeLink)ele;
				// A copy, so adding the two end centers below leaves the shape link's own
				// bend-point list unchanged.
				points = new ArrayList(shapeLink.getPoints());
				fromPoint = shapeLink.getFromAgent().getCenterLocation();
				toPoint = shapeLink.getToAgent().getCenterLocation();
				// With no bend points the one segment between the agents' centers is tested.
				points.add(0, fromPoint);
				points.add(toPoint);
				for(int i = 1; i < points.size(); i++) {
					Point2D fpp = (Point2D)points.get(i - 1);
					Point2D tpp = (Point2D)points.get(i);
					// A segment of no length (a loop) crosses nothing.
					if(fpp.equals(tpp))
						continue;
					StraightLine line2 = new StraightLine(new Point2D.Double(fpp.getX(), fpp.getY()), new Point2D.Double(tpp.getX(), tpp.getY()));
					TwoStraightOpt tsopt = new TwoStraightOpt(line1, line2);
					// Only a relationship() result of 1 is handled; any other result adds no
					// crossing.
					if(tsopt.relationship() == 1) {
						Point2D point = tsopt.getIntersection();
						// The radius is the same for every crossing, so a non-positive value
						// returns at the first crossing found, while the list is still empty, and
						// the wire is then drawn straight.
						double radius = ((Wire)wireLink).getWireRadian();
						if(radius <= 0.0)
							return;
						// The point is kept only when getPointPosition returns 1 for both the wire
						// and this segment.
						if(line1.getPointPosition(point) == 1.0F && line2.getPointPosition(point) == 1.0F) {
							// The sign of the negated slope picks the bump form: a positive
							// getSlop() takes the first form, a negative or zero one the second,
							// and the last two branches build the same points. point1 and point3
							// lie radius away from the crossing along the wire, point2 the same
							// distance across it. For example, with radius 5, crossing (100, 50),
							// cos() 1 and sin() 0, the last branch gives point1 (95, 50), point2
							// (100, 45) and point3 (105, 50).
							if(-1.0 * line1.getSlop() < 0.0) {
								IntersectionPoint intersectionPoint = new IntersectionPoint(point);
								intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() - radius * line1.sin()));
								intersectionPoint.setPoint2(new Point2D.Double(point.getX() + radius * line1.sin(), point.getY() - radius * line1.cos()));
								intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() + radius * line1.sin()));
								intersectionList.add(intersectionPoint);
							} else
							if(-1.0 * line1.getSlop() > 0.0) {
								IntersectionPoint intersectionPoint = new IntersectionPoint(point);
								intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() + radius * line1.sin()));
								intersectionPoint.setPoint2(new Point2D.Double(point.getX() - radius * line1.sin(), point.getY() - radius * line1.cos()));
								intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() - radius * line1.sin()));
								intersectionList.add(intersectionPoint);
							} else {
								IntersectionPoint intersectionPoint = new IntersectionPoint(point);
								intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() + radius * line1.sin()));
								intersectionPoint.setPoint2(new Point2D.Double(point.getX() - radius * line1.sin(), point.getY() - radius * line1.cos()));
								intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() - radius * line1.sin()));
								intersectionList.add(intersectionPoint);
							}
						}
					}
				}
				// Finished with this shape link; the single-segment test below is for other links
				// only.
				continue;
			}
			// Elements that are not links cannot cross the wire and are skipped.
			if(!(ele instanceof Link))
				continue;
			Link link = (Link)ele;
			// A plain link is tested as one segment between its agents' centers, and a zero-length
			// one is skipped.
			Point2D fpp = link.getFromAgent().getCenterLocation();
			Point2D tpp = link.getToAgent().getCenterLocation();
			if(fpp.equals(tpp))
				continue;
			StraightLine line2 = new StraightLine(new Point2D.Double(fpp.getX(), fpp.getY()), new Point2D.Double(tpp.getX(), tpp.getY()));
			TwoStraightOpt tsopt = new TwoStraightOpt(line1, line2);
			if(tsopt.relationship() == 1) {
				Point2D point = tsopt.getIntersection();
				double radius = ((Wire)wireLink).getWireRadian();
				if(radius <= 0.0)
					return;
				// Same acceptance test and the same three bump forms as for the shape-link
				// segments above.
				if(line1.getPointPosition(point) == 1.0F && line2.getPointPosition(point) == 1.0F)
					if(-1.0 * line1.getSlop() < 0.0) {
						IntersectionPoint intersectionPoint = new IntersectionPoint(point);
						intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() - radius * line1.sin()));
						intersectionPoint.setPoint2(new Point2D.Double(point.getX() + radius * line1.sin(), point.getY() - radius * line1.cos()));
						intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() + radius * line1.sin()));
						intersectionList.add(intersectionPoint);
					} else
					if(-1.0 * line1.getSlop() > 0.0) {
						IntersectionPoint intersectionPoint = new IntersectionPoint(point);
						intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() + radius * line1.sin()));
						intersectionPoint.setPoint2(new Point2D.Double(point.getX() - radius * line1.sin(), point.getY() - radius * line1.cos()));
						intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() - radius * line1.sin()));
						intersectionList.add(intersectionPoint);
					} else {
						IntersectionPoint intersectionPoint = new IntersectionPoint(point);
						intersectionPoint.setPoint1(new Point2D.Double(point.getX() - radius * line1.cos(), point.getY() + radius * line1.sin()));
						intersectionPoint.setPoint2(new Point2D.Double(point.getX() - radius * line1.sin(), point.getY() - radius * line1.cos()));
						intersectionPoint.setPoint3(new Point2D.Double(point.getX() + radius * line1.cos(), point.getY() - radius * line1.sin()));
						intersectionList.add(intersectionPoint);
					}
			}
		}
		// Crossings are ordered along the direction of travel: by ascending x when the from point
		// is left of or at the same x as the to point, by descending x otherwise, and by y in the
		// same way for a vertical wire. getPath draws them in list order, so this keeps each bump
		// after the one before it.
		if(!line1.isPerpendicularX()) {
			if(fp.getX() <= tp.getX())
				Collections.sort(intersectionList, new Comparator() {

					public int compare(Object o1, Object o2) {
						if(((IntersectionPoint)o1).getCp().getX() >= ((IntersectionPoint)o2).getCp().getX())
							return 1;
						else
							return -1;
					}

				});
			else
			if(fp.getX() > tp.getX())
				Collections.sort(intersectionList, new Comparator() {

					// Arguments swapped relative to the comparator above, giving descending x.
					public int compare(Object o1, Object o2) {
						if(((IntersectionPoint)o2).getCp().getX() >= ((IntersectionPoint)o1).getCp().getX())
							return 1;
						else
							return -1;
					}

				});
		} else
		if(fp.getY() <= tp.getY())
			Collections.sort(intersectionList, new Comparator() {

				public int compare(Object o1, Object o2) {
					if(((IntersectionPoint)o1).getCp().getY() >= ((IntersectionPoint)o2).getCp().getY())
						return 1;
					else
						return -1;
				}

			});
		else
		if(fp.getY() > tp.getY())
			Collections.sort(intersectionList, new Comparator() {

				// Descending y, for a vertical wire running from a lower to a higher point on
				// screen.
				public int compare(Object o1, Object o2) {
					if(((IntersectionPoint)o2).getCp().getY() >= ((IntersectionPoint)o1).getCp().getY())
						return 1;
					else
						return -1;
				}

			});
	}

}
