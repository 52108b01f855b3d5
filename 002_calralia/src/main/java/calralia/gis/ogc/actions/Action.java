/*
 * Describes one WFS transaction action against a layer: its namespace, layer name, a comparison
 * filter and a map of property names to values. The base getActionWFS emits only the condition's
 * filter XML, which DeleteAction and UpdateAction wrap in their own elements.
 */
package calralia.gis.ogc.actions;

import java.util.HashMap;
import java.util.Map;

import calralia.gis.ogc.conditions.ComparisonOperateCondition;

public class Action {

    private String nameSpace;
    private String layerName;
    private ComparisonOperateCondition condition;
    /**
     * Raw map keyed by property name; setPropertyValues swaps in the caller's map, so later
     * setProperty calls write into that same object.
     */
    private Map propertyValues = new HashMap();

    public Action(String nameSpace, String layerName, ComparisonOperateCondition condition) {
        this.nameSpace = nameSpace;
        this.layerName = layerName;
        this.condition = condition;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public ComparisonOperateCondition getCondition() {
        return condition;
    }

    public void setCondition(ComparisonOperateCondition condition) {
        this.condition = condition;
    }

    public Map getPropertyValues() {
        return propertyValues;
    }

    public void setPropertyValues(Map propertyValues) {
        this.propertyValues = propertyValues;
    }

    public void setProperty(String name, Object value) {
        propertyValues.put(name, value);
    }

    public Object getProperty(String name) {
        return propertyValues.get(name);
    }

    /**
     * Needs a non-null condition; InsertAction passes null and overrides this method instead of
     * calling it.
     */
    public String getActionWFS() {
        String result = "";
        result += condition.getFilterOGC();
        return result;
    }

}
