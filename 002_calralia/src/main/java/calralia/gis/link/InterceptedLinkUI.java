package calralia.gis.link;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import calralia.Link;
import calralia.CalraLiaUtil;
import calralia.gis.GisManager;
import calralia.network.TNetwork;
import calralia.network.ui.LinkUI;

/**
 * When the links  of nodes are not in the screen (very fast, or exceeding the boundary of screen), this class plays lacing part. In this class, this part will be cut, instead of connecting two points and  forming a very long line and there is no boundary parsing.<br>
 * 
 * When the start node or end node of links is not in the users screen, this linksUI  only draws a segment of visible in the screen.<br>
 * This class needs to consider the viewport of current display. If viewport  cannot be obtained, a straight line between the two points is drawn<br>
 * If the link lies entirely inside the viewport, its shape is used without clipping.<br>
 * 
 */
public class InterceptedLinkUI extends LinkUI {

	/**
	 * Returned when no center point was computed. It is one shared instance, so callers must not
	 * modify it.
	 */
	private static final Point ORIGIN = new Point();

	public InterceptedLinkUI(TNetwork network, Link link) {
		super(network, link);
	}

	public Point getCenterPoint() {
		if (centerPoint == null) {
			getPath();
		}
		// centerPoint stays null when the path fell back to createStraightPath because no
		// "viewport" Rectangle was set.
		if (centerPoint == null) {
			return ORIGIN;
		}
		// Returns a clone so callers cannot move the cached center.
		return (Point) centerPoint.clone();
	}
	
	/**
	 * An even point count of 4 or more uses the midpoint of the two middle points, e.g.
	 * (10,0),(20,10) gives (15,5). Otherwise, including an empty or 2-point clipped path, it uses
	 * the midpoint of the from and to points, which may lie off screen. The int cast applies to
	 * the sum, before the integer division.
	 */
	@SuppressWarnings("unchecked")
	private Point computeCenterPoint(GeneralPath path){
		Point result = null;
		List ps = new ArrayList();
		getPoints(path, ps, null);
		int size = ps.size();
		int offset = ps.size() / 2;
		if (size % 2 == 0 && offset > 1) {
			Point2D p1 = (Point2D)ps.get(offset - 1);
			Point2D p2 = (Point2D)ps.get(offset);
			result = new Point((int)(p2.getX() + p1.getX()) / 2, (int)(p2.getY() + p1.getY()) / 2);
		}else{
			Point from = getFromPoint();
			Point to = getToPoint();
			result = new Point((int)(from.getX() + to.getX()) / 2, (int)(from.getY() + to.getY()) / 2);
		}
		return result;

	}
	
	/* process the path */
	@SuppressWarnings("unchecked")
	public static final void getPoints(GeneralPath path, List ps, List segments) {
		// Coordinates are truncated to int. Curve control points are collected as points too.
		// SEG_CLOSE adds a type to segments but no point, so the two lists can differ in length.
		float[] segment = new float[6];
		PathIterator pi = path.getPathIterator(null);
		while (!pi.isDone()) {
			int segtype = pi.currentSegment(segment);
			if (segments != null)
				segments.add(CalraLiaUtil.valueOf(segtype));
			switch (segtype) {
			case PathIterator.SEG_CLOSE:
				break;
			case PathIterator.SEG_CUBICTO:
				ps.add(new Point2D.Double((int) segment[0], (int) segment[1]));
				ps.add(new Point2D.Double((int) segment[2], (int) segment[3]));
				ps.add(new Point2D.Double((int) segment[4], (int) segment[5]));
				break;
			case PathIterator.SEG_LINETO:
				ps.add(new Point2D.Double((int) segment[0], (int) segment[1]));
				break;
			case PathIterator.SEG_MOVETO:
				ps.add(new Point2D.Double((int) segment[0], (int) segment[1]));
				break;
			case PathIterator.SEG_QUADTO:
				ps.add(new Point2D.Double((int) segment[0], (int) segment[1]));
				ps.add(new Point2D.Double((int) segment[2], (int) segment[3]));
				break;
			default:
				break;
			}
			pi.next();
		}
	}

	/**
	 * Return the general path of line
	 */
	public GeneralPath getPath() {
		// Built once and cached. Building it also sets centerPoint as a side effect.
		if(path==null){
			path = createLinkShape(this);
		}
		return path;
	}
	/**
	 * tread the line path
	 */
	private GeneralPath createClippedPath(Point from,Point to){
		GeneralPath customPath = null;
		double x0 = from.getX();
		double y0 = from.getY();
		double x1 = to.getX();
		double y1 = to.getY();
		
		double zoom = network.getZoom();
		Object vo = network.getClientProperty("viewport");
		// Without a Rectangle viewport the link is drawn unclipped.
		if (!(vo instanceof Rectangle)) {
			return createStraightPath(from, to);
		}
		customPath = new GeneralPath();
		Rectangle viewport = (Rectangle)vo;
		// The viewport is in screen pixels and is divided by zoom to get scene units, e.g. 800x600
		// at zoom 2 gives 400x300. Its x and y are dropped, so the window always starts at 0,0.
		int w = (int)(viewport.width / zoom);
		int h = (int)(viewport.height / zoom);
		viewport = new Rectangle(new Dimension(w, h));//The actual area of the real in the scene
		
		boolean intersects = viewport.intersectsLine(x1, y1, x0, y0);
		boolean contains = viewport.contains(x0, y0, x1, y1);
		
		//when the two points are both in the window or window overlaps line, cut it.
		if(intersects || contains){
			if(intersects){
				// A null result leaves customPath empty, so nothing is drawn.
				Point2D[] result = clipSegment(x0,y0,x1,y1,viewport);
				if(result!=null){
					x0 = result[0].getX();
					y0 = result[0].getY();
					x1 = result[1].getX();
					y1 = result[1].getY();
					customPath.moveTo((float)x0,(float)y0);
					customPath.lineTo((float)x1, (float)y1);
				}
			}else{//contains，use normal line
				customPath.moveTo((float)x0, (float)y0);
				customPath.lineTo((float)x1, (float)y1);
			}
		}
		// Computed from the clipped path. With only two points it falls back to the from/to
		// midpoint.
		centerPoint = computeCenterPoint(customPath);
		return customPath;
	}
	/**
	 * Create the links by linkUI
	 * @param linkUI
	 * @return
	 */
	private GeneralPath createLinkShape(LinkUI linkUI) {
		Point from = linkUI.getFromPoint();
		Point to = linkUI.getToPoint();
		Link link = getLink();
		int type = link.getLinkType();
		int bundleIndex = getBundleIndex();
		int bundleSize = getBundleSize();
		boolean bundleAgent = isBundleAgent();
		// Reads as (bundleSize > 1 && !bundleAgent) || type == 0. Non-agent bundle members and
		// type 0 links get the offset shape.
		if (bundleSize > 1 && (!bundleAgent) || type == 0) {
			return getBundledShape(type, bundleIndex, bundleSize, bundleAgent, from, to, network);
		} else {
			return createClippedPath(from, to);
		}
	}

	/**
	 * Caps the bend inset at half the link length so the two bends never cross, e.g. length 30 and
	 * offset 20 gives 15.
	 */
	private static int computeXOffset(Point fromPoint, Point toPoint, int bundleOffset) {
		int dest = (int) fromPoint.distance(toPoint);
		return dest > bundleOffset * 2 ? bundleOffset : (dest / 2);
	}
	
	/**
	 * Spreads bundle members to alternating sides. For odd sizes, index 0,1,2,3 maps to 0,+1,-1,+2
	 * gaps. For even sizes the index is shifted by one so no link sits on the axis, and each
	 * offset is pulled toward the axis by gap/4+2. For example, gap 12 and size 2 give +7 and -7.
	 */
	private static int computeYOffset(int bundleIndex, int bundleSize, int bundleGap) {
		int i = bundleIndex;
		if (bundleSize % 2 == 0) {
			i = i + 1;
		}
		i = ((i + 1) / 2) * ((i % 2) == 0 ? -1 : 1);
		int yOffset = bundleGap * i;
		if (bundleSize % 2 == 0) {
			if (i > 0) {
				yOffset = yOffset - ((bundleGap / 4) + 2);
			} else {
				yOffset = yOffset + ((bundleGap / 4) + 2);
			}
		}
		return yOffset;
	}

	private double computeAngle(double x1, double y1, double x2, double y2) {
		if (x1 == x2) {
			if (y2 == y1) {
				return 0;
			} else {
				if (y2 > y1) {
					return Math.PI / 2;
				} else {
					return -Math.PI / 2;
				}
			}
		}
		// atan only covers -PI/2..PI/2. Leftward links are handled by mirroring x in
		// getBundledShape. Coincident points give angle 0.
		return Math.atan((y2 - y1) / (x2 - x1));
	}

	public GeneralPath getBundledShape(int type, int bundleIndex, int bundleSize, boolean bundleAgent, Point from, Point to, TNetwork network) {
		
		Object vo = network.getClientProperty("viewport");
		if(!(vo instanceof Rectangle)){
			return createStraightPath(from, to);
		}
		
		int xOffset = 0;
		int yOffset = 0;
		Rectangle window = (Rectangle)vo;
		
		if (type == 0) {
			xOffset = computeXOffset(from, to, network.getParallelLinkOffset());
			if ((bundleSize > 1) && (!bundleAgent)) {
				yOffset = computeYOffset(bundleIndex, bundleSize, network.getParallelLinkGap());
			}
		} else {
			xOffset = computeXOffset(from, to, network.getStraightLinkOffset());
			yOffset = computeYOffset(bundleIndex, bundleSize, network.getStraightLinkGap());
		}
		// The shape is built in a local frame with from at the origin and to on the +x axis, then
		// translated and rotated into place.
		Point p = new Point((int) from.distance(to), 0);
		Point p1 = new Point(xOffset, yOffset);
		Point p2 = new Point(p.x - xOffset, yOffset);
		if (from.x > to.x) {
			p.x = -p.x;
			p1.x = -p1.x;
			p2.x = -p2.x;
		}
		// Vertical links rotate by +PI/2 or -PI/2 depending on direction. Flipping y keeps a
		// link's offset side dependent only on its bundle index, not on which end is from.
		if (from.x == to.x) {
			if (from.y > to.y) {
				p1.y = -p1.y;
				p2.y = -p2.y;
			}
		}
		GeneralPath path = new GeneralPath();
		// Type 0 is one straight segment shifted by yOffset and inset by xOffset at both ends.
		// Other types run from the origin through two bends to the far end.
		if (type == 0) {
			path.moveTo(p1.x, p1.y);
			path.lineTo(p.x - p1.x, p1.y);
		} else {
			path.moveTo(0, 0);
			path.lineTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			path.lineTo(p.x, p.y);
		}
		AffineTransform at = AffineTransform.getTranslateInstance(from.x, from.y);
		at.rotate(computeAngle(from.getX(), from.getY(), to.getX(), to.getY()));
		Shape shape = at.createTransformedShape(path);
		GeneralPath shapePath = new GeneralPath(shape);
		// Taken from the unclipped shape, so the center stays at the true middle of the link even
		// when that is off screen.
		centerPoint = computeCenterPoint(shapePath);
		
		int w = (int)(window.getWidth() / network.getZoom());
		int h = (int)(window.getHeight() / network.getZoom());
		
		window = new Rectangle(0,0,w,h);
		
		// Every vertex is inside, so no clipping is needed.
		if(isPathInside(window, shapePath)){
			return shapePath;
		}
		
		// The list is read as consecutive start/end pairs. Each pair becomes its own
		// moveTo/lineTo, and an empty list gives an empty path.
		List points = clipPathToWindow(window,shapePath);
		int size = points.size();
		path = new GeneralPath();
		if(size>0){
			path = new GeneralPath();
			for(int i = 0;i<size;i+=2){
				Point2D point0 = (Point2D)points.get(i);
				Point2D point1 = (Point2D)points.get(i+1);
				path.moveTo((float)point0.getX(), (float)point0.getY());
				path.lineTo((float)point1.getX(), (float)point1.getY());
			}
		}
		return path;
	}
	/**
	 * judge if all move and line points of the path lie inside the rectangle
	 * @param rect
	 * @param path
	 * @return
	 */
	private boolean isPathInside(Rectangle rect,GeneralPath path){
		// Only move and line vertices are checked, against inclusive bounds. Curve control points
		// are ignored.
		PathIterator iterator = path.getPathIterator(null);
		double[] coords = new double[6];
		double x = 0;
		double y = 0;
		while(!iterator.isDone()){
			int type = iterator.currentSegment(coords);
			switch (type) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				x = coords[0];
				y = coords[1];
				if(x < rect.getMinX() || x > rect.getMaxX() || y < rect.getMinY() || y>rect.getMaxY()){
					return false;
				}
				break;
			default:
				break;
			}
			iterator.next();
		}
		return true;
	}
	private boolean isSegmentInside(double x0,double y0,double x1,double y1,Rectangle window){
		// Rectangle.contains excludes the right and bottom edges, unlike the inclusive
		// isPointInWindow.
		return window.contains(x0, y0) && window.contains(x1, y1);
	}
	/* the intersection with left edge */
	private Point2D intersectLeftEdge(double x0,double y0,double x1,double y1,Rectangle2D window){
		double x = window.getMinX();
		// Intersects the infinite line. A vertical segment divides by zero here, and the resulting
		// NaN or infinite y fails isPointInWindow.
		double y = y0 + (y1-y0) * (x-x0)/(x1-x0);
		return new Point2D.Double(x, y);
	}
	/* the intersection with right edge */
	private Point2D intersectRightEdge(double x0,double y0,double x1,double y1,Rectangle2D window){
		double x = window.getMaxX();
		double y = y0 + (y1-y0) * (x-x0)/(x1-x0);
		return new Point2D.Double(x, y);
	}
	
	private Point2D intersectTopEdge(double x0,double y0,double x1,double y1,Rectangle2D window){
		double y = window.getMinY();
		// A horizontal segment divides by zero here, and the result is then rejected by
		// isPointInWindow.
		double x = x0 + (y-y0)*(x1-x0)/(y1-y0);
		return new Point2D.Double(x, y);
	}
	private Point2D intersectBottomEdge(double x0,double y0,double x1,double y1,Rectangle2D window){
		double y = window.getMaxY();
		double x = x0 + (y-y0)*(x1-x0)/(y1-y0);
		return new Point2D.Double(x, y);
	}
	/**
	 * cut the line segment according to certain rectangle and return its two end points, or null when it lies beyond the right or bottom edge or meets it at fewer than two points.
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param window
	 * @return
	 */
	private Point2D[] clipSegment(double x0,double y0,double x1,double y1,Rectangle2D window){
		Point2D[] result = new Point2D[2];
		double y = y1;
		double x = x1;
		boolean contain0 = window.contains(x0, y0);
		boolean contain1 = window.contains(x1, y1);
		
		if(contain0 || contain1){
			// Swaps the ends so (x0,y0) is always the inside one. x and y still hold the original
			// x1 and y1.
			if (!contain0) {
				x1 = x0;
				y1 = y0;
				x0 = x;
				y0 = y;
			}
			if (x1 <= window.getMinX()) {
				//left
				x = window.getMinX();
				y = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
				if (y < window.getY()) {
					//top
					y = window.getMinY();
					x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
				} else if (y > window.getMaxY()) {
					//bottom
					y = window.getMaxY();
					x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
				}
			} else if (x1 >= window.getMaxX()) {
				//right
				x = window.getMaxX();
				y = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
				if (y < window.getMinY()) {
					//top
					y = window.getMinY();
					x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
				} else if (y > window.getMaxY()) {
					//bottom
					y = window.getMaxY();
					x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
				}
			} else {//X value is in the clipping region
				if (y1 <= window.getMinY()) {
					//top
					y = window.getMinY();
				} else if (y1 >= window.getMaxY()) {
					//bottom
					y = window.getMaxY();
				}
				// Skips the recompute for a horizontal segment to avoid dividing by zero.
				if (y1 != y0) {
					x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
				}
			}
			result[1] = new Point2D.Double(x, y);
			result[0] = new Point2D.Double(x0, y0);
		}else{//neither contained
			
			double rx = window.getMaxX();
			double by = window.getMaxY();
			//from the same direction
			if((x0>=rx && x1>=rx) || (y0 >= by && y1>=by)){
				result = null;
			}else{//all intersected
				Point2D left = intersectLeftEdge(x0,y0,x1,y1,window);
				Point2D top = intersectTopEdge(x0,y0,x1,y1,window);
				Point2D bottom = intersectBottomEdge(x0,y0,x1,y1,window);
				Point2D right = intersectRightEdge(x0,y0,x1,y1,window);
				Point2D[] points = {left,top,bottom,right};
				
				Vector validatePoints = new Vector();
				for(int i = 0;i<points.length;i++){
					// A line through a corner meets two edges there: the point is taken once.
					if(isPointInWindow(points[i],window) && !isFound(validatePoints, points[i])){
						validatePoints.add(points[i]);
					}
				}
				// Fewer than two distinct points: the line only touches the window, no segment.
				if(validatePoints.size()!=2){
					result = null;
				}else{
					Point2D p1 = (Point2D)validatePoints.get(0);
					Point2D p2 = (Point2D)validatePoints.get(1);
					// Orders the pair by x, so the result runs left to right whatever the input
					// direction.
					if(p1.getX() <= p2.getX()){
						result[0] = p1;
						result[1] = p2;
					}else{
						result[0] = p2;
						result[1] = p1;
					}
				}
			
			}
		}
		return result;
	}
	
	private boolean isPointInWindow(Point2D point,Rectangle2D window){
		double x = point.getX();
		double y = point.getY();
		
		if(window.getMinX() <= x && window.getMaxX() >= x && window.getMinY() <= y && window.getMaxY()>=y){
			return true;
		}
		return false;
	}
	private GeneralPath createStraightPath(Point from,Point to){
		GeneralPath customPath = new GeneralPath();
		customPath.moveTo((float)from.getX(), (float)from.getY());
		customPath.lineTo((float)to.getX(), (float)to.getY());
		return customPath;
	}
	
	/**
	 * Only SEG_LINETO segments are clipped. Curve segments contribute nothing.
	 */
	private List clipPathToWindow(Rectangle sourceRectangle,GeneralPath targetPath){
		List result = new ArrayList();
		PathIterator pit = targetPath.getPathIterator(null);
		double[] coords = new double[6];
		double lastX = 0;
		double lastY = 0;
		
		while(!pit.isDone()){
			int type = pit.currentSegment(coords);
			switch (type) {
			case PathIterator.SEG_CLOSE:
				break;
			case PathIterator.SEG_CUBICTO:
				
				break;
			case PathIterator.SEG_LINETO:
				result.addAll(clipSegmentToWindow(lastX,lastY,coords[0], coords[1], sourceRectangle));
				
				lastX = coords[0];
				lastY = coords[1];
				break;
			// Falling through into SEG_QUADTO is harmless because that case only breaks.
			case PathIterator.SEG_MOVETO:
				lastX = coords[0];
				lastY = coords[1];
			case PathIterator.SEG_QUADTO:
				
				break;
			default:
				break;
			}
			pit.next();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private List clipSegmentToWindow(final double x0,final double y0,double x1,double y1,Rectangle window){
		List result = new ArrayList();
		
		// A segment that does not touch the window yields an empty list.
		if(!window.intersectsLine(x0,y0,x1,y1)){
			return result;
		}
		
		if(isSegmentInside(x0,y0,x1,y1,window)){
			result.add(new Point2D.Double(x0,y0));
			result.add(new Point2D.Double(x1,y1));
		}else{
			Point2D[] points = new Point2D[4];
			
			// Output order is start (if inside), then edge crossings, then end (if inside). Bounds
			// here are inclusive.
			if(x0<=window.getMaxX() && x0 >= window.getMinX() && y0 <= window.getMaxY() && y0 >= window.getMinY()){
				result.add(new Point2D.Double(x0,y0));
			}
			
			
			points[0] = intersectLeftEdge(x0,y0,x1,y1,window);
			points[1] = intersectTopEdge(x0,y0,x1,y1,window);
			points[2] = intersectRightEdge(x0,y0,x1,y1,window);
			points[3] = intersectBottomEdge(x0,y0,x1,y1,window);
            
			for(int i = 0;i<points.length;i++){
				if(isPointInWindow(points[i],window)){
					double maxx = Math.max(x0, x1);
					double maxy = Math.max(y0, y1);
					double minx = Math.min(x0, x1);
					double miny = Math.min(y0, y1);
					double x = points[i].getX();
					double y = points[i].getY();
					// Keeps only crossings within the segment's bounding box, because the edge
					// intersections are computed on the infinite line.
					// A point already found (an end on the edge, a corner) is not added again.
					if(x>=minx && x<=maxx && y>=miny && y<=maxy && !isFound(result, points[i])){
						result.add(points[i]);
					}
				}
			}
			
			// Sorts by distance from the start along x, then along y. The start point has distance
			// 0, so it stays first.
			Collections.sort(result,new Comparator() {			
				
				public int compare(Object o1, Object o2) {
					Point2D p1 = (Point2D)o1;
					Point2D p2 = (Point2D)o2;
					
					double result = Math.abs(p1.getX()-x0) - Math.abs(p2.getX()-x0);
					if(result == 0){
						result = Math.abs(p1.getY()-y0) - Math.abs(p2.getY()-y0);
					}
					// Scaled by 10000 before the int cast, so differences under 0.0001 compare as
					// equal.
					return (int)(result*10000);
				}
			});
			
			if(x1<=window.getMaxX() && x1 >= window.getMinX() && y1 <= window.getMaxY() && y1 >= window.getMinY() && !isFound(result, new Point2D.Double(x1,y1))){
				result.add(new Point2D.Double(x1,y1));
			}
		}
		
		// Read as a start/end pair: a segment that only touches the window gives none.
		return result.size() < 2 ? new ArrayList() : result;
	}

	/** Whether a point within rounding of p is in the list already. */
	private static boolean isFound(List points, Point2D p){
		for(int i = 0;i<points.size();i++){
			if(((Point2D)points.get(i)).distance(p) < 1e-6){
				return true;
			}
		}
		return false;
	}

	/**
	 * Invalidates the shape, then scales the link width against the network zoom when "link.keepwidth" is set
	 */
	@Override
	public void invalidateShape() {
	    super.invalidateShape();
		// Divides by zoom so the width stays constant on screen after network scaling, e.g. width
		// 4 at zoom 2 gives 2. Truncation can reach 0, e.g. width 1 at zoom 2.
		if(GisManager.getBoolean("link.keepwidth")){
			Link link = (Link)getElement();
			linkWidth = (int) (link.getLinkWidth() / network.getZoom());
		}
	}
}
