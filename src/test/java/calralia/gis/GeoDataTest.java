package calralia.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import calralia.CalraLiaUtil;
import calralia.GeoCoordinate;
import calralia.geo.feature.GeoFeature;
import calralia.gis.ogc.WFSUtils;

public class GeoDataTest
{
    @Test
    public void geoJsonPointAndPolygonWithTheirProperties()
    {
        String json = "{\"type\":\"FeatureCollection\",\"features\":["
                + "{\"type\":\"Feature\",\"id\":\"city.1\",\"properties\":{\"name\":\"Shanghai\",\"pop\":24},"
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[121.5,31.2]}},"
                + "{\"type\":\"Feature\",\"id\":\"area.7\",\"properties\":{\"name\":\"Box\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[10,0],[10,5],[0,5],[0,0]],[[2,2],[3,2],[3,3],[2,2]]]}}]}";
        GeographyFeature[] features = WFSUtils.getFeaturesByGeoJSON(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        assertEquals(2, features.length);
        GeographyFeature point = features[0];
        assertEquals("city.1", point.getID());
        assertEquals("Point", point.getGeomType());
        assertEquals("Shanghai", point.getAttribute("name"));
        assertEquals(24.0, point.getAttribute("pop"));
        assertEquals(new GeoCoordinate(121.5, 31.2), ((List) point.getPoints().get(0)).get(0));
        GeographyFeature polygon = features[1];
        assertEquals("Polygon", polygon.getGeomType());
        assertEquals(9, ((List) polygon.getPoints().get(0)).size());
        List segments = (List) polygon.getPoints().get(1);
        assertEquals(Integer.valueOf(0), segments.get(5));
        assertEquals(Integer.valueOf(1), segments.get(6));
        assertEquals(new java.awt.geom.Rectangle2D.Double(0, 0, 10, 5), polygon.getBounds());
        // an answer that is not GeoJSON is reported to the error handler and gives no features
        List errors = new ArrayList();
        CalraLiaUtil.errorHandler = (message, error) -> errors.add(message);
        try
        {
            assertNull(WFSUtils.getFeaturesByGeoJSON(new ByteArrayInputStream("not json".getBytes()), "UTF-8"));
        }
        finally
        {
            CalraLiaUtil.errorHandler = null;
        }
        assertEquals(1, errors.size());
    }

    @Test
    public void tGeoXmlPairsAreLongitudeThenLatitude()
    {
        String xml = "<layer><feature><attribute><a n=\"name\" v=\"Beijing\"/></attribute>"
                + "<shape><lines><l>116.3,39.9 117.1,39.1</l></lines></shape></feature></layer>";
        List features = WFSUtils.getFeaturesFromTGeoXML(xml, "UTF-8");
        GeoFeature feature = (GeoFeature) features.get(0);
        GeoCoordinate first = (GeoCoordinate) ((List) feature.getPoints().get(0)).get(0);
        assertEquals(116.3, first.getLongitude(), 0);
        assertEquals(39.9, first.getLatitude(), 0);
        assertEquals("Beijing", feature.getAttribute("name"));
    }
}
