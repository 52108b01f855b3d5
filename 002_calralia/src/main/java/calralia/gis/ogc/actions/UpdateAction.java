/*
 * Renders a WFS Update element: an opening tag with the layer as typeName, one Property block per
 * entry of the property map, the condition's filter XML, then the closing tag.
 */
package calralia.gis.ogc.actions;

import java.util.Iterator;
import java.util.Map;

import calralia.gis.ogc.WFSUtils;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;

public class UpdateAction extends Action {

    public UpdateAction(String nameSpace, String layerName, ComparisonOperateCondition condition) {
        super(nameSpace, layerName, condition);
    }

    @Override
    public String getActionWFS() {
        String result = super.getActionWFS();
        String typeTag = WFSUtils.insert("<wfs:Update>\n",
                "<wfs:Update>\n".length() - 2,
                " typeName=\"" + getLayerName() + "\"");
        Map map = getPropertyValues();
        StringBuffer propertyXml = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        // Key and value are turned into text by string concatenation; entry order follows the
        // map's iterator, which for the default HashMap is not fixed.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            propertyXml.append("<wfs:Property>\n");
            propertyXml.append("<wfs:Name>" + key + "</wfs:Name>\n");
            propertyXml.append("<wfs:Value>" + val + "</wfs:Value>\n");
            propertyXml.append("</wfs:Property>\n");
        }
        // Both pieces go in at index 0, so the one inserted later ends up first: tag, then
        // properties, then filter.
        result = WFSUtils.insert(result, 0, propertyXml.toString());
        result = WFSUtils.insert(result, 0, typeTag);
        result += "</wfs:Update>\n";
        return result;
    }

}
