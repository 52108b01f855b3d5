/*
 * Tests reading and writing GIS data. GeoJSON and TGeoXML text are parsed into features. Features
 * are turned into shapes and XML through a mocked map that passes longitude and latitude straight
 * through as screen x and y. Paths, attributes and numbers are written as XML. Points are given
 * either as a plain list of coordinates or as two parallel lists: the coordinates and their
 * segment types.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import calralia.CalraLiaUtil;
import calralia.GeoCoordinate;
import calralia.geo.feature.GeoFeature;
import calralia.gis.internal.AbstractGeographyMap;
import calralia.gis.ogc.WFSUtils;
import calralia.gis.utils.CalraLiaGisXML;
import calralia.gis.utils.GisToolkits;
import calralia.gis.utils.XMLUtils;

public class GeoDataTest
{
    @Test
    public void geoJsonPointAndPolygonWithTheirProperties()
    {
        // A Point feature with two properties, and a Polygon whose outer ring has five positions
        // and whose hole has four.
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
        // Numeric properties come back as Double, so 24 is read as 24.0.
        assertEquals(24.0, point.getAttribute("pop"));
        assertEquals(new GeoCoordinate(121.5, 31.2), ((List) point.getPoints().get(0)).get(0));
        GeographyFeature polygon = features[1];
        assertEquals("Polygon", polygon.getGeomType());
        // Both rings go into one coordinate list: 5 + 4 = 9 positions.
        assertEquals(9, ((List) polygon.getPoints().get(0)).size());
        List segments = (List) polygon.getPoints().get(1);
        // Index 5 is the hole's first position, so it starts a new line (0); index 6 continues it
        // (1).
        assertEquals(Integer.valueOf(0), segments.get(5));
        assertEquals(Integer.valueOf(1), segments.get(6));
        // The bounds span the outer ring, 0 to 10 by 0 to 5; the hole lies inside them.
        assertEquals(new java.awt.geom.Rectangle2D.Double(0, 0, 10, 5), polygon.getBounds());
        // an answer that is not GeoJSON is reported to the error handler and gives no features
        List errors = new ArrayList();
        // The error handler is replaced to record messages, and the finally block resets it so
        // later tests see the usual handling.
        CalraLiaUtil.errorHandler = (message, error) -> errors.add(message);
        try
        {
            assertNull(WFSUtils.getFeaturesByGeoJSON(new ByteArrayInputStream("not json".getBytes()), "UTF-8"));
        }
        finally
        {
            CalraLiaUtil.errorHandler = null;
        }
        // The bad input is reported exactly once.
        assertEquals(1, errors.size());
    }

    @Test
    public void tGeoXmlPairsAreLongitudeThenLatitude()
    {
        // In an l element the positions are separated by spaces and each is written as "x,y".
        String xml = "<layer><feature><attribute><a n=\"name\" v=\"Beijing\"/></attribute>"
                + "<shape><lines><l>116.3,39.9 117.1,39.1</l></lines></shape></feature></layer>";
        List features = WFSUtils.getFeaturesFromTGeoXML(xml, "UTF-8");
        GeoFeature feature = (GeoFeature) features.get(0);
        GeoCoordinate first = (GeoCoordinate) ((List) feature.getPoints().get(0)).get(0);
        assertEquals(116.3, first.getLongitude(), 0);
        assertEquals(39.9, first.getLatitude(), 0);
        assertEquals("Beijing", feature.getAttribute("name"));
    }

    /** A map whose screen point for longitude x, latitude y is (x, y), at zoom 0 (5 pixels tolerance). */
    private static AbstractGeographyMap screenMap()
    {
        AbstractGeographyMap map = mock(AbstractGeographyMap.class);
        // getXY returns its two arguments unchanged as the screen point.
        when(map.getXY(anyDouble(), anyDouble())).thenAnswer(call -> new double[] { call.getArgument(0), call.getArgument(1) });
        return map;
    }

    private static GeoFeature feature(List points)
    {
        GeoFeature feature = new GeoFeature();
        feature.setPoints(points);
        return feature;
    }

    private static List segments(Shape shape)
    {
        List segments = new ArrayList();
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next())
            segments.add(it.currentSegment(new double[6]));
        return segments;
    }

    @Test
    public void featuresBecomeShapesThroughTheirPointsAndSegmentTypes()
    {
        AbstractGeographyMap map = screenMap();
        List line = Arrays.asList(new GeoCoordinate(100, 100), new GeoCoordinate(200, 100), new GeoCoordinate(200, 200));
        // A plain list of coordinates with no type list is drawn as a move followed by lines.
        assertEquals(Arrays.asList(0, 1, 1), segments(GisToolkits.getGeographyFeatureShape(map, feature(line))));
        // a quad takes two points for its one type
        List curve = Arrays.asList(Arrays.asList(new GeoCoordinate(100, 100), new GeoCoordinate(150, 50), new GeoCoordinate(200, 100)), Arrays.asList(0, 2));
        // The three points give one move and one quad: the middle point is the control and the
        // last the end.
        assertEquals(Arrays.asList(0, 2), segments(GisToolkits.getGeographyFeatureShape(map, feature(curve))));
        // the second point is within 5 pixels of the first one written, so it is left out
        List close = Arrays.asList(Arrays.asList(new GeoCoordinate(100, 100), new GeoCoordinate(102, 101), new GeoCoordinate(200, 100)), Arrays.asList(0, 1, 1));
        // Only the first and third points are written.
        assertEquals("<shape>\n<lines>\n<l>\n100.0,100.0 100.0,200.0\n</l>\n</lines>\n</shape>\n", CalraLiaGisXML.wrapFeatureGeoShape(map, feature(close)));
    }

    @Test
    public void featureXmlKeepsSignsCurveEndsClosesAndSpecialCharacters()
    {
        GeneralPath path = new GeneralPath();
        path.moveTo(-3.5, 2);
        path.quadTo(0, 5, 4, 2);
        path.closePath();
        // The move is marked s="m". The quad is written as its end point only, without the (0, 5)
        // control. The close is written as the start point again. Values keep their sign and two
        // decimals.
        assertEquals("<shape>\n<p s=\"m\" x=\"-3.50\" y=\"2.00\"/>\n<p x=\"4.00\" y=\"2.00\"/>\n<p x=\"-3.50\" y=\"2.00\"/>\n</shape>\n", CalraLiaGisXML.wrapShape(path));
        GeoFeature city = feature(Arrays.asList(new GeoCoordinate(50, 60)));
        city.setAttributes(Collections.singletonMap("name", "A \"<B>\" & C"));
        String xml = CalraLiaGisXML.wrapFeatureToTShape(screenMap(), city, new String[] { "name" });
        // Quotes, angle brackets and the ampersand read back unchanged, so the writer escapes them
        // in the attribute.
        assertEquals("A \"<B>\" & C", XMLUtils.createDocument(xml, "UTF-8").getElementsByTagName("a").item(0).getAttributes().getNamedItem("v").getNodeValue());
        // the text is encoded in the charset it is read back with
        assertEquals("Zürich", XMLUtils.createDocument("<a>Zürich</a>", "ISO-8859-1").getDocumentElement().getTextContent());
        // 0.999 rounds up to "1.00" at two places, and -0.5 keeps its sign.
        assertEquals("1.00", GisToolkits.getFormatNumber(0.999, 2));
        assertEquals("-0.50", GisToolkits.getFormatNumber(-0.5, 2));
    }
}
