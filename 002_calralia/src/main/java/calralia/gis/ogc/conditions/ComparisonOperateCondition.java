/*
 * Holds a query type fixed at construction plus arrays of operator codes, property names and
 * reference values, and turns itself into OGC filter XML by handing itself to WFSUtils.
 */
package calralia.gis.ogc.conditions;

import calralia.gis.ogc.WFSUtils;

public class ComparisonOperateCondition {

    private int queryType;
    private int[] operators;

    /**
     * Package-private, so other classes in this package can read and write these arrays directly.
     */
    String[] referenceValues;
    String[] referenceProperties;

    public int[] getOperateOperators() {
        return operators;
    }

    public void setOperators(int[] operators) {
        this.operators = operators;
    }

    public String[] getReferenceValues() {
        return referenceValues;
    }

    public String[] getReferenceProperties() {
        return referenceProperties;
    }

    public void setReferenceProperties(String[] referenceProperties) {
        this.referenceProperties = referenceProperties;
    }

    public void setReferenceValues(String[] referenceValues) {
        this.referenceValues = referenceValues;
    }

    public ComparisonOperateCondition(int queryType) {
        this.queryType = queryType;
    }

    public int getQueryType() {
        return queryType;
    }

    public String getFilterOGC() {//调用WFSutil中的拼装过滤条件xml方法
        StringBuffer sb = new StringBuffer();
        WFSUtils.wrapLogicalCondition(sb, this);
        // Runs after the logical condition has been written into sb, so it wraps that content.
        WFSUtils.wrapWithFilterTag(sb, false);
        return sb.toString();
    }

}
