package calralia.gis.ogc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calralia.GeoCoordinate;
import calralia.geo.feature.GeoFeature;
import calralia.gis.GeographyFeature;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.WMSInformationTable;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.ogc.actions.Action;
import calralia.gis.ogc.actions.DeleteAction;
import calralia.gis.ogc.actions.UpdateAction;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;
import stubs.OgcStubServer;

public class OgcClientTest
{
    private static final String NAMESPACE = "topp=\"http://www.openplans.org/topp\"";

    private static OgcStubServer server;

    private static String wms;

    private static String wfs;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new OgcStubServer(0);
        server.start();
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
        assertEquals(122, WMSUtils.getLayerInfo("topp:roads", wms, 0).getBoundingBox().getMaxx(), 0);
    }

    @Test
    public void wmsInformationTableShowsTheLayersAndEditsOnlyTheSrs() throws Exception
    {
        WMSInformationTable table = new WMSInformationTable(wms, 0, null);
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

    private static List names(GeographyFeature[] features)
    {
        List names = new ArrayList();
        for (int i = 0; features != null && i < features.length; i++)
            names.add(features[i].getAttribute("name"));
        return names;
    }

    private static ComparisonOperateCondition condition(int type, String property, String value)
    {
        ComparisonOperateCondition condition = new ComparisonOperateCondition(type);
        condition.setReferenceProperties(new String[] { property });
        condition.setOperators(new int[] { 4 });
        condition.setReferenceValues(new String[] { value });
        return condition;
    }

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
        String answer = WFSUtils.insertFeatures(wfs, NAMESPACE, "topp:cities", guangzhou(), null);
        assertEquals(true, answer.contains("<wfs:totalInserted>1</wfs:totalInserted>"));

        GeographyFeature[] found = WFSRequest.requireFeatures(wfs,
                WFSUtils.buildComparisonOperation("topp:cities", new String[] {}, condition(1, "name", "Guangzhou")));
        assertEquals(1, found.length);
        assertEquals(113.26, ((GeoCoordinate) ((List) found[0].getPoints().get(0)).get(0)).getLongitude(), 0);

        UpdateAction update = new UpdateAction(NAMESPACE, "topp:cities", condition(1, "name", "Guangzhou"));
        update.setProperty("population", "18680000");
        WFSUtils.updateFeatures(wfs, WFSUtils.buildWFSOperator(NAMESPACE, new Action[] { update }), null);
        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:cities", new String[] {}));
        assertEquals(Arrays.asList("Shanghai", "Beijing", "Guangzhou"), names(found));
        assertEquals("18680000", found[2].getAttribute("population"));

        DeleteAction delete = new DeleteAction(NAMESPACE, "topp:cities", condition(0, null, found[2].getID()));
        WFSUtils.deleteFeatures(wfs, WFSUtils.buildWFSOperator(NAMESPACE, new Action[] { delete }), null);
        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:cities", new String[] {}));
        assertEquals(Arrays.asList("Shanghai", "Beijing"), names(found));

        found = WFSRequest.requireFeatures(wfs, WFSUtils.buildBBoxOperation("topp:cities", new String[] {}, new GridBbox(115, 35, 118, 41)));
        assertEquals(Arrays.asList("Beijing"), names(found));
    }

    @Test
    public void unknownLayerTakesTheClientErrorPath()
    {
        assertNull(WMSUtils.getLayerInfo("topp:nowhere", wms, 0));
        assertNull(WFSRequest.requireFeatures(wfs, WFSUtils.buildNormalQuery("topp:nowhere", new String[] {})));
        try
        {
            WFSUtils.insertFeatures(wfs, NAMESPACE, "topp:nowhere", guangzhou(), null);
            fail("an insert into an unknown layer must fail");
        }
        catch (Exception expected)
        {
            assertEquals(true, expected.getMessage().contains("LayerNotDefined"));
        }
    }
}
