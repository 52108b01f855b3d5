/*
 * Holds one map feature's point list, attribute map, id and geometry type, and reports its
 * bounding rectangle. getBounds prefers a box set through setBounds. Without one, it scans the
 * points' longitudes and latitudes. Points may be a flat list of GeoCoordinate or a list of such
 * lists, and only the first inner list is measured.
 */
package calralia.geo.feature;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calralia.GeoCoordinate;
import calralia.gis.GeographyFeature;
import calralia.gis.gadget.GridBbox;

public class GeoFeature implements GeographyFeature {

    private List points;
    /**
     * Starts as an empty map so attribute lookups, names and counts work before setAttributes is
     * called; after setAttributes(null) those three calls would throw NullPointerException.
     */
    private Map attributes = new HashMap();
    private GridBbox gridBbox;
    private String featureId;
    private boolean active;
    private String geomType;

    public void setBounds(double[] bbox) {
        // Arrays of any other length are ignored, leaving any earlier box in place.
        if (bbox.length == 4) {
            setBbox(new GridBbox(bbox[0], bbox[1], bbox[2], bbox[3]));
        }
    }

    private void setBbox(GridBbox gridBbox) {
        if (this.gridBbox != gridBbox) this.gridBbox = gridBbox;
    }

    @Override
    public Rectangle2D getBounds() {
        // An explicitly set box wins over the points, even if the points change later.
        if (gridBbox != null) {
            return new Rectangle2D.Double(gridBbox.getMinx(),
                    gridBbox.getMiny(), gridBbox.getWidth(),
                    gridBbox.getHeight());
        } else if (points != null && !points.isEmpty()) {
            // The extremes start at opposite ends so the first point sets all four;
            // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive value,
            // not the most negative.
            double right = -Double.MAX_VALUE;
            double top = -Double.MAX_VALUE;
            double left = Double.MAX_VALUE;
            double bottom = Double.MAX_VALUE;
            Iterator pointsIt = null;
            // nested point lists: only the first one is measured
            if (points.get(0) instanceof List) {
                pointsIt = ((List) points.get(0)).iterator();
            } else {
                pointsIt = points.iterator();
            }
            while (pointsIt.hasNext()) {
                // Every element of the measured list must be a GeoCoordinate, or this cast throws
                // ClassCastException.
                GeoCoordinate point = (GeoCoordinate) pointsIt.next();
                double x = point.getLongitude();
                double y = point.getLatitude();
                if (x > right) right = x;
                if (x < left) left = x;
                if (y > top) top = y;
                if (y < bottom) bottom = y;
            }
            // For points (lon 2, lat 5) and (lon 4, lat 1): left 2, right 4, bottom 1, top 5,
            // giving x 2, y 1, width 2, height 4.
            return new Rectangle2D.Double(left, bottom, right - left, top
                    - bottom);
        }
        // With no box and no points the result is a zero-size rectangle at the origin.
        return new Rectangle2D.Double();
    }

    @Override
    public List getPoints() {
        return points;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setPoints(List points) {
        this.points = points;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    @Override
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public Iterator getAttributesNames() {
        return attributes.keySet().iterator();
    }

    @Override
    public String getID() {
        return featureId;
    }

    @Override
    public int getAttributesConunt() {
        return attributes.size();
    }

    @Override
    public String getGeomType() {
        return geomType;
    }

    @Override
    public void setGeomType(String geomType) {
        this.geomType = geomType;
    }

}
