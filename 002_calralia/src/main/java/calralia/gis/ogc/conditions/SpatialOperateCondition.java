/*
 * Carries the inputs of a spatial filter: a GML type code fixed at construction, coordinates, an
 * operator code, a distance with its unit and an optional geometry attribute name. It has no logic
 * of its own beyond getters and setters.
 */
package calralia.gis.ogc.conditions;

import calralia.GeoCoordinate;

public class SpatialOperateCondition {

    private int gmlType;
    private GeoCoordinate[] coordinates;
    private int operatorType;
    /**
     * Defaults to "cm"; distance defaults to 0.0 until setDistance is called.
     */
    private String unit = "cm";
    private double distance;
    private String geometryAttribute;//代表需要过滤的图层对象feature的属性名称，通常是geometry属性，可以在检索服务端存在多个geometry属性时指定哪个属性作为过滤依据

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * No setter exists for gmlType, so it stays as given here.
     */
    public SpatialOperateCondition(int gmlType) {
        this.gmlType = gmlType;
    }

    public int getGMLType() {
        return gmlType;
    }

    public GeoCoordinate[] getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(GeoCoordinate[] coordinates) {
        this.coordinates = coordinates;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setGeometryAttribute(String name) {
        this.geometryAttribute = name;
    }

    public String getGeometryAttribute() {
        return this.geometryAttribute;
    }
}
