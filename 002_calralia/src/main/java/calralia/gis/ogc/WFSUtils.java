/*
 * Builds WFS 1.1.0 request documents as plain strings and reads WFS responses back into layer and
 * feature objects. The GetFeature builders fill a StringBuffer from the inside out: the innermost
 * condition is written first, and each wrap step then inserts its head at position 0 and appends
 * its tail, so the call order (condition, operator, filter, query, GetFeature) fixes the nesting.
 * The transaction builders concatenate per-feature or per-action XML and surround it with a
 * Transaction head into which the namespace declaration is spliced. The reading side fetches
 * GetCapabilities to list layers with their SRS and bounding box, and parses GeoJSON or a
 * layer/feature XML format into GeoFeature objects.
 */
package calralia.gis.ogc;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import calralia.impl.gis.data.geojson.GeoJSONReader;
import calralia.geo.feature.GeoFeature;
import calralia.GeoCoordinate;
import calralia.CalraLiaUtil;
import calralia.gis.GeographyFeature;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.ogc.actions.Action;
import calralia.gis.ogc.conditions.ComparisonOperateCondition;
import calralia.gis.ogc.conditions.SpatialOperateCondition;
import calralia.gis.utils.XMLUtils;
import calralia.gis.CalraLiaGisConst;

/**
 * Holds only static members, and DEFAULT_PROPERTY_GEOM is the one non-final static field. The
 * bounding-box builder always uses that field, and the spatial builder uses it when a condition
 * names no geometry attribute.
 */
public class WFSUtils {
    /**
     * Root of every GetFeature request built here. It asks for version 1.1.0 with JSON output and
     * declares the wfs, ogc, gml and topp prefixes that the inner query and filter elements use;
     * wrapGetFeature places it in front of the finished query.
     */
    private static final String GET_FEATURE_HEAD = "<wfs:GetFeature service=\"WFS\" version=\"1.1.0\" outputFormat=\"JSON\" xmlns:topp=\"http://www.openplans.org/topp\"  xmlns:wfs=\"http://www.opengis.net/wfs\"  xmlns:ogc=\"http://www.opengis.net/ogc\"  xmlns:gml=\"http://www.opengis.net/gml\"  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.opengis.net/wfs http://schemas.opengis.net/wfs/1.1.0/wfs.xsd\">";
    private static final String GET_FEATURE_TAIL = "</wfs:GetFeature>";
    /**
     * Ends before the attribute value; wrapQueryTag completes it with a double quote, the escaped
     * type name, another double quote and the closing bracket.
     */
    private static final String QUERY_HEAD = "<wfs:Query typeName=";
    private static final String QUERY_TAIL = "</wfs:Query>";

    private static final String WFS_PROPERTY_NAME_HEAD = "<wfs:PropertyName>";
    private static final String WFS_PROPERTY_NAME_TAIL = "</wfs:PropertyName>";

    private static final String OGC_FILTER_HEAD = "<ogc:Filter>";
    private static final String OGC_FILTER_TAIL = "</ogc:Filter>";

    private static final String OGC_FEATURE_ID_HEAD = "<ogc:FeatureId>";
    private static final String OGC_FEATURE_ID_TAIL = "</ogc:FeatureId>";

    private static final String OGC_PROPERTY_NAME_HEAD = "<ogc:PropertyName>";
    private static final String OGC_PROPERTY_NAME_TAIL = "</ogc:PropertyName>";

    private static final String OGC_LOWER_BOUNDARY_HEAD = "<ogc:LowerBoundary>";
    private static final String OGC_LOWER_BOUNDARY_TAIL = "</ogc:LowerBoundary>";

    private static final String OGC_UPPER_BOUNDARY_HEAD = "<ogc:UpperBoundary>";
    private static final String OGC_UPPER_BOUNDARY_TAIL = "</ogc:UpperBoundary>";

    private static final String OGC_LITERAL_HEAD = "<ogc:Literal>";
    private static final String OGC_LITERAL_TAIL = "</ogc:Literal>";

    private static final String PROPERTY_NAME_HEAD = "<PropertyName>";
    private static final String PROPERTY_NAME_TAIL = "</PropertyName>";

    /**
     * The unprefixed Filter and PropertyName forms are used only for spatial filters, which also
     * use the unprefixed operator elements below. Comparison and bounding-box filters use the
     * ogc-prefixed forms.
     */
    private static final String FILTER_HEAD = "<Filter>";
    private static final String FILTER_TAIL = "</Filter>";

    private static final String DISJOINT_HEAD = "<Disjoint>";
    private static final String DISJOINT_TAIL = "</Disjoint>";

    private static final String EQUALS_HEAD = "<Equals>";
    private static final String EQUALS_TAIL = "</Equals>";

    private static final String DWITHIN_HEAD = "<DWithin>";
    private static final String DWITHIN_TAIL = "</DWithin>";

    private static final String INTERSECTS_HEAD = "<Intersects>";
    private static final String INTERSECTS_TAIL = "</Intersects>";

    private static final String TOUCHES_HEAD = "<Touches>";
    private static final String TOUCHES_TAIL = "</Touches>";

    private static final String CROSSES_HEAD = "<Crosses>";
    private static final String CROSSES_TAIL = "</Crosses>";

    private static final String WITHIN_HEAD = "<Within>";
    private static final String WITHIN_TAIL = "</Within>";

    private static final String CONTAINS_HEAD = "<Contains>";
    private static final String CONTAINS_TAIL = "</Contains>";

    private static final String OVERLAPS_HEAD = "<Overlaps>";
    private static final String OVERLAPS_TAIL = "</Overlaps>";

    private static final String DISTANCE_HEAD = "<Distance>";
    private static final String DISTANCE_TAIL = "</Distance>";

    private static final String UNITS_HEAD = "<units>";
    private static final String UNITS_TAIL = "</units>";

    /**
     * Indexed by the spatial operator code. appendSpatialOperator takes entry operatorType here
     * and the same index in SPATIAL_OPERATOR_TAILS, so both arrays must keep the same nine-element
     * order, and the range in isValidSpatialOperator must match that length.
     */
    private static final String[] SPATIAL_OPERATOR_HEADS = new String[]{
            DISJOINT_HEAD,
            EQUALS_HEAD,
            DWITHIN_HEAD,
            INTERSECTS_HEAD,
            TOUCHES_HEAD,
            CROSSES_HEAD,
            WITHIN_HEAD,
            CONTAINS_HEAD,
            OVERLAPS_HEAD};

    private static final String[] SPATIAL_OPERATOR_TAILS = new String[]{
            DISJOINT_TAIL,
            EQUALS_TAIL,
            DWITHIN_TAIL,
            INTERSECTS_TAIL,
            TOUCHES_TAIL,
            CROSSES_TAIL,
            WITHIN_TAIL,
            CONTAINS_TAIL,
            OVERLAPS_TAIL};

    private static final String BBOX_HEAD = "<ogc:BBOX>";
    private static final String BBOX_TAIL = "</ogc:BBOX>";

    private static final String BBOX_PROPERTY_NAME_HEAD = "<ogc:PropertyName>";
    private static final String BBOX_PROPERTY_NAME_TAIL = "</ogc:PropertyName>";

    /**
     * The Envelope, Box, LineString and Point heads all declare EPSG:4326, and each GeoCoordinate
     * writer below emits longitude first, then latitude.
     */
    private static final String GML_ENVELOPE_HEAD = "<gml:Envelope srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\">";
    private static final String GML_ENVELOPE_TAIL = "</gml:Envelope>";

    private static final String GML_LOWER_CORNER_HEAD = "<gml:lowerCorner>";
    private static final String GML_LOWER_CORNER_TAIL = "</gml:lowerCorner>";

    private static final String GML_UPPER_CORNER_HEAD = "<gml:upperCorner>";
    private static final String GML_UPPER_CORNER_TAIL = "</gml:upperCorner>";

    //gml descriptor
    private static final String GML_BOX_HEAD = "<gml:Box srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\">";
    private static final String GML_BOX_TAIL = "</gml:Box>";

    private static final String GML_OUTER_BOUNDARY_HEAD = "<gml:outerBoundaryIs>";
    private static final String GML_OUTER_BOUNDARY_TAIL = "</gml:outerBoundaryIs>";

    private static final String GML_LINESTRING_HEAD = "<gml:LineString srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\">";
    private static final String GML_LINESTRING_TAIL = "</gml:LineString>";

    private static final String GML_POLYGON_HEAD = "<gml:Polygon>";
    private static final String GML_POLYGON_TAIL = "</gml:Polygon>";

    private static final String GML_LINEARRING_HEAD = "<gml:LinearRing>";
    private static final String GML_LINEARRING_TAIL = "</gml:LinearRing>";

    private static final String GML_POINT_HEAD = "<gml:Point srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\">";
    private static final String GML_POINT_TAIL = "</gml:Point>";

    private static final String GML_COORDINATES_HEAD = "<gml:coordinates>";
    private static final String GML_COORDINATES_TAIL = "</gml:coordinates>";

    private static final String PROPERTY_IS_EQUAL_TO_HEAD = "<ogc:PropertyIsEqualTo>";
    private static final String PROPERTY_IS_EQUAL_TO_TAIL = "</ogc:PropertyIsEqualTo>";
    private static final String PROPERTY_IS_NOT_EQUAL_TO_HEAD = "<ogc:PropertyIsNotEqualTo>";
    private static final String PROPERTY_IS_NOT_EQUAL_TO_TAIL = "</ogc:PropertyIsNotEqualTo>";
    private static final String PROPERTY_IS_LESS_THAN_HEAD = "<ogc:PropertyIsLessThan>";
    private static final String PROPERTY_IS_LESS_THAN_TAIL = "</ogc:PropertyIsLessThan>";
    private static final String PROPERTY_IS_GREATER_THAN_HEAD = "<ogc:PropertyIsGreaterThan>";
    private static final String PROPERTY_IS_GREATER_THAN_TAIL = "</ogc:PropertyIsGreaterThan>";
    /**
     * The like operator declares * as the wildcard, # as the single character and ! as the escape.
     * A literal such as "Bei*" therefore matches any value starting with Bei, and a literal
     * asterisk has to be written as !*.
     */
    private static final String PROPERTY_IS_LIKE_HEAD = "<ogc:PropertyIsLike wildCard=\"*\" singleChar=\"#\" escapeChar=\"!\">";
    private static final String PROPERTY_IS_LIKE_TAIL = "</ogc:PropertyIsLike>";
    private static final String PROPERTY_IS_BETWEEN_HEAD = "<ogc:PropertyIsBetween>";
    private static final String PROPERTY_IS_BETWEEN_TAIL = "</ogc:PropertyIsBetween>";
    private static final String PROPERTY_IS_LESS_OR_EQUAL_HEAD = "<ogc:PropertyIsLessThanOrEqualTo>";
    private static final String PROPERTY_IS_LESS_OR_EQUAL_TAIL = "</ogc:PropertyIsLessThanOrEqualTo>";
    private static final String PROPERTY_IS_GREATER_OR_EQUAL_HEAD = "<ogc:PropertyIsGreaterThanOrEqualTo>";
    private static final String PROPERTY_IS_GREATER_OR_EQUAL_TAIL = "</ogc:PropertyIsGreaterThanOrEqualTo>";
    private static final String LITERAL_HEAD = "<ogc:Literal>";
    private static final String LITERAL_TAIL = "</ogc:Literal>";

    /**
     * Public and not final, so any assignment changes the geometry property name for every later
     * bounding-box query and for spatial queries whose condition has no geometry attribute.
     */
    public static String DEFAULT_PROPERTY_GEOM = "the_geom";

    /**
     * wrapTransaction relies on this head ending with the two characters ">\n" and splices the
     * namespace declaration in front of them.
     */
    public static final String WFS_TRANSACTION_COMMON_HEAD = "<wfs:Transaction service=\"WFS\" version=\"1.1.0\"  xmlns:ogc=\"http://www.opengis.net/ogc\"  xmlns:gml=\"http://www.opengis.net/gml\"  xmlns:wfs=\"http://www.opengis.net/wfs\">\n";
    public static final String WFS_TRANSACTION_INSERT_HEAD_F = "<wfs:Transaction service=\"WFS\" version=\"1.1.0\"  xmlns:wfs=\"http://www.opengis.net/wfs\"  xmlns:gml=\"http://www.opengis.net/gml\"  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
    /**
     * Opens the xsi:schemaLocation value without closing its quote. wrapWFSTransactionInsert
     * appends the DescribeFeatureType address as the schema of the last namespace, and
     * WFS_TRANSACTION_INSERT_HEAD_E then closes the quote and the start tag.
     */
    public static final String WFS_TRANSACTION_SCHEMALLOCATION = "\nxsi:schemaLocation=\"http://www.opengis.net/wfs \n" + "http://schemas.opengis.net/wfs/1.1.0/WFS-transaction.xsd \n" + "http://www.openplans.org/topp ";
    public static final String WFS_TRANSACTION_INSERT_HEAD_E = "\">\n";//after geoserver + "/DescribeFeatureType?typename=" + typeName
    public static final String WFS_TRANSACTION_TAIL = "</wfs:Transaction>";

    public static final String WFS_ADD_HEAD = "<wfs:Insert>\n";
    public static final String WFS_INSERT_TAIL = "</wfs:Insert>\n";

    public static final String WFS_UPDATE_HEAD = "<wfs:Update>\n";
    public static final String WFS_UPDATE_TAIL = "</wfs:Update>\n";

    public static final String WFS_DELETE_HEAD = "<wfs:Delete>\n";
    public static final String WFS_DELETE_TAIL = "</wfs:Delete>\n";

    /**
     * appendComparisonCondition chooses among these logical element pairs, and And is used when
     * the query type is neither the OR code nor the NOT code.
     */
    public static final String WFS_LOGICTYPE_AND_HEAD = "<And>\n";
    public static final String WFS_LOGICTYPE_AND_TAIL = "</And>\n";

    public static final String WFS_LOGICTYPE_OR_HEAD = "<Or>\n";
    public static final String WFS_LOGICTYPE_OR_TAIL = "</Or>\n";

    public static final String WFS_LOGICTYPE_NOT_HEAD = "<Not>\n";
    public static final String WFS_LOGICTYPE_NOT_TAIL = "</Not>\n";

    public static final String DEFAULT_SRS = "srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\"";

    /**
     * Produces a GetFeature with one Query and no filter. wrapQueryTag first puts the property
     * name list around the empty buffer, then wrapGetFeature surrounds the result.
     * resultPropertyNames must not be null; an empty array writes no PropertyName element.
     */
    public static String buildNormalQuery(String typeName, String[] resultPropertyNames) {
        StringBuffer sb = new StringBuffer();
        wrapQueryTag(sb, resultPropertyNames, typeName);
        wrapGetFeature(sb);
        return sb.toString();
    }

    /**
     * The buffer is built inside out, and each wrap inserts its head at 0 and appends its tail.
     * The order here therefore fixes the nesting GetFeature, Query, ogc:Filter, condition;
     * swapping two steps swaps the nesting of their elements.
     */
    public static String buildComparisonOperation(String typeName, String[] resultPropertyNames, ComparisonOperateCondition condition) {
        StringBuffer sb = new StringBuffer();
        wrapLogicalCondition(sb, condition);
        wrapWithFilterTag(sb, false);
        wrapQueryTag(sb, resultPropertyNames, typeName);
        wrapGetFeature(sb);

        return sb.toString();
    }

    /**
     * sb must be empty or hold only text meant to sit inside the operator. The feature-id and
     * single-operator branches insert at the start and wrapOperator then encloses everything in
     * sb, while the combined branch appends after any existing content. The first two branches
     * read only index 0 of the arrays, so extra entries are ignored.
     */
    public static void wrapLogicalCondition(StringBuffer sb, ComparisonOperateCondition condition) {
        int type = condition.getQueryType();
        int[] operateTypes = condition.getOperateOperators();
        String[] referenceValues = condition.getReferenceValues();
        String[] referenceProperties = condition.getReferenceProperties();
        // 0: query by feature id, 1: single attribute comparison, otherwise a logical combination
        if (CalraLiaGisConst.COMPARISON_QUERY_BY_FID == type) {
            sb.insert(0, createFeatureIdFilter(referenceValues[0]));
        } else if (CalraLiaGisConst.COMPARISON_QUERY_BY_SINGLEOPERATOR == type) {
            // Example: property "NAME", value "Ohio" and the equal operator give
            // <ogc:PropertyIsEqualTo><ogc:PropertyName>NAME</ogc:PropertyName><ogc:Literal>Ohio</ogc:Literal></ogc:PropertyIsEqualTo>.
            sb.insert(0, createPropertyLiteral(referenceProperties[0], referenceValues[0]));
            wrapOperator(sb, operateTypes[0]);
        } else {
            appendComparisonCondition(sb, condition);
        }
    }

    /**
     * Concatenates each action's transaction fragment, so the fragments appear in array order. An
     * empty array still yields a Transaction element with no actions, and nameSpace is passed to
     * wrapTransaction unescaped.
     */
    public static String buildWFSOperator(String nameSpace, Action[] actions) {//构建可被发送
        String result = "";
        int size = actions.length;
        for (int i = 0; i < size; i++) {
            Action action = actions[i];
            result += action.getActionWFS();
        }
        result = wrapTransaction(result, nameSpace);
        return result;
    }

    /**
     * Each property gets its own operator element inside the one shared logical element.
     * operateTypes is read at the same index as referenceProperties, so it must be at least as
     * long.
     */
    private static void appendComparisonCondition(StringBuffer result, ComparisonOperateCondition condition) {
        int type = condition.getQueryType();
        int[] operateTypes = condition.getOperateOperators();
        String[] referenceValues = condition.getReferenceValues();
        String[] referenceProperties = condition.getReferenceProperties();
        String head = WFS_LOGICTYPE_AND_HEAD;
        String tail = WFS_LOGICTYPE_AND_TAIL;
        // Only the OR and NOT codes select their own elements; any other query type that reaches
        // this method gets And.
        if (CalraLiaGisConst.COMPARISON_LOGIC_TYPE_MULTIOPERATORS_OR == type) {
            head = WFS_LOGICTYPE_OR_HEAD;
            tail = WFS_LOGICTYPE_OR_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_LOGIC_TYPE_MULTIOPERATORS_NOT == type) {
            head = WFS_LOGICTYPE_NOT_HEAD;
            tail = WFS_LOGICTYPE_NOT_TAIL;
        }
        result.append(head);
        // A between comparison takes two values, every other comparison one. When properties or
        // values are null or the values don't match that count, the logical element is still
        // written, but with no children.
        int valueCount = 0;
        // Example: properties {"pop","name"} with operators {between, like} give valueCount 2 + 1
        // = 3, so the values must be three long, such as {"100","500","Bei*"}.
        for (int i = 0; referenceProperties != null && i < referenceProperties.length; i++) {
            valueCount += CalraLiaGisConst.COMPARISON_OPERATOR_BETWEEN == operateTypes[i] ? 2 : 1;
        }
        if (referenceProperties != null && referenceValues != null && valueCount == referenceValues.length) {
            int size = referenceProperties.length;
            // vIndex walks referenceValues separately from i because a between comparison uses two
            // entries. In the example above, "pop" takes values 0 and 1 and "name" takes value 2.
            int vIndex = 0;
            for (int i = 0; i < size; i++) {
                // A fresh buffer per comparison is needed because wrapOperator encloses its whole
                // buffer. Reusing result would also wrap the earlier comparisons and the logical
                // head.
                StringBuffer sb = new StringBuffer();
                // operator 6 takes two values (lower and upper boundary)
                if (CalraLiaGisConst.COMPARISON_OPERATOR_BETWEEN == operateTypes[i]) {
                    sb.append(createBoundaryFilter(referenceProperties[i], referenceValues[vIndex], referenceValues[vIndex + 1]));
                    vIndex += 2;
                } else {
                    sb.append(createPropertyDescription(referenceProperties[i], referenceValues[vIndex]));
                    vIndex++;
                }
                wrapOperator(sb, operateTypes[i]);
                result.append(sb);
            }
        }
        result.append(tail);
    }

    /**
     * Emits the children of PropertyIsBetween in the order that element needs: property name, then
     * the lower and upper boundary literals. All three values are XML-escaped, and a null value
     * becomes the text null through string concatenation.
     */
    private static String createBoundaryFilter(String name, String ref1, String ref2) {
        String sb = new String();
        sb += OGC_PROPERTY_NAME_HEAD;
        sb += escapeXml(name);
        sb += OGC_PROPERTY_NAME_TAIL;
        sb += OGC_LOWER_BOUNDARY_HEAD;
        sb += OGC_LITERAL_HEAD;
        sb += escapeXml(ref1);
        sb += OGC_LITERAL_TAIL;
        sb += OGC_LOWER_BOUNDARY_TAIL;
        sb += OGC_UPPER_BOUNDARY_HEAD;
        sb += OGC_LITERAL_HEAD;
        sb += escapeXml(ref2);
        sb += OGC_LITERAL_TAIL;
        sb += OGC_UPPER_BOUNDARY_TAIL;
        return sb;
    }

    /**
     * Gives the same output as createPropertyLiteral, built by string concatenation instead of a
     * buffer. escapeXml returns null for a null argument, and concatenation then writes the
     * letters null into the element.
     */
    public static String createPropertyDescription(String referencePropertyName, String value) {
        String sb = new String();
        sb += OGC_PROPERTY_NAME_HEAD;
        sb += escapeXml(referencePropertyName);
        sb += OGC_PROPERTY_NAME_TAIL;
        sb += OGC_LITERAL_HEAD;
        sb += escapeXml(value);
        sb += OGC_LITERAL_TAIL;
        return sb;
    }

    private static String createPropertyLiteral(String referencePropertyName, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append(OGC_PROPERTY_NAME_HEAD);
        sb.append(escapeXml(referencePropertyName));
        sb.append(OGC_PROPERTY_NAME_TAIL);
        sb.append(OGC_LITERAL_HEAD);
        sb.append(escapeXml(value));
        sb.append(OGC_LITERAL_TAIL);
        return sb.toString();
    }

    /**
     * Surrounds everything in sb with the comparison element for operateType, inserting the head
     * at 0 and appending the tail at the end. sb must therefore hold only this comparison's
     * property name and literal or boundaries.
     */
    private static void wrapOperator(StringBuffer sb, int operateType) {
        String head = "";
        String tail = "";
        if (CalraLiaGisConst.COMPARISON_OPERATOR_EQUAL == operateType) {
            head = PROPERTY_IS_EQUAL_TO_HEAD;
            tail = PROPERTY_IS_EQUAL_TO_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_LESSOREQUAL == operateType) {
            head = PROPERTY_IS_LESS_OR_EQUAL_HEAD;
            tail = PROPERTY_IS_LESS_OR_EQUAL_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_LESS == operateType) {
            head = PROPERTY_IS_LESS_THAN_HEAD;
            tail = PROPERTY_IS_LESS_THAN_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_BETWEEN == operateType) {
            head = PROPERTY_IS_BETWEEN_HEAD;
            tail = PROPERTY_IS_BETWEEN_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_GREATER == operateType) {
            // Operator codes 0 to 6 map to filter elements; any other code leaves head and tail
            // empty, so the comparison body is left without an enclosing operator element.
            head = PROPERTY_IS_GREATER_THAN_HEAD;
            tail = PROPERTY_IS_GREATER_THAN_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_GREATEROREQUAL == operateType) {
            head = PROPERTY_IS_GREATER_OR_EQUAL_HEAD;
            tail = PROPERTY_IS_GREATER_OR_EQUAL_TAIL;
        } else if (CalraLiaGisConst.COMPARISON_OPERATOR_LIKE == operateType) {
            head = PROPERTY_IS_LIKE_HEAD;
            tail = PROPERTY_IS_LIKE_TAIL;
        }
        sb.insert(0, head);
        sb.insert(sb.length(), tail);
    }

    /**
     * The fid is placed inside a double-quoted attribute value, which is why escapeXml also
     * escapes the quote character.
     */
    private static String createFeatureIdFilter(String fid) {
        return "<ogc:FeatureId fid=\"" + escapeXml(fid) + "\"/>";
    }

    /**
     * Replaces the five XML special characters with their entities and keeps every other
     * character, so "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". A null argument returns
     * null, not an empty string.
     */
    public static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the spatial filter from the inside out: geometry property name and the condition's
     * GML, both enclosed by the spatial operator element and the unprefixed Filter, then Query and
     * GetFeature. With an operator code outside 0 to 8, no operator element is written and the
     * Filter holds the property name and geometry directly.
     */
    public static String buildSpatialOperation(String typeName, String[] resultPropertyName, SpatialOperateCondition conditionInfo) {
        StringBuffer sb = new StringBuffer();
        String geomatt = conditionInfo.getGeometryAttribute();
        if (geomatt == null) {
            geomatt = DEFAULT_PROPERTY_GEOM;
        }
        appendPropertyName(sb, geomatt, true);
        appendSpatialCondition(sb, conditionInfo);
        conditionInfo.getOperatorType();
        appendSpatialOperator(conditionInfo, sb);
        wrapWithFilterTag(sb, true);

        wrapQueryTag(sb, resultPropertyName, typeName);
        wrapGetFeature(sb);
        return sb.toString();
    }

    /**
     * The bbox filter always tests DEFAULT_PROPERTY_GEOM and uses the ogc-prefixed Filter. The
     * resulting nesting is GetFeature, Query, ogc:Filter, ogc:BBOX, then the property name and the
     * Envelope.
     */
    public static String buildBBoxOperation(String typeName, String[] resultPropertyNames, GridBbox bbox) {
        StringBuffer sb = new StringBuffer();
        appendBboxEnvelope(sb, bbox);
        wrapBbox(sb);
        wrapWithFilterTag(sb, false);

        wrapQueryTag(sb, resultPropertyNames, typeName);
        wrapGetFeature(sb);
        return sb.toString();
    }

    /**
     * Writes lon,lat pairs separated by single spaces with no trailing space; (116.3, 39.9) and
     * (116.5, 40.1) give "116.3,39.9 116.5,40.1". An empty array gives an empty coordinates
     * element, since t is -1 and the loop does not run.
     */
    private static String createBoxGml(GeoCoordinate[] coordinates) {
        StringBuffer sb = new StringBuffer();
        sb.append(GML_BOX_HEAD);
        sb.append(GML_COORDINATES_HEAD);
        int t = coordinates.length - 1;
        for (int i = 0; i < coordinates.length; i++) {
            sb.append(coordinates[i].getLongitude() + "," + coordinates[i].getLatitude());
            if (i < t) {
                sb.append(" ");
            }
        }
        sb.append(GML_COORDINATES_TAIL);
        sb.append(GML_BOX_TAIL);

        return sb.toString();
    }

    private static void wrapBbox(StringBuffer sb) {
        sb.insert(0, BBOX_HEAD);
        sb.insert(sb.length(), BBOX_TAIL);
    }

    /**
     * The lower corner is minx then miny, and the upper corner is maxx then maxy. Each pair is
     * separated by one space, as gml:lowerCorner and gml:upperCorner expect.
     */
    private static void appendBboxEnvelope(StringBuffer sb, GridBbox bbox) {
        sb.append(BBOX_PROPERTY_NAME_HEAD);
        sb.append(DEFAULT_PROPERTY_GEOM);
        sb.append(BBOX_PROPERTY_NAME_TAIL);
        sb.append(GML_ENVELOPE_HEAD);
        sb.append(GML_LOWER_CORNER_HEAD);
        sb.append(bbox.getMinx()).append(" ").append(bbox.getMiny());
        sb.append(GML_LOWER_CORNER_TAIL);
        sb.append(GML_UPPER_CORNER_HEAD);
        sb.append(bbox.getMaxx()).append(" ").append(bbox.getMaxy());
        sb.append(GML_UPPER_CORNER_TAIL);
        sb.append(GML_ENVELOPE_TAIL);
    }

    /**
     * Writes one complete gml:Point per coordinate inside a MultiPoint element, each point
     * followed by a newline. An empty array yields only the opening and closing tags.
     */
    public static String buildMultiPointGMLDescribe(GeoCoordinate[] coordinates, String srs) {
        StringBuffer sb = new StringBuffer();
        sb.append("<gml:MultiPoint>\n");
        for (int i = 0; i < coordinates.length; i++) {
            sb.append(createPointGmlWithSrs(coordinates[i], srs) + "\n");
        }
        sb.append("</gml:MultiPoint>\n");
        return sb.toString();
    }

    /**
     * Writes one point as "lon,lat" followed by a trailing space inside its coordinates element.
     */
    private static String createPointGmlWithSrs(GeoCoordinate coordinate, String srs) {
        if (srs == null) {
            srs = DEFAULT_SRS;
        }
        StringBuffer sb = new StringBuffer();

        sb.append(GML_POINT_HEAD);
        sb.append(GML_COORDINATES_HEAD);

        sb.append(coordinate.getLongitude() + "," + coordinate.getLatitude()).append(" ");

        sb.append(GML_COORDINATES_TAIL);
        sb.append(GML_POINT_TAIL);

        return sb.toString();
    }

    /**
     * Puts every coordinate of the array into one Point's coordinates element, each pair followed
     * by a space. Two coordinates give the text "1.0,2.0 3.0,4.0 ".
     */
    private static String createPointGml(GeoCoordinate[] coordinates) {
        StringBuffer sb = new StringBuffer();

        sb.append(GML_POINT_HEAD);
        sb.append(GML_COORDINATES_HEAD);

        for (int i = 0; i < coordinates.length; i++) {
            sb.append(coordinates[i].getLongitude() + "," + coordinates[i].getLatitude()).append(" ");
        }

        sb.append(GML_COORDINATES_TAIL);
        sb.append(GML_POINT_TAIL);

        return sb.toString();
    }

    /**
     * Writes the coordinates as a LineString inside outerBoundaryIs of a Polygon. The points are
     * written exactly as given, so the caller's list decides whether the last point repeats the
     * first.
     */
    private static String createPolygonGml(GeoCoordinate[] coordinates) {
        StringBuffer sb = new StringBuffer();

        sb.append(GML_POLYGON_HEAD);
        sb.append(GML_OUTER_BOUNDARY_HEAD);
        sb.append(GML_LINESTRING_HEAD);
        sb.append(GML_COORDINATES_HEAD);

        for (int i = 0; i < coordinates.length; i++) {
            sb.append(coordinates[i].getLongitude() + "," + coordinates[i].getLatitude()).append(" ");
        }

        sb.append(GML_COORDINATES_TAIL);
        sb.append(GML_LINESTRING_TAIL);
        sb.append(GML_OUTER_BOUNDARY_TAIL);
        sb.append(GML_POLYGON_TAIL);
        return sb.toString();
    }

    /**
     * Each element of lines must itself be a List of GeoCoordinate. It is copied into an array and
     * written by createLineStringGml, so two lines give two LineString elements inside one
     * MultiLine.
     */
    private static String createMultiLineGml(List lines) {
        StringBuffer sb = new StringBuffer();
        sb.append("<gml:MultiLine>\n");
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            List line = (List) lines.get(i);
            GeoCoordinate[] gs = new GeoCoordinate[line.size()];
            for (int index = 0; index < gs.length; index++) {
                gs[index] = (GeoCoordinate) line.get(index);
            }
            sb.append(createLineStringGml(gs));
        }
        sb.append("</gml:MultiLine>\n");
        return sb.toString();
    }

    private static String createLineStringGml(GeoCoordinate[] coordinates) {
        StringBuffer sb = new StringBuffer();

        sb.append(GML_LINESTRING_HEAD);
        sb.append(GML_COORDINATES_HEAD);

        for (int i = 0; i < coordinates.length; i++) {
            sb.append(coordinates[i].getLongitude() + "," + coordinates[i].getLatitude()).append(" ");
        }

        sb.append(GML_COORDINATES_TAIL);
        sb.append(GML_LINESTRING_TAIL);

        return sb.toString();
    }

    /**
     * Any other GML type code appends nothing, and so does a null condition; the operator then
     * encloses only the property name.
     */
    private static void appendSpatialCondition(StringBuffer sb, SpatialOperateCondition conditionInfo) {
        if (conditionInfo != null) {
            int type = conditionInfo.getGMLType();
            GeoCoordinate[] ca = conditionInfo.getCoordinates();
            // 0: point, 2: line string, 3: box
            if (0 == type) {
                sb.append(createPointGml(ca));
            } else if (2 == type) {
                sb.append(createLineStringGml(ca));
            } else if (3 == type) {
                sb.append(createBoxGml(ca));
            }
        }
    }

    /**
     * DISTANCE_HEAD.length() - 1 is the position of its closing bracket, so the units attribute
     * lands inside the start tag. Unit "m" and distance 10.0 give <Distance
     * units='m'>10.0</Distance>. The unit is escaped because it sits in a single-quoted attribute.
     */
    private static String createDistanceTag(String unit, double distance) {
        StringBuffer sb = new StringBuffer();
        sb.append(DISTANCE_HEAD);
        sb.insert(DISTANCE_HEAD.length() - 1, (" units='" + escapeXml(unit) + "'"));
        sb.append(distance);
        sb.append(DISTANCE_TAIL);
        return sb.toString();
    }

    /**
     * Encloses the whole buffer, so it must run after the property name and geometry are appended
     * and before the Filter wrap. The distance element is placed after the geometry, as the last
     * child of the operator.
     */
    private static void appendSpatialOperator(SpatialOperateCondition conditionInfo, StringBuffer sb) {
        int operatorType = conditionInfo.getOperatorType();
        if (isValidSpatialOperator(operatorType)) {
            sb.insert(0, SPATIAL_OPERATOR_HEADS[operatorType]);
            // DWithin needs a distance element
            if (CalraLiaGisConst.SPATIAL_OPERATOR_TYPE_DWITHIN == operatorType) {
                sb.insert(sb.length(), createDistanceTag(conditionInfo.getUnit(), conditionInfo.getDistance()));
            }
            sb.insert(sb.length(), SPATIAL_OPERATOR_TAILS[operatorType]);
        }
    }

    private static boolean isValidSpatialOperator(int operatorType) {
        return operatorType >= 0 && operatorType <= 8;
    }

    /**
     * Spatial filters get the unprefixed Filter to match their unprefixed property and operator
     * elements; comparison and bbox filters get ogc:Filter.
     */
    public static void wrapWithFilterTag(StringBuffer sb, boolean spatial) {
        if (spatial) {
            sb.insert(0, FILTER_HEAD);
            sb.insert(sb.length(), FILTER_TAIL);
        } else {
            sb.insert(0, OGC_FILTER_HEAD);
            sb.insert(sb.length(), OGC_FILTER_TAIL);
        }
    }

    /**
     * Inserts the property name list and then the Query head, both at 0, so the result reads Query
     * head, property names, existing contents, Query tail. Type "topp:states" with {"NAME"} gives
     * <wfs:Query typeName="topp:states"><wfs:PropertyName>NAME</wfs:PropertyName> before the
     * filter. (char) 34 is the double quote.
     */
    private static void wrapQueryTag(StringBuffer contents, String[] resultPropertyNames, String typeName) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultPropertyNames.length; i++) {
            appendWfsPropertyName(sb, resultPropertyNames[i]);
        }
        contents.insert(0, sb);
        contents.insert(0, QUERY_HEAD + (char) 34 + escapeXml(typeName) + (char) 34 + ">");
        contents.insert(contents.length(), QUERY_TAIL);
    }

    private static void appendWfsPropertyName(StringBuffer sb, String propertyName) {
        sb.append(WFS_PROPERTY_NAME_HEAD);
        sb.append(escapeXml(propertyName));
        sb.append(WFS_PROPERTY_NAME_TAIL);
    }

    /**
     * The spatial flag chooses between the unprefixed PropertyName used inside spatial operators
     * and the wfs-prefixed form.
     */
    private static void appendPropertyName(StringBuffer sb, String propertyName, boolean spatial) {
        if (spatial) {
            sb.append(PROPERTY_NAME_HEAD);
            sb.append(escapeXml(propertyName));
            sb.append(PROPERTY_NAME_TAIL);
        } else {
            sb.append(WFS_PROPERTY_NAME_HEAD);
            sb.append(escapeXml(propertyName));
            sb.append(WFS_PROPERTY_NAME_TAIL);
        }
    }

    /**
     * Must be the last wrap step, because it encloses the whole buffer including the Query.
     */
    private static void wrapGetFeature(StringBuffer sb) {
        sb.insert(0, GET_FEATURE_HEAD);
        sb.insert(sb.length(), GET_FEATURE_TAIL);
    }

    /**
     * Writes the Query opener with the quoted, escaped layer name but no closing bracket.
     */
    private static void appendQueryStart(StringBuffer contents, String layerName) {
        contents.append(QUERY_HEAD).append(((char) 34)).append(escapeXml(layerName)).append(((char) 34));
    }

    private static void appendQueryEnd(StringBuffer contents) {
        contents.append(QUERY_TAIL);
    }

    public static List getWFSLayers(int executorType, String urlString) {
        return getWFSLayers(executorType, urlString, "UTF-8");
    }

    /**
     * Builds the GetCapabilities address by appending a query string, so urlString must not
     * already carry one. Any exception goes to CalraLiaUtil.handleError and the method returns
     * what it has: null if the failure came before the list was created, otherwise the layers read
     * so far. When XMLUtils.getChildren returns null for FeatureType, null is returned.
     */
    public static List getWFSLayers(int executorType, String urlString, String charset) {
        List result = null;
        if (urlString != null) {
            try {
                URL url = new URL(urlString + "?VERSION=1.1.0&service=WFS&request=GetCapabilities");
                String contents = XMLUtils.getRequestResult(url, charset);
                Document doc = XMLUtils.createDocument(contents, charset);
                // The root is looked up with the wfs prefix first and without it second, so either
                // form of the document is read.
                Node root = XMLUtils.getChild(doc, "wfs:WFS_Capabilities");
                if (root == null) {
                    root = XMLUtils.getChild(doc, "WFS_Capabilities");
                }
                Node featureTypeList = XMLUtils.getChild(root, "FeatureTypeList");

                XMLUtils.getChild(featureTypeList, "Operations");

                List layers = XMLUtils.getChildren(featureTypeList, "FeatureType");
                if (layers != null) {
                    result = new ArrayList();
                    int length = layers.size();
                    for (int i = 0; i < length; i++) {
                        Node layer = (Node) layers.get(i);
                        String layerName = XMLUtils.getSonValue(layer, "Name");
                        // DefaultSRS is read first and SRS second, so a layer that lists either
                        // element gets a value; with neither element, srs stays null.
                        String srs = XMLUtils.getSonValue(layer, "DefaultSRS");
                        if (srs == null) {
                            srs = XMLUtils.getSonValue(layer, "SRS");
                        }
                        WMSLayerInfo layerInfo = new WMSLayerInfo();
                        layerInfo.setLayerName(layerName);
                        layerInfo.setSrs(srs);

                        // Two bounding-box forms are read. One is a LatLongBoundingBox with minx,
                        // miny, maxx and maxy attributes. The other is an ows:WGS84BoundingBox
                        // whose LowerCorner and UpperCorner each hold "x y" text, e.g. "-180 -90"
                        // giving minx -180 and miny -90.
                        Node bbox = XMLUtils.getChild(layer, "LatLongBoundingBox");
                        if (bbox == null) {
                            bbox = XMLUtils.getChild(layer, "ows:WGS84BoundingBox");

                            //coordinates
                            //LowerCorner
                            //UpperCorner
                            String lowerCorner = XMLUtils.getSonValue(bbox, "ows:LowerCorner");
                            String[] values = splitBySpace(lowerCorner);

                            GridBbox latlonBoundingBox = new GridBbox();
                            latlonBoundingBox.setMinx(Double.parseDouble(values[0]));
                            latlonBoundingBox.setMiny(Double.parseDouble(values[1]));

                            String upperCorner = XMLUtils.getSonValue(bbox, "ows:UpperCorner");
                            values = splitBySpace(upperCorner);
                            latlonBoundingBox.setMaxx(Double.parseDouble(values[0]));
                            latlonBoundingBox.setMaxy(Double.parseDouble(values[1]));

                            layerInfo.setLatlonBox(latlonBoundingBox);
                        } else {
                            GridBbox latlonBoundingBox = new GridBbox();
                            latlonBoundingBox.setMinx(Double.parseDouble(XMLUtils.getPropertyValue(bbox, "minx")));
                            latlonBoundingBox.setMiny(Double.parseDouble(XMLUtils.getPropertyValue(bbox, "miny")));
                            latlonBoundingBox.setMaxx(Double.parseDouble(XMLUtils.getPropertyValue(bbox, "maxx")));
                            latlonBoundingBox.setMaxy(Double.parseDouble(XMLUtils.getPropertyValue(bbox, "maxy")));
                            layerInfo.setLatlonBox(latlonBoundingBox);
                        }
                        result.add(layerInfo);
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                // A layer that can't be read is reported, so the partial list is not taken as
                // complete.
                CalraLiaUtil.handleError(e.getMessage(), e);
            }
        }
        return result;
    }

    public static String getWFSAbilities(int executorType, String urlString) {
        return getWFSAbilities(executorType, urlString, "UTF-8");
    }

    /**
     * Returns the raw capabilities text, or null when urlString is null or the request fails. A
     * failure is passed to CalraLiaUtil.handleError instead of being thrown to the caller.
     */
    public static String getWFSAbilities(int executorType, String urlString, String resultCharset) {
        String contents = null;
        if (urlString != null) {
            try {
                URL url = new URL(urlString + "?VERSION=1.1.0&service=WFS&request=GetCapabilities");
                contents = XMLUtils.getRequestResult(url, resultCharset);
            } catch (Exception e) {
                // A malformed address is reported with its cause.
                CalraLiaUtil.handleError(e.getMessage(), e);
            }
        }
        return contents;
    }

    /**
     * StringTokenizer treats a run of spaces as one separator and drops leading and trailing
     * spaces, so "  10  20 " yields {"10", "20"}. String.split(" ") would produce empty entries
     * for the same text.
     */
    private static String[] splitBySpace(String source) {
        StringTokenizer st = new StringTokenizer(source, " ");
        String[] result = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i] = st.nextToken();
            i++;
        }
        return result;
    }

    /**
     * A null or empty feature list returns null, not an empty array. Each element is cast to
     * GeoFeature and stored in a GeoFeature array, so the reader's list must hold only GeoFeature
     * instances.
     */
    public static GeographyFeature[] getFeaturesByGeoJSON(InputStream jsonIs, String charset) {
        List features = GeoJSONReader.readFeatures(jsonIs, true, charset);
        GeographyFeature[] resultFeatures = null;
        if (features != null) {
            int size = features.size();
            if (size > 0) {
                resultFeatures = new GeoFeature[size];
                for (int i = 0; i < size; i++) {
                    resultFeatures[i] = (GeoFeature) features.get(i);
                }
            }
        }
        return resultFeatures;
    }

    /**
     * Reads a layer element of feature elements. Each feature has attribute/a entries carrying
     * name n and value v, and a shape of lines groups holding l elements of space-separated "x,y"
     * pairs. All coordinates of a feature go into one list, with a parallel list of flags marking
     * where each l element begins.
     */
    public static List getFeaturesFromTGeoXML(String xml, String charset) {
        List result = new ArrayList();
        Document doc = XMLUtils.createDocument(xml, charset);
        Node root = XMLUtils.getChild(doc, "layer");
        List features = XMLUtils.getChildren(root, "feature");

        int size = features.size();
        for (int i = 0; i < size; i++) {
            Node featureNode = (Node) features.get(i);
            Node attributeRoot = XMLUtils.getChild(featureNode, "attribute");
            List attributeList = XMLUtils.getChildren(attributeRoot, "a");
            HashMap attributes = new HashMap();
            for (int ai = 0; ai < attributeList.size(); ai++) {
                Node aNode = (Node) attributeList.get(ai);
                String key = XMLUtils.getPropertyValue(aNode, "n");
                String value = XMLUtils.getPropertyValue(aNode, "v");
                // A repeated attribute name keeps the value from its last a element.
                attributes.put(key, value);
            }

            Node shape = XMLUtils.getChild(featureNode, "shape");
            List surfaces = XMLUtils.getChildren(shape, "lines");
            Vector polygonArray = new Vector();
            Vector segments = new Vector();
            int sc = surfaces.size();
            for (int j = 0; j < sc; j++) {
                Node surface = (Node) surfaces.get(j);
                List lines = XMLUtils.getChildren(surface, "l");
                int lc = lines.size();
                for (int v = 0; v < lc; v++) {
                    Node lineNode = (Node) lines.get(v);
                    String cline = XMLUtils.getNodeValue(lineNode);
                    List line = new Vector();
                    // Each coordinate pair is "lon,lat", the order the constructor takes, so
                    // "116.3,39.9" becomes longitude 116.3 and latitude 39.9.
                    String[] coStrings = cline.split(" ");
                    for (int coindex = 0; coindex < coStrings.length; coindex++) {
                        // 0 starts a new segment, 1 continues it
                        if (coindex == 0) {
                            // Example: l elements "1,2 3,4" and "5,6" give coordinates (1,2),
                            // (3,4), (5,6) and flags 0, 1, 0, one flag per coordinate.
                            segments.add(new Integer(0));
                        } else {
                            segments.add(new Integer(1));
                        }
                        String cs = coStrings[coindex];
                        String[] co = cs.split(",");
                        GeoCoordinate geo = new GeoCoordinate(Double.parseDouble(co[0]), Double.parseDouble(co[1]));
                        line.add(geo);
                    }
                    polygonArray.addAll(line);
                }
            }

            // The points value is a two-element Vector: index 0 is the flat coordinate list and
            // index 1 is the flag list. Both lists have one entry per coordinate.
            GeoFeature feature = new GeoFeature();
            Vector ps = new Vector();
            ps.add(polygonArray);
            ps.add(segments);
            feature.setPoints(ps);
            // Attributes are set only when at least one was read, so a feature without attributes
            // keeps the GeoFeature's own default.
            if (attributes.size() > 0) {
                feature.setAttributes(attributes);
            }
            result.add(feature);
        }

        return result;
    }

    /**
     * The three inserts at 0 run innermost first. The final text reads: transaction head with
     * xmlns:nameSpace, schemaLocation, the DescribeFeatureType address for layerName, Insert
     * start, sb, Insert end, transaction end. nameSpace, geoserver and layerName are inserted
     * unescaped.
     */
    public static String wrapWFSTransactionInsert(String sb, String nameSpace, String geoserver, String layerName) {
        String result;
        result = insert(sb, 0, WFS_ADD_HEAD);
        result = insert(result, 0, geoserver + "/DescribeFeatureType?typename=" + layerName + WFS_TRANSACTION_INSERT_HEAD_E);
        result = insert(result, 0, WFS_TRANSACTION_INSERT_HEAD_F + " xmlns:" + nameSpace + WFS_TRANSACTION_SCHEMALLOCATION + '\n');
        result += WFS_INSERT_TAIL;
        result += WFS_TRANSACTION_TAIL;
        return result;
    }

    /**
     * A null list gives an empty string; otherwise each feature's XML is concatenated in list
     * order. Every element must be a GeographyFeature.
     */
    public static String createFeatures(String layerName, List features) {
        String result = "";
        if (features != null) {
            int length = features.size();
            for (int i = 0; i < length; i++) {
                result += createFeatureXml(layerName, (GeographyFeature) features.get(i));
            }
        }
        return result;
    }

    /**
     * Dispatches on the GML type name. Point uses only the first list entry, MultiLineString
     * expects a list of coordinate lists, and any other type name returns null. The LineString and
     * LinearRing branches copy the list into a GeoCoordinate array, so every entry must be a
     * GeoCoordinate.
     */
    private static String createGeometryGml(List shape, String type, String srs) {
        if ("LineString".equals(type)) {
            return createLineStringGml((GeoCoordinate[]) shape.toArray(new GeoCoordinate[0]));
        } else if ("LinearRing".equals(type)) {
            // A ring is written as the outer boundary of a polygon.
            return createPolygonGml((GeoCoordinate[]) shape.toArray(new GeoCoordinate[0]));
        } else if ("Point".equals(type)) {
            return createPointGmlWithSrs((GeoCoordinate) shape.get(0), srs);
        } else if ("MultiPoint".equals(type)) {
            GeoCoordinate[] gs = new GeoCoordinate[shape.size()];
            for (int i = 0; i < gs.length; i++) {
                gs[i] = (GeoCoordinate) shape.get(i);
            }
            return buildMultiPointGMLDescribe(gs, srs);
        } else if ("MultiLineString".equals(type)) {
            return createMultiLineGml(shape);
        }
        return null;
    }

    private static String getFeatureGeometry(GeographyFeature feature) {
        String type = feature.getGeomType();
        String result = createGeometryGml(feature.getPoints(), type, DEFAULT_SRS);
        return result;
    }

    /**
     * Writes the feature as an element named after layerName, with the geometry always under
     * the_geom and each attribute as a child named after it. Attribute values pass through
     * String.valueOf, so a null value is written as null, and are then escaped; layer and
     * attribute names are written as given.
     */
    private static String createFeatureXml(String layerName, GeographyFeature feature) {
        String result = "<" + layerName + ">\n<the_geom>\n";
        result += getFeatureGeometry(feature);
        result += "</the_geom>\n";

        Iterator names = feature.getAttributesNames();
        while (names.hasNext()) {
            String name = (String) names.next();
            result += ("<" + name + ">" + escapeXml(String.valueOf(feature.getAttribute(name))) + "</" + name + ">\n");
        }
        result += "</" + layerName + ">\n";
        return result;
    }

    /**
     * index must lie between 0 and source.length(), or substring throws
     * StringIndexOutOfBoundsException. For example, insert("ab", 1, "X") returns "aXb".
     */
    public static String insert(String source, int index, String content) {
        return source.substring(0, index) + content + source.substring(index, source.length());
    }

    private static String wrapTransaction(String action, String nameSpace) {
        // put the namespace declaration just before the closing ">\n" of the head
        String s = insert(WFS_TRANSACTION_COMMON_HEAD, WFS_TRANSACTION_COMMON_HEAD.length() - 2, "\n xmlns:" + nameSpace);
        String result = insert(action, 0, s);
        result += WFS_TRANSACTION_TAIL;
        return result;
    }

    /**
     * wfsServicePath becomes the base of the DescribeFeatureType schema address; insertFeatures
     * also passes the same value as the POST target.
     */
    public static String buildInsertAction(String wfsServicePath, String nameSpace, String layerName, List features) {
        String result = createFeatures(layerName, features);
        result = wrapWFSTransactionInsert(result, nameSpace, wfsServicePath, layerName);
        return result;
    }

    /**
     * A null resultFormat becomes "e4x" before the POST. The server's response is returned, and
     * any exception from WFSRequest.httpPost reaches the caller.
     */
    public static String insertFeatures(String server, String namespace, String layerName, List features, String resultFormat) throws Exception {
        if (resultFormat == null) {
            resultFormat = "e4x";
        }
        String operation = buildInsertAction(server, namespace, layerName, features);
        return WFSRequest.httpPost(server, operation, resultFormat);
    }

    /**
     * statements must already be a complete transaction document, for example one from
     * buildWFSOperator. The response of the POST is discarded.
     */
    public static void updateFeatures(String server, String statements, String resultFormat) throws Exception {
        if (resultFormat == null) {
            resultFormat = "e4x";
        }
        WFSRequest.httpPost(server, statements, resultFormat);

    }

    /**
     * Follows the same steps as updateFeatures: posts the caller's statements with "e4x" as the
     * default format and ignores the response.
     */
    public static void deleteFeatures(String server, String statements, String resultFormat) throws Exception {
        if (resultFormat == null) {
            resultFormat = "e4x";
        }
        WFSRequest.httpPost(server, statements, resultFormat);

    }
}
