package calralia.gis.utils;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.undo.CannotUndoException;

import calralia.gis.internal.toolkit.GisUtils;
import calralia.gis.internal.AbstractGeographyMap;
import calralia.gis.map.TileMap;
import calralia.wms.tile.TileMath;
import calralia.geo.feature.GeoFeature;
import calralia.gis.tile.TileLoader;
import calralia.BTSAntenna;
import calralia.Element;
import calralia.ErrorHandler;
import calralia.GeoCoordinate;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.ShapeNode;
import calralia.CalraLiaUtil;
import calralia.gis.GeographyFeature;
import calralia.gis.GeographyMap;
import calralia.gis.GisManager;
import calralia.gis.event.OnReadyListener;
import calralia.gis.gadget.GridBbox;
import calralia.gis.ogc.WFSUtils;
import calralia.gis.ogc.WMSUtils;
import calralia.network.TNetwork;

/**
 * Static helpers for GIS maps, coordinates and features.
 */
public class GisToolkits {

    /**
     * Each color channel draws from its own generator, so the three channels vary independently.
     */
    private static Random redRandom = new Random();
    private static Random greenRandom = new Random();
    private static Random blueRandom = new Random();
    private static Random random = new Random();
    private static final DecimalFormat[] decimalFormats = new DecimalFormat[]{
        new DecimalFormat("####"),
        new DecimalFormat("####.0"),
        new DecimalFormat("####.00"),
        new DecimalFormat("####.000"),
        new DecimalFormat("####.0000")
    };
    public static ErrorHandler errorHandler;

    public GisToolkits() {
    }

    public static Color getRandomColor() {
        // nextInt(200) already lies in 0..199, so the modulo and abs never change it; channels
        // stay below 200, which keeps colors away from pure white.
        int redValue = Math.abs(redRandom.nextInt(200) % 255);
        int greenValue = Math.abs(greenRandom.nextInt(200) % 255);
        int blueValue = Math.abs(blueRandom.nextInt(200) % 255);
        Color result = new Color(redValue, greenValue, blueValue);
        return result;
    }

    public static GeographyMap createDefaultMap() {
        return new TileMap();
    }

    /**
     * The map type is not consulted; every type yields the default map.
     */
    private static GeographyMap createMapOfType(int mapType) {
        return createDefaultMap();
    }

    /**
     * Resolves the name against this class's package through the class loader; returns null when
     * the resource is not found.
     */
    public static final Image getImage(String imageFileName) {
        Image img = null;
        URL imageURL = GisToolkits.class.getResource(imageFileName);
        if (imageURL != null) {
            ImageIcon temp = new ImageIcon(imageURL);
            if (temp != null) {
                img = temp.getImage();
            }
        }
        return img;
    }

    /**
     * Formats with len decimal places (0 to 4); a len of 5 or more falls back to the full double
     * text.
     */
    public static String getFormatNumber(double number, int len) {
        StringBuffer result = new StringBuffer();
        // decimalFormats holds one pattern per decimal count, so len indexes it directly; a
        // negative len would throw.
        if (len < decimalFormats.length) {
            result.append(decimalFormats[len].format(number));
        } else {
            result.append(number);
        }
        // The "####" patterns drop the leading zero, so 0.5 with len 2 formats as ".50" and -0.5 as
        // "-.50"; the zero is put back, giving "0.50" and "-0.50". Text such as "1.00" (0.999) or
        // "0.5" (len 5) already has it.
        if (result.indexOf(".") == (number < 0 ? 1 : 0)) {
            if (number < 0) {
                result = result.replace(0, 1, "-0");
            } else {
                result = result.replace(0, 1, "0.");
            }
        }
        return result.toString();
    }

    /**
     * get the specific <code>ImageIcon</code>
     *
     * @param path the path of the icon
     * @return the <code>ImageIcon</code> instance
     */
    public static final ImageIcon getImageIcon(String path) {
        return CalraLiaUtil.getImageIcon(path);
    }

    /**
     * Climbs parents to the outermost container, stopping early at the first Applet so an embedded
     * map resolves to its applet, not the browser frame.
     */
    public static Container getTopContainer(JComponent component) {
        Container temp = component.getParent();
        Container result = component;
        while (temp != null) {
            result = temp;
            temp = temp.getParent();
            if (result instanceof Applet) {
                return result;
            }
        }
        return result;
    }

    /**
     * An exhausted zoom history surfaces as CannotUndoException; it is reported to the user in a
     * dialog instead of being rethrown.
     */
    public static void goBack(TNetwork network, GeographyMap map) {
        try {
            map.goBack();
        } catch (CannotUndoException e) {
            JOptionPane.showMessageDialog(network, GisUtils.getGisMessage("error_zoomback"));
        }
    }

    /**
     * Moves the element so its centre, not its top-left corner, sits on the projected geo
     * position; elements without a projection are left untouched.
     */
    public static void locateElement(Element e, GeographyMap canvas) {
        Point2D screenLoc = getScreenLocation(e, canvas);
        if (screenLoc != null) {
            double w = e.getWidth();
            double h = e.getHeight();
            e.setLocation(screenLoc.getX() - w / 2, screenLoc.getY() - h / 2);
        }
    }

    /**
     * Returns null for element kinds placed by other rules (antennas, links, shape nodes, groups),
     * for elements without a "geocoordinates" GeoCoordinate, and when the map has no viewport.
     */
    public static Point2D getScreenLocation(Element element, GeographyMap canvas) {
        if (element instanceof BTSAntenna || element instanceof Link || element instanceof ShapeNode || element instanceof Group) {
            return null;
        }
        Object geocoordinatesattr = element.getClientProperty("geocoordinates");
        if (!(geocoordinatesattr instanceof GeoCoordinate)) {
            return null;
        }
        GeoCoordinate coordinates = (GeoCoordinate) geocoordinatesattr;
        if ((coordinates != null) && (canvas != null) && (canvas.getViewport() != null)) {
            Rectangle2D bounds = canvas.getViewportBounds();
            int zoomLev = canvas.getZoom();
            int projectionType = canvas.getProjectionType();
            // Tiles are assumed to be 256x256 pixels for the projection.
            Point2D point_screen = TileMath.geoToRectPixel(coordinates, bounds, zoomLev, projectionType, 256, 256);
            return point_screen;
        }
        return null;
    }

    /**
     * Builds a lon/lat rectangle: x is the west longitude, y the south latitude, width and height
     * are in degrees.
     */
    public static Rectangle2D getVisibleElementsBounds(TNetwork network, GeographyMap map) {
        Object[] es = network.getDataBox().getAllElements().toArray();
        // The max starts at the most negative double, so elements at negative screen points count;
        // with no visible elements the min stays at Double.MAX_VALUE.
        double maxx = -Double.MAX_VALUE;
        double maxy = -Double.MAX_VALUE;
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;
        for (int i = 0; i < es.length; i++) {
            Element e = (Element) es[i];
            if (network.isVisible(e)) {
                Rectangle r = e.getBounds();
                if (r != null) {
                    double x = r.getX();
                    double y = r.getY();
                    maxx = Math.max(maxx, x + r.width);
                    maxy = Math.max(maxy, y + r.height);
                    // The min side subtracts width and height, so the box is padded by one element
                    // size on the left and top but not on the right and bottom.
                    minx = Math.min(minx, x - r.width);
                    miny = Math.min(miny, y - r.height);
                }
            }
        }
        // Screen y grows downward, so the top-left geo corner pairs minx with maxy only if getLL
        // flips y; the result is a NullPointerException when the map cannot convert a point.
        GeoCoordinate upLeftGeoPoint = convertScreenToLatLong(map, new Point2D.Double(minx, maxy));
        GeoCoordinate downRightGeoPoint = convertScreenToLatLong(map, new Point2D.Double(maxx, miny));
        return new Rectangle2D.Double(upLeftGeoPoint.getLongitude(), downRightGeoPoint.getLatitude(), downRightGeoPoint.getLongitude() - upLeftGeoPoint.getLongitude(), upLeftGeoPoint.getLatitude() - downRightGeoPoint.getLatitude());
    }

    /**
     * Degrees, minutes, seconds to decimal degrees; {30, 15, 36} gives 30 + (15 + 0.6)/60 = 30.26.
     */
    public static double getDegree(double[] degree) {
        return degree[0] + (degree[1] + degree[2] / 60) / 60;
    }

    public static GeoCoordinate convertScreenToLatLong(GeographyMap map, Point2D points) {
        return convertScreenToLatLong(map, points.getX(), points.getY());
    }

    /**
     * Returns null when the map is null or cannot resolve the point.
     */
    public static GeoCoordinate convertScreenToLatLong(GeographyMap map, double x, double y) {
        GeoCoordinate co = null;
        if (map != null) {
            double[] coor = map.getLL(x, y);
            if (coor != null) {
                co = new GeoCoordinate(coor[0], coor[1]);
            }
        }
        return co;
    }

    /**
     * Arguments are longitude then latitude, matching the GeoCoordinate overload; unlike the
     * reverse conversion, a null map or result throws.
     */
    public static Point2D convertLatLongToScreen(GeographyMap map, double x, double y) {
        double[] xy = map.getXY(x, y);
        return new Point2D.Double(xy[0], xy[1]);
    }

    public static Point2D convertLatLongToScreen(GeographyMap map, GeoCoordinate co) {
        return convertLatLongToScreen(map, co.getLongitude(), co.getLatitude());
    }

    /**
     * Stores the element centre's geo position as the "geocoordinates" client property, the value
     * getScreenLocation reads back. Groups recurse into their children; antennas and links are
     * skipped.
     */
    public static void setGeographicalCoordinate(GeographyMap map, Element element) {
        if (element instanceof BTSAntenna) {
            return;
        } else if (element instanceof Link) {
            return;
        } else if (element instanceof Group) {
            Group parent = (Group) element;
            List children = parent.getChildren();
            Iterator itr = children.iterator();
            while (itr.hasNext()) {
                Element child = (Element) itr.next();
                setGeographicalCoordinate(map, child);
            }
            return;
        }
        if (element instanceof Node) {
            double x = element.getX();
            double y = element.getY();
            double w = element.getWidth();
            double h = element.getHeight();
            x += w / 2;
            y += h / 2;
            GeoCoordinate point = null;
            // The map must be a TileMap, otherwise the cast throws.
            TileMap canvas = (TileMap) map;
            double[] coords = canvas.getLL(x, y);
            if (coords != null) {
                point = new GeoCoordinate(coords[0], coords[1]);
            }
            // A point the map cannot resolve stores null, clearing any earlier coordinate.
            element.putClientProperty("geocoordinates", point);
        }
    }

    private static GeneralPath createPath(Point2D p) {
        GeneralPath path = new GeneralPath();
        path.moveTo(p.getX(), p.getY());
        return path;
    }

    /**
     * Walks segment types in order, consuming 1, 1, 2, 3 or 0 points for move, line, quad, cubic
     * and close. Coordinates are truncated to whole pixels.
     */
    private static GeneralPath buildSegmentedPath(List segmentables, List segmentTypes) {
        int segmentableCount = segmentables.size();
        int segmentTypeCount = segmentTypes.size();
        int i = 0;
        GeneralPath polygon = new GeneralPath();
        int segmentType = 0;
        int j = 0;
        boolean errorflag = false;
        Point2D point0 = null;
        Point2D point1 = null;
        Point2D point2 = null;
        for (i = 0; i < segmentTypeCount; i++) {
            segmentType = (Integer) segmentTypes.get(i);
            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                    // When the points run out, the path built so far is returned and the remaining
                    // types are ignored.
                    if (j >= segmentableCount) {
                        errorflag = true;
                        break;
                    }
                    point0 = (Point2D) segmentables.get(j++);
                    polygon.moveTo((int) point0.getX(), (int) point0.getY());
                    break;
                case PathIterator.SEG_LINETO:
                    if (j >= segmentableCount) {
                        errorflag = true;
                        break;
                    }
                    point0 = (Point2D) segmentables.get(j++);
                    polygon.lineTo((int) point0.getX(), (int) point0.getY());
                    break;
                case PathIterator.SEG_QUADTO:
                    // A quad needs two points, so index j must leave room for j+1.
                    if (j >= segmentableCount - 1) {
                        errorflag = true;
                        break;
                    }
                    point1 = (Point2D) segmentables.get(j++);
                    point2 = (Point2D) segmentables.get(j++);
                    polygon.quadTo((int) point1.getX(), (int) point1.getY(), (int) point2.getX(), (int) point2.getY());
                    break;
                case PathIterator.SEG_CUBICTO:
                    // A cubic needs three points, up to j+2.
                    if (j >= segmentableCount - 2) {
                        errorflag = true;
                        break;
                    }
                    point0 = (Point2D) segmentables.get(j++);
                    point1 = (Point2D) segmentables.get(j++);
                    point2 = (Point2D) segmentables.get(j++);
                    polygon.curveTo((int) point0.getX(), (int) point0.getY(), (int) point1.getX(), (int) point1.getY(), (int) point2.getX(), (int) point2.getY());
                    break;
                case PathIterator.SEG_CLOSE:
                    polygon.closePath();
                    break;
                default:
                    break;
            }

            // shall we breakout iteration,
            if (errorflag) {
                break;
            }
        }
        return polygon;
    }

    /**
     * creates a polyline path through the first <tt>segmentCount</tt> points
     * of <tt>segments</tt>.
     *
     * @param segments the screen points
     * @param segmentCount the number of points to use
     */
    private static GeneralPath buildPolylinePath(List segments, int segmentCount) {
        GeneralPath polygon = new GeneralPath();
        Point2D point0 = (Point2D) segments.get(0);
        polygon.moveTo((int) point0.getX(), (int) point0.getY());
        for (int i = 1; i < segmentCount; i++) {
            point0 = (Point2D) segments.get(i);
            polygon.lineTo((int) point0.getX(), (int) point0.getY());
        }
        return polygon;
    }

    /**
     * Reads the region's stored "shape_bounds" geo points and projects them to screen. Returns
     * null for a null map or an empty or missing list.
     */
    public static List getRegionPath(GeographyMap map, ShapeNode region, boolean optimize) {
        List points = null;
        Object flattables = region.getClientProperty("shape_bounds");
        if ((map != null) && (flattables instanceof List) && (((List) flattables).size() > 0)) {
            points = (List) flattables;
        } else {
            return null;
        }
        return getFeaturePoints(map, points, true, optimize);
    }

    /**
     * @param toScreenPoint does the collection contains the screen point, else
     * the returned collection contains the geodetic points
     */
    public static List getFeaturePoints(GeographyMap map, List points, boolean toScreenPoint, boolean optimize) {
        if (map == null || points == null || points.size() <= 0) {
            return null;
        }
        Object p0 = points.get(0);
        if (p0 instanceof List) {
            List segmentables = (List) points.get(0);
            List segmentTypes = (List) points.get(1);
            Vector nullList = new Vector();
            return filterFeaturePoints(segmentables, segmentTypes, map, toScreenPoint, optimize);
        } else {
            return filterFeaturePoints(points, null, map, toScreenPoint, optimize);
        }
    }

    /**
     * Callers receive either a polyline, a segmented path, a single move-to for one point, or
     * null. getFeaturePoints always returns a [points, types] pair, so p0 is a List here.
     */
    public static Shape getGeographyFeatureShape(GeographyMap map, GeographyFeature feature) {
        if (feature instanceof GeoFeature) {
            List points = ((GeoFeature) feature).getPoints();
            points = getFeaturePoints(map, points, true, true);
            // No map or no points: no shape.
            if (points == null) {
                return null;
            }
            Object p0 = points.get(0);
            if (!(p0 instanceof List)) {
                return buildPolylinePath(points, points.size());
            } else {
                List segmentTypes = (List) points.get(1);
                if (segmentTypes.size() > 0) {
                    return buildSegmentedPath((List) p0, (List) points.get(1));
                } else {
                    List p0s = (List) p0;
                    if (p0s.size() == 1) {
                        return createPath((Point2D) p0s.get(0));
                    } else if (p0s.size() > 1) {
                        return buildPolylinePath(p0s, p0s.size());
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps a point only when it lies farther than the zoom-dependent tolerance from the last kept
     * point. The first reference is (0,0), so a first point within tolerance of the screen origin
     * is dropped. The segment type at the same index is kept or dropped with its point. Only move
     * and line types pair one to one with points, so a path with quad, cubic or close segments
     * keeps every point and all its types, and a move point is never dropped.
     */
    private static List filterFeaturePoints(List points, List segmentTypes, GeographyMap map, boolean toScreenPoint, boolean optimize) {
        boolean paired = segmentTypes == null || !(segmentTypes.contains(PathIterator.SEG_QUADTO) || segmentTypes.contains(PathIterator.SEG_CUBICTO) || segmentTypes.contains(PathIterator.SEG_CLOSE));
        Iterator itr = points.iterator();
        Vector filteredPoints = new Vector();
        Vector filteredTypes = new Vector();
        GeoCoordinate p = null;
        Point2D lastScreenPoint = new Point2D.Double();
        int index = 0;
        while (itr.hasNext()) {
            p = (GeoCoordinate) itr.next();
            Point2D currScreenPoint = convertLatLongToScreen(map, p);
            boolean satisfied = true;
            if (optimize && paired && (segmentTypes == null || !segmentTypes.get(index).equals(PathIterator.SEG_MOVETO))) {
                satisfied = isBeyondTolerance(currScreenPoint, lastScreenPoint, getOptimizeDistance(map));
            }
            if (satisfied) {
                if (toScreenPoint) {
                    filteredPoints.add(currScreenPoint);
                } else {
                    filteredPoints.add(p);
                }
                lastScreenPoint = currScreenPoint;
                if (segmentTypes != null && paired) {
                    filteredTypes.add(segmentTypes.get(index));
                }
            }
            index++;
        }
        List result = new Vector(2);
        result.add(filteredPoints);
        result.add(paired ? filteredTypes : segmentTypes);
        return result;
    }

    /**
     * determine if <tt>source</tt> point is beyond the tolerance distance to
     * <tt>reference</tt>. if not, then source will be neglected
     *
     * @param source source point
     * @param reference reference point
     * @param distanceTolerance the threshold of decimate distance
     * @return return true, indicate that the source point will be returned
     */
    static boolean isBeyondTolerance(Point2D source, Point2D reference, double distanceTolerance) {
        double d = reference.distance(source);
        return d > distanceTolerance;
    }

    /**
     * Tolerances are indexed by zoom level; the default table is registered on first use so later
     * calls share it. A zoom beyond the table length throws.
     */
    private static double getOptimizeDistance(AbstractGeographyMap map) {
        int zoom = map.getZoom();
        int[] distances = (int[]) GisManager.getDefaultSetting("optimize.gepmetry.distance");
        if (distances == null) {
            distances = GisManager.getDefaultOptimizeDistance();
            GisManager.registerDefaultSetting("optimize.gepmetry.distance", distances);
        }
        return distances[zoom];
    }

    static double getOptimizeDistance(GeographyMap map) {
        return getOptimizeDistance((AbstractGeographyMap) map);
    }

    /**
     * get the WMS information available on a given WMS server
     *
     * @param proxyType the executor type
     * @param WMSURL the map server URL for doing queries
     * @return a List type object for a available layers on the server
     */
    public static List getWMSCapabilities(int proxyType, String WMSURL) {
        return WMSUtils.getWMSAbilities(proxyType, WMSURL);
    }

    public static List getWFSLayers(int proxyType, String WFSURL) {
        return WFSUtils.getWFSLayers(proxyType, WFSURL);
    }

    public static String getWFSCapabilities(int proxyType, String WFSURL) {
        return WFSUtils.getWFSAbilities(proxyType, WFSURL);
    }

    /**
     * get the proxy server url address by the executor type
     *
     * @param type the executor type
     */
    public static String getServerByExecutorType(int type) {
        return TileLoader.getServerUrl(type);
    }

    /**
     * Returns the deepest zoom at which the box still fits the viewport. If it does not fit even
     * at the lowest limit, the result is one below that limit.
     */
    public static int getAppropriateZoomLevel(GridBbox bbox, GeographyMap map) {
        GeoCoordinate upleftGEO = new GeoCoordinate(bbox.getMinx(), bbox.getMaxy());
        GeoCoordinate bottomrightGEO = new GeoCoordinate(bbox.getMaxx(), bbox.getMiny());
        Rectangle2D viewport = map.getViewport();

        // Zoom levels are tried from coarse to fine; pixel size grows with zoom, so the first
        // overflow ends the search.
        for (int i = map.getZoomLowLimit(); i <= map.getZoomUpLimit(); i++) {
            Point2D uplfetPixel = TileMath.geoToPixel(upleftGEO, i, map.getProjectionType());
            Point2D bottomRightPixel = TileMath.geoToPixel(bottomrightGEO, i, map.getProjectionType());
            double w = Math.abs(bottomRightPixel.getX() - uplfetPixel.getX());
            double h = Math.abs(bottomRightPixel.getY() - uplfetPixel.getY());
            if (w > viewport.getWidth() || h > viewport.getHeight()) {
                return i - 1;
            }
        }
        return map.getZoomUpLimit();
    }

    public static Point2D getScreenPointFromGeoPoint(GeoCoordinate geoCoordinate, GeoCoordinate mapCenter,
            int screenPixelWidth, int screenPixelHeight, int zoom, int projectionType) {
        return TileMath.pixelOffsetBetween(geoCoordinate, mapCenter, screenPixelWidth, screenPixelHeight, zoom, projectionType, 256, 256);
    }

    public static GeoCoordinate getGeoPointFromScreenPoint(double x, double y, GeoCoordinate mapCenter,
            int screenPixelWidth, int screenPixelHeight, int zoom, int projectionType) {
        return TileMath.geoAtPixelOffset(x, y, mapCenter, screenPixelWidth, screenPixelHeight, zoom, projectionType, 256, 256);
    }

    /**
     * get the pixel which converted from the gepoint for the zoom level
     *
     * @param geoCoordinate specify the {@link calralia.GeoCoordinate} instance
     * for the source data
     * @param zoom specify the zoom level
     * @param projectionType the projection type
     */
    public static Point2D getPixelXY(GeoCoordinate geoCoordinate, int zoom, int projectionType) {
        return TileMath.geoToPixel(geoCoordinate, zoom, projectionType);
    }

    /**
     * get the geo point for the zoom level with the pixels
     *
     * @param pixelx pixel on x-axis in screen
     * @param pixely pixle on y-axis in screen
     * @param zoom specify the zoom level
     * @param projectionType the projection type
     */
    public static GeoCoordinate getGeoPointFromPixelXY(double pixelx, double pixely, int zoom, int projectionType) {
        return TileMath.pixelToGeo(pixelx, pixely, zoom, projectionType);
    }

    public static void addOnReadyListener(OnReadyListener listener) {
        TileLoader.addOnReadyListener(listener);
    }

    /**
     * Lets the user create an instance of {@link GeographyFeature}.
     *
     * @param geomType {@link GeographyFeature#getGeomType() }
     * @param attributeNames here defines about the attributes name that
     * specified by <tt>attributeValues</tt>. This is used for saving the
     * attribute and name it here.
     *
     * @param attributeValues let user define how many non-geometry attributes
     * by the length of the argument.
     */
    public static GeographyFeature createFeture(List shape,
            String geomType, String[] attributeNames, Object[] attributeValues) {
        GeoFeature result =
                new GeoFeature();
        result.setGeomType(geomType);
        result.setPoints(shape);
        // Attributes are set only when both arrays are present and of equal length; otherwise the
        // feature has none.
        if (attributeNames != null && attributeValues != null && attributeNames.length == attributeValues.length) {
            HashMap att = new HashMap();
            for (int i = 0; i < attributeNames.length; i++) {
                att.put(attributeNames[i], attributeValues[i]);
            }
            result.setAttributes(att);
        }

        return result;
    }

    /**
     * Calculate geographical distance from point1 to point2
     *
     * @param longit1 longit of point1
     * @param lat1 latit of point1
     * @param longit2 longit of point2
     * @param lat2 latit of point2
     * @return distance between point1 and point2.
     */
    public static double getDistance(double longit1, double lat1, double longit2, double lat2) {
        return TileMath.greatCircleDistance(longit1, lat1, longit2, lat2);
    }

    /**
     * Initializes the threads that request data from the server.
     */
    public static void initRequireThreads() {
        TileLoader.startThreads();
    }

    /**
     * Releases the threads that request data from the server.
     */
    public static void releaseRequireThreads() {
        TileLoader.stopThreads();
    }

    /**
     * To convert the meters to degrees in the underly coordinates reference
     * system.
     */
    public static double convertMetersToDegrees(double meters) {
        return TileMath.metersToDegrees(meters);
    }
}
