/*
 * Gathers GML element names as string constants and serves as a base holding a geometry type and
 * an srsName attribute string.
 */
package calralia.gis.ogc.geoms;

public class Geom {

    //点可用gml:Point ,Multipoint可用gml:multipoint
    public static final String GEOM_POINT = "Point";
    public static final String GEOM_MULTIPOINT = "MultiPoint";

    //线用gml:LineString,Multiline可用gml:MultiLineString
    public static final String GEOM_LINE = "LineString";
    public static final String GEOM_MULTILINE = "MultiLineString";

    //环/圈用gml:LinearRing
    public static final String GEOM_LINERING = "LinearRing";

    //多边形用gml:Polygon ,Multipolygon可用gml:MultiSurface,多个多边形用surfaceMember构成
    public static final String GEOM_POLYGON = "Polygon";
    public static final String GEOM_MULTISURFACE = "MultiSurface";
    public static final String GEOM_SUFACEMEMBER = "surfaceMember";
    public static final String GEOM_MULTIPOLYGON = "MultiPolygon";

    //polygon的外边界节点名称
    public static final String GEOM_POLYGON_OUTBORDER_110 = "exterior";
    public static final String GEOM_POLYGON_OUTBORDER_100 = "outerBoundaryIs";

    /**
     * Not assigned in this class, so getType returns null unless a subclass sets it.
     */
    protected String _type;
    protected String _srs;

    /**
     * A null srs becomes a whole srsName="..." attribute fragment for EPSG 4326, so _srs holds
     * attribute text, not a bare code.
     */
    public Geom(String srs) {
        if (srs == null) {
            srs = "srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\"";
        }
        this._srs = srs;
    }

    public static Geom createDefaultInstance(Object[] geomInfo, String type, String srs) {
        if (srs == null) {
            srs = "srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\"";
        }
        return null;
    }

    public String getType() {
        return _type;
    }

    public String getGML() {
        return "";
    }

    public String getSrs() {
        return _srs;
    }
}
