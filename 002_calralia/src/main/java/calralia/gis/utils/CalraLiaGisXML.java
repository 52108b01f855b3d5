/*
 * Serializes geography features to XML text in two shape encodings. wrapShape walks a screen-space
 * path that GisToolkits builds from the feature and map. It writes a p element with s="m" at each
 * move-to, then one p per later segment end point, with coordinates to two decimals.
 * wrapFeatureGeoShape instead writes each subpath of a segmented point list as an l element of
 * space-separated "lat,long" pairs, dropping points closer on screen than the map's zoom-dependent
 * tolerance. The wrapFeature methods put a feature tag around one of these, and the attribute
 * variants first add an attribute element for the requested names.
 */
package calralia.gis.utils;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import calralia.GeoCoordinate;
import calralia.gis.GeographyFeature;
import calralia.gis.GeographyMap;

public class CalraLiaGisXML {

    public static final String TAG_LAYER = "layer";
    public static final String TAG_LAYERNAME = "layername";
    public static final String TAG_FEATURE = "feature";
    public static final String TAG_NONEGEOMETRY_ATTRIBUTES = "attribute";
    public static final String TAG_FEATURESHAPE = "shape";
    private static final String TAG_POINT = "p";
    private static final String KEY_SEGMENT_TYPE = "s";
    private static final String VALUE_MOVE = "m";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String TAG_ATTRIBUTE = "a";
    private static final String KEY_NAME = "n";
    private static final String KEY_VALUE = "v";
    /**
     * Shared by getFormatNumber: always two fraction digits and no leading zero below one, so 0.5
     * gives ".50" and 0 gives ".00".
     */
    private static final DecimalFormat numberFormat = new DecimalFormat("####.00");
    private static final double DEFAULT_LIMIT = 3.0;

    /*
     <feature>
     <attribute>
     <a n="" v=""/>
     </attribute>
     <shape>
     <p s="m" x="" y=""/>
     <p x="" y=""/>
     ...
     </shape>
     </feature>
     */
    public static String wrapFeature(GeographyMap map, GeographyFeature feature) {
        // No attribute element here; the shape is in screen coordinates of the map's current view,
        // as produced by GisToolkits.getGeographyFeatureShape.
        StringBuffer sb = new StringBuffer();
        sb.append(XMLUtils.wrapTagHead(TAG_FEATURE));
        sb.append(wrapShape(GisToolkits.getGeographyFeatureShape(map, feature)));
        sb.append(XMLUtils.wrapTagTail(TAG_FEATURE));
        return sb.toString();
    }

    /**
     * The attribute element comes before the shape, and its entries follow the order of the names
     * array.
     */
    public static String wrapFeatureToTShape(GeographyMap map, GeographyFeature feature, String[] attributes) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLUtils.wrapTagHead(TAG_FEATURE));
        sb.append(attributesXml(feature, attributes));
        sb.append(wrapShape(GisToolkits.getGeographyFeatureShape(map, feature)));
        sb.append(XMLUtils.wrapTagTail(TAG_FEATURE));
        return sb.toString();
    }

    /**
     * Same layout as wrapFeatureToTShape, but the shape is written as latitude/longitude text
     * instead of screen points.
     */
    public static String wrapFeatureToTGeoShape(GeographyMap map, GeographyFeature feature, String[] attributes) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLUtils.wrapTagHead(TAG_FEATURE));
        sb.append(attributesXml(feature, attributes));
        sb.append(wrapFeatureGeoShape(map, feature));
        sb.append(XMLUtils.wrapTagTail(TAG_FEATURE));
        return sb.toString();
    }

    public static String wrapFeatureGeoShape(GeographyMap map, GeographyFeature feature) {
        StringBuffer sb = new StringBuffer();
        List shp = feature.getPoints();
        // The first element decides the encoding: a GeoCoordinate means a bare point list, a List
        // means the pair [points, segment types].
        Object shp0 = shp.get(0);
        Point2D lastScreenPoint = new Point2D.Double();
        sb.append("<shape>\n");
        // single coordinates produce an empty shape
        if (shp0 instanceof GeoCoordinate) {
            // Whatever the size, no case writes anything, so only the shape tags are returned.
            switch (shp.size()) {
                case 1:
                    break;
                case 2:

                    break;
                default:
                    break;
            }

        } else if (shp0 instanceof List) {
            // points with segment types, one <l> per move-to
            if (shp.size() == 2) {
                sb.append("<lines>\n");
                List flattables = (List) shp.get(0);
                List segmentTypes = (List) shp.get(1);
                // The loop count comes from the segment types while flattables is read at the same
                // index, so each type needs a point at that position.
                int size = segmentTypes.size();
                for (int i = 0; i < size; i++) {
                    int type = (Integer) segmentTypes.get(i);
                    if (PathIterator.SEG_MOVETO == type) {
                        if (i > 0) {
                            // Cuts the space after the previous run's last pair before closing it,
                            // so pairs end up joined by single spaces.
                            int bi = sb.lastIndexOf(" ");
                            sb.replace(bi, bi + 1, "");
                            sb.append("</l>\n");
                        }
                        sb.append("<l>\n");
                    }
                    GeoCoordinate g = (GeoCoordinate) flattables.get(i);
                    Point2D currScreenPoint = GisToolkits.convertLatLongToScreen(map, g);
                    // Each point is compared with the last one written, the first with (0,0).
                    boolean satisfied = GisToolkits.isBeyondTolerance(currScreenPoint, lastScreenPoint, GisToolkits.getOptimizeDistance(map));
                    // A dropped point still has its type handled, so a move-to opens a new l even
                    // when its own point is dropped; lastScreenPoint carries across runs.
                    if (satisfied) {
                        sb.append(g.getLatitude() + "," + g.getLongitude() + " ");
                        lastScreenPoint = currScreenPoint;
                    }
                }
                // Closes the last run; with all points kept, types [MOVETO, LINETO, MOVETO,
                // LINETO] give "<l>\na,b c,d</l>\n<l>\ne,f g,h\n</l>\n" inside lines.
                int bi = sb.lastIndexOf(" ");
                sb.replace(bi, bi + 1, "");
                sb.append("\n</l>\n");
                sb.append("</lines>\n");
            }
        }
        sb.append("</shape>\n");
        return sb.toString();
    }

    private static String attributesXml(GeographyFeature feature, String[] attributes) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLUtils.wrapTagHead(TAG_NONEGEOMETRY_ATTRIBUTES));
        // Each name gives one a element whose n is the name and whose v is feature.getAttribute of
        // that name; an empty array leaves an empty attribute element.
        for (int i = 0; i < attributes.length; i++) {
            StringBuffer attsb = new StringBuffer();
            attsb.append(XMLUtils.wrapValue(KEY_NAME, attributes[i]));
            attsb.append(XMLUtils.wrapValue(KEY_VALUE, feature.getAttribute(attributes[i])));
            sb.append(XMLUtils.wrapTagWithAttributes(TAG_ATTRIBUTE, attsb.toString()));
        }
        sb.append(XMLUtils.wrapTagTail(TAG_NONEGEOMETRY_ATTRIBUTES));
        return sb.toString();
    }

    /**
     * For moveTo(0,0), lineTo(10,0), lineTo(10,5), close, the output is a move p with x=".00"
     * y=".00", then p elements at (10.00,.00), (10.00,5.00) and (.00,.00).
     */
    public static String wrapShape(Shape s) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLUtils.wrapTagHead(TAG_FEATURESHAPE));
        // A null transform keeps the path's own coordinates, which here are screen pixels.
        PathIterator pi = s.getPathIterator(null);
        Vector<GeoCoordinate> collection = new Vector<GeoCoordinate>();
        // Points go into the same buffer, between the shape head and tail.
        StringBuffer shapeBuilder = sb;
        while (!pi.isDone()) {
            GeoCoordinate coordinate = new GeoCoordinate();
            int type = readSegment(coordinate, pi);
            // The previous run is flushed before the new move tag is written, so its points stay
            // ahead of the tag that starts the next run.
            if (PathIterator.SEG_MOVETO == type) {
                if (collection.size() > 0) {
                    // appendPoints skips index 0, the move point, which already has its s="m"
                    // element.
                    appendPoints(collection, shapeBuilder, true);

                    StringBuffer builder = new StringBuffer();
                    builder.append(XMLUtils.wrapValue(KEY_SEGMENT_TYPE, VALUE_MOVE));
                    builder.append(XMLUtils.wrapValue(KEY_X, getFormatNumber(coordinate.x)));
                    builder.append(XMLUtils.wrapValue(KEY_Y, getFormatNumber(coordinate.y)));
                    shapeBuilder.append(XMLUtils.wrapTagWithAttributes(TAG_POINT, builder.toString()));
                    // Cleared after the move is written; the add below then makes the move
                    // coordinate index 0 of the new run.
                    collection.clear();
                } else {
                    StringBuffer builder = new StringBuffer();
                    builder.append(XMLUtils.wrapValue(KEY_SEGMENT_TYPE, VALUE_MOVE));
                    builder.append(XMLUtils.wrapValue(KEY_X, getFormatNumber(coordinate.x)));
                    builder.append(XMLUtils.wrapValue(KEY_Y, getFormatNumber(coordinate.y)));
                    shapeBuilder.append(XMLUtils.wrapTagWithAttributes(TAG_POINT, builder.toString()));
                }
            }

            // Every segment is collected at its end point; a close segment takes the run's move
            // point again.
            collection.add(PathIterator.SEG_CLOSE == type && collection.size() > 0 ? collection.get(0) : coordinate);
            pi.next();
        }

        // Without this flush, the points after the last move-to would never be written.
        if (collection.size() > 0) {
            appendPoints(collection, shapeBuilder, true);
            collection.clear();
        }
        sb.append(XMLUtils.wrapTagTail(TAG_FEATURESHAPE));
        return sb.toString();
    }

    /**
     * Sets the coordinate to the segment's end point and returns the segment type.
     */
    private static int readSegment(GeoCoordinate coordinate, PathIterator pi) {
        // Six slots suffice for the largest segment, a cubic with three points. The buffer is this
        // call's own, so concurrent wrapShape calls don't interfere.
        double[] seg = new double[6];
        // For SEG_CLOSE the coordinate is left as constructed, which is why wrapShape substitutes
        // the run's move point.
        int type = pi.currentSegment(seg);
        switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                coordinate.x = seg[0];
                coordinate.y = seg[1];
                break;
            case PathIterator.SEG_QUADTO:
                coordinate.x = seg[2];
                coordinate.y = seg[3];
                break;
            case PathIterator.SEG_CUBICTO:
                coordinate.x = seg[4];
                coordinate.y = seg[5];
                break;
            case PathIterator.SEG_CLOSE:
            default:
                break;
        }
        return type;
    }

    /**
     * Two decimals, with the sign kept: -3.456 becomes "-3.46".
     */
    public static String getFormatNumber(double number) {
        String result = numberFormat.format(number);
        return result;
    }

    /**
     * withCN false would leave out the last collected point; every call here passes true.
     */
    private static void appendPoints(Vector collection, StringBuffer sb, boolean withCN) {
        int length = 0;
        if (withCN) {
            length = collection.size();
        } else {
            length = collection.size() - 1;
        }
        GeoCoordinate[] ss = new GeoCoordinate[length];
        for (int i = 0; i < ss.length; i++) {
            ss[i] = (GeoCoordinate) collection.get(i);
        }
        StringBuffer builder = new StringBuffer();
        // Starts at 1 because index 0 is the run's move point; a run holding only its move point
        // adds nothing.
        for (int i = 1; i < ss.length; i++) {
            builder = new StringBuffer();
            builder.append(XMLUtils.wrapValue(KEY_X, getFormatNumber(ss[i].x)));
            builder.append(XMLUtils.wrapValue(KEY_Y, getFormatNumber(ss[i].y)));
            sb.append(XMLUtils.wrapTagWithAttributes(TAG_POINT, builder.toString()));
        }
    }
}
