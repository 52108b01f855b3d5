/*
 * Renders a WFS Delete element: an opening tag with the layer as typeName, then the condition's
 * filter XML, then the closing tag.
 */
package calralia.gis.ogc.actions;

import calralia.gis.ogc.WFSUtils;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;

public class DeleteAction extends Action {

    public DeleteAction(String nameSpace, String layerName, ComparisonOperateCondition condition) {
        super(nameSpace, layerName, condition);
    }

    @Override
    public String getActionWFS() {
        String result = super.getActionWFS();
        // Offset 13 - 2 = 11 is the index of the '>' in the 13-character opening tag, so the
        // typeName attribute goes just before it.
        String typeTag = WFSUtils.insert("<wfs:Delete>\n",
                "<wfs:Delete>\n".length() - 2,
                " typeName=\"" + getLayerName() + "\"");
        result = WFSUtils.insert(result, 0, typeTag);
        result += "</wfs:Delete>\n";
        return result;
    }

}
