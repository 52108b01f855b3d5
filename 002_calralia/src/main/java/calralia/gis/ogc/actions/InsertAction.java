/*
 * Gathers GeographyFeature objects for one layer and renders them as a WFS insert:
 * WFSUtils.createFeatures builds the feature XML, then wrapWFSTransactionInsert wraps it with
 * namespace, server and layer name. No filter is involved, so the base condition stays null.
 */
package calralia.gis.ogc.actions;

import java.util.ArrayList;
import java.util.List;

import calralia.gis.GeographyFeature;
import calralia.gis.ogc.WFSUtils;

public class InsertAction extends Action {

    /**
     * Filled one at a time by addFeature; setFeatures replaces the list itself.
     */
    private List features = new ArrayList();
    private String server;

    public InsertAction(String nameSpace, String layerName, String server) {
        super(nameSpace, layerName, null);
        setServer(server);
    }

    @Override
    public String getActionWFS() {
        String result;
        result = WFSUtils.createFeatures(getLayerName(), features);
        result = WFSUtils.wrapWFSTransactionInsert(result, getNameSpace(), server, getLayerName());
        return result;
    }

    public List getFeatures() {
        return features;
    }

    public void setFeatures(List features) {
        this.features = features;
    }

    public void addFeature(GeographyFeature fea) {
        features.add(fea);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
