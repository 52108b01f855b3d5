/*
 * Runs the WMS and WFS client code against a local stub server that is started once for the class
 * and stopped after it. The tests cover capabilities parsing, the layer table and its popup,
 * filter encoding, CRS inheritance in WMS 1.3.0, feature type listing, insert, update and delete
 * transactions, GetFeatureInfo parsing and the error path. All tests share the one server, so
 * features inserted by one test stay for the later ones unless that test deletes them.
 */
package calralia.gis.ogc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calralia.CalraLiaUtil;
import calralia.GeoCoordinate;
import calralia.PopupMenuGenerator;
import calralia.geo.feature.GeoFeature;
import calralia.gis.GeographyFeature;
import calralia.gis.GeographyMap;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.WMSInformationTable;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.ogc.actions.Action;
import calralia.gis.ogc.actions.DeleteAction;
import calralia.gis.ogc.actions.UpdateAction;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;
import calralia.table.TElementTable;
import stubs.OgcStubServer;

public class OgcClientTest
{
    /**
     * This namespace declaration text is passed unchanged into each transaction.
     */
    private static final String NAMESPACE = "topp=\"http://www.openplans.org/topp\"";

    private static OgcStubServer server;

    private static String wms;

    private static String wfs;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The stub is given 0 and the port it actually listens on is read back from getPort.
        server = new OgcStubServer(0);
        server.start();
        // The WMS base ends in "?" so that query parameters can be appended straight after it, as
        // the GetFeatureInfo test does.
        wms = "http://127.0.0.1:" + server.getPort() + "/wms?";
        wfs = "http://127.0.0.1:" + server.getPort() + "/wfs";
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Test
    public void wmsLayersComeBackWithTheirBoxes()
    {
        List layers = WMSUtils.getWMSAbilities(0, wms);
        assertEquals(2, layers.size());
        WMSLayerInfo cities = (WMSLayerInfo) layers.get(0);
        assertEquals("topp:cities", cities.getLayerName());
        assertEquals("point", cities.getStyleName());
        assertEquals("EPSG:4326", cities.getSrs());
        GridBbox box = cities.getLatlonBox();
        assertEquals(73, box.getMinx(), 0);
        assertEquals(54, box.getMaxy(), 0);
        // getLayerInfo fetches a single layer by name and returns its bounding box.
        assertEquals(122, WMSUtils.getLayerInfo("topp:roads", wms, 0).getBoundingBox().getMaxx(), 0);
    }

    @Test
    public void wmsInformationTableShowsTheLayersAndEditsOnlyTheSrs() throws Exception
    {
        List calls = new ArrayList();
        // Each call on the map is recorded by name, and the call returns null.
        GeographyMap map = (GeographyMap) Proxy.newProxyInstance(GeographyMap.class.getClassLoader(), new Class[] { GeographyMap.class },
                (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        WMSInformationTable table = new WMSInformationTable(wms, 0, map);
        // The table fills its rows asynchronously. The loop waits up to 250 x 20 ms, about 5
        // seconds, and flushes the event queue with an empty invokeAndWait so that queued row
        // updates land before the rows are counted.
        for (int i = 0; i < 250 && table.getRowCount() < 2; i++)
        {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(2, table.getRowCount());
        assertEquals("SRS", table.getColumnName(2));
        assertEquals("topp:roads", table.getValueAt(1, 0));
        assertEquals(true, table.isCellEditable(1, 2));
        assertEquals(false, table.isCellEditable(1, 0));
        assertEquals("topp:roads", ((WMSLayerInfo) table.getElementByRowIndex(1).getBusinessObject()).getLayerName());
        // "Display only" takes the other layers off the map before adding this one
        MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, table.getRowHeight() + 2, 1, true);
        // The table keeps its popup generator in a private field, so the field is read by
        // reflection.
        Field generator = TElementTable.class.getDeclaredField("popupMenuGenerator");
        generator.setAccessible(true);
        ((JMenuItem) ((PopupMenuGenerator) generator.get(table)).generate(table, click).getComponent(1)).doClick();
        // The map must see exactly these two calls, in this order.
        assertEquals(Arrays.asList("removeAllLayers", "addLayer"), calls);
    }

    @Test
    public void comparisonFiltersWriteEachOperatorAndABetweenTakesTwoValues()
    {
        ComparisonOperateCondition condition = new ComparisonOperateCondition(2);
        condition.setReferenceProperties(new String[] { "population", "name" });
        // As the expected text shows, operator 6 writes PropertyIsBetween and operator 1 writes
        // PropertyIsLessThan.
        condition.setOperators(new int[] { 6, 1 });
        // Values are taken in order: the between consumes 1000 and 2000, and name gets the
        // remaining M.
        condition.setReferenceValues(new String[] { "1000", "2000", "M" });
        assertEquals("<ogc:Filter><And>\n"
                + "<ogc:PropertyIsBetween><ogc:PropertyName>population</ogc:PropertyName><ogc:LowerBoundary><ogc:Literal>1000</ogc:Literal></ogc:LowerBoundary>"
                + "<ogc:UpperBoundary><ogc:Literal>2000</ogc:Literal></ogc:UpperBoundary></ogc:PropertyIsBetween>"
                + "<ogc:PropertyIsLessThan><ogc:PropertyName>name</ogc:PropertyName><ogc:Literal>M</ogc:Literal></ogc:PropertyIsLessThan></And>\n</ogc:Filter>",
                condition.getFilterOGC());
    }

    @Test
    public void aWms130LayerWithoutItsOwnCrsTakesItsParents() throws Exception
    {
        File capabilities = File.createTempFile("capabilities", ".xml");
        capabilities.deleteOnExit();
        // The child layer declares no CRS; only its parent does.
        Files.writeString(capabilities.toPath(), "<WMS_Capabilities version=\"1.3.0\"><Service><Name>WMS</Name></Service><Capability><Layer><CRS>EPSG:4326</CRS>"
                + "<Layer><Name>topp:cities</Name><EX_GeographicBoundingBox><westBoundLongitude>73</westBoundLongitude><eastBoundLongitude>135</eastBoundLongitude>"
                + "<southBoundLatitude>18</southBoundLatitude><northBoundLatitude>54</northBoundLatitude></EX_GeographicBoundingBox></Layer></Layer></Capability></WMS_Capabilities>");
        // The trailing "#" makes anything appended to this file URI a fragment, so the path still
        // names the temp file.
        List layers = WMSUtils.getWMSAbilities(4, capabilities.toURI() + "#");
        // The child has no CRS of its own, so it takes the parent's single EPSG:4326.
        assertEquals(Arrays.asList("EPSG:4326"), Arrays.asList(((WMSLayerInfo) layers.get(0)).getSrsArray()));
    }

    @Test
    public void wfsListsItsFeatureTypes()
    {
        List layers = WFSUtils.getWFSLayers(0, wfs);
        assertEquals(2, layers.size());
        WMSLayerInfo roads = (WMSLayerInfo) layers.get(1);
        assertEquals("topp:roads", roads.getLayerName());
        assertEquals("EPSG:4326", roads.getSrs());
        assertEquals(31, roads.getLatlonBox().getMiny(), 0);
    }

    /**
     * Collects each feature's "name" in order. A null array gives an empty list.
     */
    private static List names(GeographyFeature[] features)
    {
        List names = new ArrayList();
        for (int i = 0; features != null && i < features.length; i++)
            names.add(features[i].getAttribute("name"));
        return names;
    }

    /**
     * Builds a filter on one property with operator 4; the type is passed through as given.
     */
    private static ComparisonOperateCondition condition(int type, String property, String value)
    {
        ComparisonOperateCondition condition = new ComparisonOperateCondition(type);
        condition.setReferenceProperties(new String[] { property });
        condition.setOperators(new int[] { 4 });
        condition.setReferenceValues(new String[] { value });
        return condition;
    }

    /**
     * GeoCoordinate takes longitude first, as the check on getLongitude of 113.26 confirms.
     */
    private static List guangzhou()
    {
        GeoFeature guangzhou = new GeoFeature();
        guangzhou.setGeomType("Point");
        guangzhou.setPoints(new ArrayList(Arrays.asList(new GeoCoordinate(113.26, 23.13))));
        Map attributes = new HashMap();
        attributes.put("name", "Guangzhou");
        guangzhou.setAttributes(attributes);
        return Arrays.asList(guangzhou);
    }

    @Test
    public void transactionsChangeWhatGetFeatureReturns() throws Exception
    {
        // The answer is the server's transaction response text, which reports the number inserted.
        String answer = WFSUtils.insertFeatures(wfs, NAMESPACE, "topp:cities", guangzhou(), null);
        assertEquals(true, answer.contains("<wfs:totalInserted>1</wfs:totalInserted>"));

        GeographyFeature[] found = WFSRequest.requireFeatures(wfs,
                WFSUtils.buildComparisonOperation("topp:cities", new String[] {}, condition(1, "name", "Guangzhou")));
        assertEquals(1, found.length);
        // getPoints holds one list of coordinates per part; the first coordinate of the first part
        // is read here.
        assertEquals(113.26, ((GeoCoordinate) ((List) found[0].getPoints().get(0)).get(0)).getLongitude(), 0);

        UpdateAction update = new UpdateAction(NAMESPACE, "topp:cities", condition(1, "name", "Guangzhou"));
        update.setProperty("population", "18680000");
        WFSUtils.updateFeatures(wfs, WFSUtils.buildWFSOperator(NAMESPACE, new Action[] { update }), null);
        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:cities", new String[] {}));
        // The new city comes back after the stub's two existing ones, and the update has reached
        // it.
        assertEquals(Arrays.asList("Shanghai", "Beijing", "Guangzhou"), names(found));
        assertEquals("18680000", found[2].getAttribute("population"));

        // The delete matches by the feature id just read, with a null property name.
        DeleteAction delete = new DeleteAction(NAMESPACE, "topp:cities", condition(0, null, found[2].getID()));
        WFSUtils.deleteFeatures(wfs, WFSUtils.buildWFSOperator(NAMESPACE, new Action[] { delete }), null);
        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:cities", new String[] {}));
        // After the delete, the cities are back to the stub's original two.
        assertEquals(Arrays.asList("Shanghai", "Beijing"), names(found));

        // Of the remaining two cities, only Beijing lies inside this box.
        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildBBoxOperation("topp:cities", new String[] {}, new GridBbox(115, 35, 118, 41)));
        assertEquals(Arrays.asList("Beijing"), names(found));
    }

    @Test
    public void featureInfoAtAFeaturesPixelReturnsItsRow() throws Exception
    {
        // Shanghai, 121.47 31.23, is at pixel 47,77 of a 100 x 100 map of 121,31 to 122,32
        List rows = WMSUtils.getFeatureInfo(wms + "request=GetFeatureInfo&query_layers=topp:cities&bbox=121,31,122,32&width=100&height=100&x=47&y=77");
        // A LinkedHashMap fixes the expected key order. Map equality ignores order, so the order
        // is checked separately by comparing key lists.
        Map row = new LinkedHashMap();
        row.put("fid", "cities.1");
        row.put("name", "Shanghai");
        row.put("population", "24870000");
        assertEquals(Arrays.asList(row), rows);
        assertEquals(new ArrayList(row.keySet()), new ArrayList(((Map) rows.get(0)).keySet()));
        // the header is the first row that holds th cells
        File answer = File.createTempFile("featureinfo", ".html");
        answer.deleteOnExit();
        // The first row holds only a td title and is skipped. The th row supplies the keys, and
        // the following td row becomes the single result.
        Files.writeString(answer.toPath(), "<html><body><table><tr><td>topp:cities</td></tr><tr><th>fid</th></tr><tr><td>cities.2</td></tr></table></body></html>");
        assertEquals(Arrays.asList(Collections.singletonMap("fid", "cities.2")), WMSUtils.getFeatureInfo(answer.toURI().toString()));
    }

    @Test
    public void aPolygonIsInsertedWithItsRing() throws Exception
    {
        // The ring closes on its first point, (117,39).
        List ring = Arrays.asList(new GeoCoordinate(117, 39), new GeoCoordinate(118, 39), new GeoCoordinate(118, 40), new GeoCoordinate(117, 39));
        GeoFeature ringRoad = new GeoFeature();
        ringRoad.setGeomType("LinearRing");
        ringRoad.setPoints(new ArrayList(ring));
        Map attributes = new HashMap();
        attributes.put("name", "Ring road");
        ringRoad.setAttributes(attributes);
        WFSUtils.insertFeatures(wfs, NAMESPACE, "topp:roads", Arrays.asList(ringRoad), null);
        GeographyFeature[] found = WFSRequest.requireFeatures(wfs,
                WFSUtils.buildComparisonOperation("topp:roads", new String[] {}, condition(1, "name", "Ring road")));
        // The first part must come back as the same four coordinates in the same order.
        assertEquals(ring, found[0].getPoints().get(0));
    }

    @Test
    public void unknownLayerTakesTheClientErrorPath()
    {
        // An unknown layer gives null rather than an exception.
        assertNull(WMSUtils.getLayerInfo("topp:nowhere", wms, 0));
        List errors = new ArrayList();
        // The static handler collects error messages. The finally block clears it so that later
        // code does not report into this list.
        CalraLiaUtil.errorHandler = (message, error) -> errors.add(error.getMessage());
        try
        {
            // requireFeatures returns null and passes the server's error to the handler instead of
            // throwing.
            assertNull(WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:nowhere", new String[] {})));
        }
        finally
        {
            CalraLiaUtil.errorHandler = null;
        }
        assertEquals(true, errors.get(0).toString().contains("LayerNotDefined"));
        try
        {
            // Insert reports the same server error by throwing.
            WFSUtils.insertFeatures(wfs, NAMESPACE, "topp:nowhere", guangzhou(), null);
            // fail throws an AssertionError, an Error that the catch of Exception below does not
            // catch, so a missing failure still fails the test.
            fail("an insert into an unknown layer must fail");
        }
        catch (Exception expected)
        {
            assertEquals(true, expected.getMessage().contains("LayerNotDefined"));
        }
    }
}
