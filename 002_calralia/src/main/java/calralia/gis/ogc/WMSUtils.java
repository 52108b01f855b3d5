/*
 * Builds OGC WMS request query strings and turns WMS server responses into Java objects. Each
 * parameter helper returns one "&name=value" piece, and getURL or buildQueryString join these
 * pieces in a fixed order behind the leading request piece. For capabilities, getWMSAbilities
 * picks one of three parsers by service type: parseLayerInfos, getGeoWMSAbilities or
 * parseNestedLayerInfos. Each parser fetches the document through XMLUtils, walks the
 * Capability/Layer tree and yields WMSLayerInfo objects, and getLayerInfo searches that list by
 * name. getFeatureInfo turns an HTML table response into row maps, and parseBbox reads box
 * attributes in an axis order set by the GisManager setting geoserver.version.
 */
package calralia.gis.ogc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import calralia.CalraLiaUtil;
import calralia.gis.GisManager;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.WMSLayerInfo;
import calralia.gis.utils.XMLUtils;

/**
 * 提供与OGC服务相关的工具类<br>
 *
 */

@SuppressWarnings({ "rawtypes", "unchecked" })
public class WMSUtils {

    // Name of the synthetic root element that getFeatureInfo wraps around the fetched response;
    // the lookup after parsing searches for the same name, so the two uses must stay equal.
    private static final String FEATURE_INFO_TAG = "featureinfo";

    /**
     * 获得 service根节点。
     * 
     * @param capabilitiesRoot
     *            capabilities根节点
     * @return service根节点
     */
    private static Node getService(Node capabilitiesRoot) {
        return getChild(capabilitiesRoot, "Service");
    }

    /**
     * 获得 capability根节点。
     * 
     * @param capabilitiesRoot
     *            capabilities根节点
     * @return capability根节点
     */
    private static Node getCapability(Node capabilitiesRoot) {
        return getChild(capabilitiesRoot, "Capability");
    }

    /**
     * 获得 capabilities根节点。
     * 
     * @param doc
     *            获得capabilities根节点文档
     * @return capabilities根节点
     */
    private static Node getCapabilitiesRoot(Document doc) {
        if (doc == null) {
            return null;
        }
        // The root element name depends on the WMS version: WMT_MS_Capabilities (1.1.x) is tried
        // first, then WMS_Capabilities (1.3.0), and null results when neither is a child of the
        // document.
        Node node = getChild(doc, "WMT_MS_Capabilities");
        if (node == null) {
            node = getChild(doc, "WMS_Capabilities");
        }
        return node;
    }

    /**
     * 获得WMS capabilities根节点。
     * 
     * @param doc
     *            获得capabilities根节点文档
     * @return capabilities根节点
     */
    private static Node getWMSCapabilitiesRoot(Document doc) {
        if (doc == null) {
            return null;
        }
        // Accepts only the 1.3.0 root name, matching parseLayerInfos, which reads the 1.3.0 CRS
        // and EX_GeographicBoundingBox elements.
        return getChild(doc, "WMS_Capabilities");
    }

    private static List getChildren(Node parent, String name) {
        return XMLUtils.getChildren(parent, name);
    }

    /**
     * 获得父节点下直接等于 name名字的子节点，直到找到第一个.
     * 
     * @param parent
     *            父节点
     * @param sonTag
     *            子标记
     * @return 子节点
     */
    private static Node getChild(Node parent, String sonTag) {
        return XMLUtils.getChild(parent, sonTag);
    }

    /**
     * 获得父节点下所有子节点中为<code>sonTag</code>的第一个子节点。
     * 
     * @param parent
     *            父节点
     * @param sonTag
     *            子节点标记
     * @return 子节点
     */
    private static Node getChildNode(Node parent, String sonTag) {
        List result = getChildren(parent, sonTag);
        if (result != null) {
            return (Node) result.get(0);
        }
        return null;
    }

    /**
     * 获得父节点下所有子节点中为<code>sonTag</code>的第一个子节的值。
     * 
     * @param parent
     *            父节点
     * @param sonTag
     *            子节点标记
     * @return 叶子节点值
     */
    private static String getChildText(Node parent, String sonTag) {
        // Only the first matching child is used; its first DOM child is read below, which for an
        // element such as <Name>roads</Name> is the text node "roads".
        Node p = getChildNode(parent, sonTag);
        if (p != null) {
            return p.getFirstChild().getNodeValue();
        }
        return null;
    }

    /**
     * 获得父节点下<code>sonTag</code>标记的节点值.
     * 
     * @param parent
     *            父节点
     * @param sonTag
     *            子标记
     * @return 子节点值
     */
    private static String getChildValue(Node parent, String sonTag) {
        return XMLUtils.getSonValue(parent, sonTag);
    }

    /**
     * 获得元素的属性值
     * 
     * @param node
     *            节点元素
     * @param property
     *            属性
     * @return 属性值
     */
    private static String getPropertyValue(Node node, String property) {
        return XMLUtils.getPropertyValue(node, property);
    }

    /**
     * 查看{@link Node}是否有直接子标记为<code>tag</code>的子节点。
     * 
     * @param parent
     *            父节点
     * @param tag
     *            节点标记
     * @return <code>true</code>如果有
     */
    private static boolean hasChild(Node parent, String tag) {
        List result = getChildren(parent, tag);
        // getChildren gives an empty list when there is no such child.
        if (result == null || result.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 生成http请求串。
     * 
     * @param requestType
     *            请求类型
     * @param version
     *            服务版本
     * @param srs
     *            空间参考系
     * @param layers
     *            图层集合
     * @param format
     *            请求图片格式
     * @param bbox
     *            {@link GridBbox}实例
     * @return 生成http串
     */
    private static final String buildQueryString(String requestType, String version, String srs, String[] layers,
            String format, double[] bbox) {
        // Same piece order as getURL, but without styles, width, height or transparent, and the
        // box comes from a raw array; e.g. "GetMap", "1.1.1", "EPSG:4326", {"a","b"}, "png" and a
        // null box give
        // "request=GetMap&version=1.1.1&format=image/png&layers=a,b&srs=EPSG:4326&bbox=-180,-90,180,90".
        StringBuffer result = new StringBuffer();
        result.append(getRequestParam(requestType));
        result.append(getVersionParam(version));
        result.append(getFormatParam(format));
        result.append(getLayersParam(layers));
        result.append(getSrsParam(srs));
        result.append(getBboxArrayParam(bbox));
        return result.toString();
    }

    private static final StringBuffer createParam(String parameterName) {
        StringBuffer result = new StringBuffer();
        // Every piece except request starts with "&", so request must come first; no "?" is added,
        // so the caller's base URL must already end in a separator.
        result.append("&").append(parameterName).append("="); //$NON-NLS-1$ //$NON-NLS-2$
        return result;
    }

    private static final String getRequestParam(String requestType) {
        StringBuffer result = new StringBuffer();
        // The only piece without a leading "&", because it opens the query string.
        result.append("request").append("="); //$NON-NLS-1$ //$NON-NLS-2$
        result.append(requestType);
        return result.toString();
    }

    private static final String getVersionParam(String version) {
        StringBuffer result = createParam("version"); //$NON-NLS-1$
        result.append(version);
        return result.toString();
    }

    private static final String getLayersParam(String[] layers) {
        StringBuffer result = createParam("layers"); //$NON-NLS-1$
        if (layers != null) {
            // Joined with commas and no trailing comma, so {"a","b","c"} gives "&layers=a,b,c"; a
            // null array leaves the value empty as "&layers=".
            int lastIndex = layers.length - 1;
            for (int i = 0; i < layers.length; i++) {
                result.append(layers[i]);
                if (i < lastIndex) {
                    result.append(","); //$NON-NLS-1$
                }
            }
        }
        return result.toString();
    }

    private static final String getStylesParam(String[] styles) {
        StringBuffer result = createParam("styles"); //$NON-NLS-1$
        // Entries are joined with ";" and null entries are skipped; tracing {"s1", null, "s2"}:
        // index 0 adds "s1;", index 1 is skipped, index 2 adds "s2", giving "&styles=s1;s2".
        int lastIndex = styles.length - 1;
        for (int i = 0; i < styles.length; i++) {
            if (styles[i] == null) {
                continue;
            }
            result.append(styles[i]);
            if (i < lastIndex) {
                result.append(";"); //$NON-NLS-1$
            }
        }
        return result.toString();
    }

    private static final String getFormatParam(String format) {
        StringBuffer result = createParam("format"); //$NON-NLS-1$
        // The format is expected without its MIME prefix: "png" becomes "&format=image/png", while
        // "image/png" would become "image/image/png".
        result.append("image/").append(format); //$NON-NLS-1$
        return result.toString();
    }

    private static final String getWidthParam(int width) {
        StringBuffer result = createParam("width"); //$NON-NLS-1$
        // Concatenating with "" turns the int into decimal text, so 256 gives "&width=256".
        result.append("" + width); //$NON-NLS-1$
        return result.toString();
    }

    private static final String getHeightParam(int height) {
        StringBuffer result = createParam("height"); //$NON-NLS-1$
        result.append("" + height); //$NON-NLS-1$
        return result.toString();
    }

    private static final String getSrsParam(String srs) {
        StringBuffer result = createParam("srs"); //$NON-NLS-1$
        // Only these three codes pass through; any other value, including null, is replaced, so
        // "EPSG:3857" is sent as "&srs=EPSG:4326".
        if (!"EPSG:4326".equals(srs) && !"EPSG:900913".equals(srs) && !"EPSG:4230".equals(srs)) {
            srs = "EPSG:4326";
        }
        result.append(srs);
        return result.toString();
    }

    private static final String getTransparentParam(boolean transparent) {
        StringBuffer result = createParam("transparent"); //$NON-NLS-1$
        if (transparent) {
            result.append("true"); //$NON-NLS-1$
        } else {
            result.append("false"); //$NON-NLS-1$
        }
        return result.toString();
    }

    private static final String getBboxParam(GridBbox bbox) {
        StringBuffer result = createParam("bbox"); //$NON-NLS-1$
        // Values are written as minx,miny,maxx,maxy; a null box falls back to the whole-world
        // extent -180,-90,180,90.
        if (bbox != null) {
            result.append(bbox.getMinx()).append(",").append(bbox.getMiny()).append(","); //$NON-NLS-1$ //$NON-NLS-2$
            result.append(bbox.getMaxx()).append(",").append(bbox.getMaxy()); //$NON-NLS-1$
        } else {
            result.append("-180,-90,180,90"); //$NON-NLS-1$
        }
        return result.toString();
    }

    private static final String getBboxArrayParam(double[] bbox) {
        StringBuffer result = createParam("bbox"); //$NON-NLS-1$
        // The array must hold exactly four values in minx,miny,maxx,maxy order; null or any other
        // length yields the whole-world extent.
        if (bbox != null && bbox.length == 4) {
            for (int i = 0; i < 4; i++) {
                result.append(bbox[i]);
                if (i < 3) {
                    result.append(","); //$NON-NLS-1$
                }
            }
        } else {
            result.append("-180,-90,180,90"); //$NON-NLS-1$
        }
        return result.toString();
    }

    /**
     * 获得地图图片获取地址。
     * 
     * @param requestType
     *            请求类型
     * @param version
     *            wms版本
     * @param srs
     *            地图投影(如EPSG:4326)
     * @param layers
     *            图层集合
     * @param format
     *            图片格式
     * @param bbox
     *            边界
     * @return 图片地址
     */
    public static final String getURL(String requestType, String version, String srs, String[] layers, String format,
            GridBbox bbox) {
        // Convenience form with no styles and a 256 by 256 pixel image.
        return getURL(requestType, version, srs, layers, null, format, bbox, 256, 256);
    }

    /**
     * 获得地图图片获取地址。
     * 
     * @param requestType
     *            请求类型
     * @param version
     *            wms版本
     * @param srs
     *            地图投影(如EPSG:4326)
     * @param layers
     *            图层集合
     * @param styles
     *            样式集合
     * @param format
     *            图片格式
     * @param bbox
     *            边界
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @return 图片地址
     */
    public static final String getURL(String requestType, String version, String srs, String[] layers, String[] styles,
            String format, GridBbox bbox, int width, int height) {
        // Styles are always sent, and as an empty "&styles=" when null, which WMS reads as the
        // default style for each layer; transparent is always true. Example: "GetMap", "1.1.1",
        // "EPSG:900913", {"roads"}, null styles, "png", null box, 256, 256 gives
        // "request=GetMap&version=1.1.1&format=image/png&layers=roads&styles=&srs=EPSG:900913&bbox=-180,-90,180,90&width=256&height=256&transparent=true".
        StringBuffer result = new StringBuffer();
        result.append(getRequestParam(requestType));
        result.append(getVersionParam(version));
        result.append(getFormatParam(format));
        result.append(getLayersParam(layers));
        if (styles != null) {
            result.append(getStylesParam(styles));
        } else {
            result.append("&styles="); //$NON-NLS-1$
        }
        result.append(getSrsParam(srs));
        result.append(getBboxParam(bbox));
        result.append(getWidthParam(width));
        result.append(getHeightParam(height));
        result.append(getTransparentParam(true));
        return result.toString();
    }

    // Fetches urlString and converts the HTML table in the response into a list of LinkedHashMaps,
    // one per data row, keyed by column header text; any exception makes it return null.
    public static List getFeatureInfo(String urlString) {
        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            InputStream is = connection.getInputStream();
            // Read and parsed as UTF-8, the encoding the prolog below declares.
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            // The raw response lines are wrapped under one featureinfo element, so the parsed
            // document has a known root for the lookups below.
            sb.append("<?xml   version=\"1.0\"  encoding=\"UTF-8\"?>");//$NON-NLS-1$
            sb.append("<").append(FEATURE_INFO_TAG).append(">"); //$NON-NLS-1$ //$NON-NLS-2$
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // readLine strips line terminators, so one newline is put back after each line to
                // keep text on separate lines from running together.
                sb.append("\n");//$NON-NLS-1$
            }
            reader.close();
            sb.append("</").append(FEATURE_INFO_TAG).append(">"); //$NON-NLS-1$ //$NON-NLS-2$

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 远程内容不允许DTD及外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Together with the DOCTYPE ban above, entity references are not expanded, so the
            // fetched text cannot pull in outside content while being parsed.
            factory.setExpandEntityReferences(false);
            DocumentBuilder db = factory.newDocumentBuilder();
            // The text is re-encoded as UTF-8 so that the bytes match the encoding named in the
            // prepended prolog.
            ByteArrayInputStream bis = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
            Document doc = db.parse(bis);
            bis.close();
            // Lookups follow featureinfo/html/body/table/tr, and a row holding a th cell is taken
            // as the header row. Each row after it is one feature: header text to cell text.
            List result = new ArrayList();
            Node featureinfo = getChild(doc, FEATURE_INFO_TAG);
            Node html = getChild(featureinfo, "html"); //$NON-NLS-1$
            Node body = getChild(html, "body"); //$NON-NLS-1$
            List tables = getChildren(body, "table"); //$NON-NLS-1$
            // Each table is handled on its own; findTh and names are reset per table, so every
            // table needs its own header row.
            int length = tables.size();
            for (int i = 0; i < length; i++) {
                Node table = (Node) tables.get(i);
                List trs = getChildren(table, "tr"); //$NON-NLS-1$
                int trsNum = trs.size();
                boolean findTh = false;
                List names = null;
                for (int t = 0; t < trsNum; t++) {
                    Node tr = (Node) trs.get(t);
                    // Rows before the first row holding a th cell are skipped. After it, every row
                    // is treated as data, so a second th-only row has no td cells and yields an
                    // empty map.
                    if (!findTh) {
                        if (hasChild(tr, "th")) { //$NON-NLS-1$
                            findTh = true;
                            names = getChildren(tr, "th"); //$NON-NLS-1$
                        }
                    } else {
                        List cells = getChildren(tr, "td"); //$NON-NLS-1$
                        Map row = new LinkedHashMap();
                        // Headers and cells are paired by position, and pairing stops at the
                        // shorter list: 3 headers and 2 cells give a 2-entry map. Two columns with
                        // the same header text leave only the later value. LinkedHashMap keeps the
                        // column order.
                        for (int c = 0; c < names.size() && c < cells.size(); c++) {
                            row.put(XMLUtils.getNodeValue((Node) names.get(c)), XMLUtils.getNodeValue((Node) cells.get(c)));
                        }
                        // A row is added even when its map is empty.
                        result.add(row);
                    }

                }
            }
            return result;
        } catch (Exception e) {
            // After a failure the method falls through to null, while a response with no tables
            // gives an empty list; callers can tell the two cases apart only by null.
            e.printStackTrace();
        }
        return null;
    }

    // Parses a 1.3.0 capabilities document. For each child Layer of the top Layer it takes the
    // Name, the CRS list (inherited when absent), the EX_GeographicBoundingBox bounds and the
    // first Style name. The result is null for a null URL or when there is no Layer list.
    private static List parseLayerInfos(String urlString, String charset) {
        List result = null;
        if (urlString == null) {
            return result;
        }
        try {
            URL url = new URL(urlString);
            // The response is read and parsed in the given charset, so it must match what the
            // server actually sends.
            String contents = XMLUtils.getRequestResult(url, charset);
            Document doc = XMLUtils.createDocument(contents, charset);
            Node root = getWMSCapabilitiesRoot(doc);
            getService(root);
            Node capabilites = getCapability(root);
            Node abstractLayer = getChild(capabilites, "Layer"); //$NON-NLS-1$

            List layers = getChildren(abstractLayer, "Layer"); //$NON-NLS-1$
            if (layers != null) {
                result = new ArrayList();
                int length = layers.size();
                for (int i = 0; i < length; i++) {
                    Node layer = (Node) layers.get(i);
                    String layerName = getChildValue(layer, "Name"); //$NON-NLS-1$
                    List crsNodes = getChildren(layer, "CRS"); //$NON-NLS-1$
                    // A layer with no CRS of its own inherits its parent's.
                    if (crsNodes.isEmpty()) {
                        crsNodes = getChildren(abstractLayer, "CRS"); //$NON-NLS-1$
                    }
                    // 目前不处理多Bbox的情况
                    getChildren(layer, "BoundingBox"); //$NON-NLS-1$
                    Node bn = null;
                    int bc = 0;
                    int crsCount = crsNodes.size();
                    // The array is sized from whichever CRS list was chosen above, the layer's own
                    // or the parent's, and is filled in the loop below.
                    String[] crses = new String[crsCount];
                    Node exGeographicBoundingBox = XMLUtils.getChild(layer, "EX_GeographicBoundingBox");
                    // The four bounds stay text until Double.parseDouble below. If any cannot be
                    // parsed, the exception ends the loop and the catch returns the layers added
                    // so far.
                    String minLongitude = getChildValue(exGeographicBoundingBox, "westBoundLongitude");
                    String maxLongitude = getChildValue(exGeographicBoundingBox, "eastBoundLongitude");
                    String minLatitude = getChildValue(exGeographicBoundingBox, "southBoundLatitude");
                    String maxLatitude = getChildValue(exGeographicBoundingBox, "northBoundLatitude");

                    for (bc = 0; bc < crsCount; bc++) {
                        crses[bc] = XMLUtils.getNodeValue((Node) crsNodes.get(bc));
                    }
                    Node style = getChild(layer, "Style"); //$NON-NLS-1$
                    String styleName = getChildValue(style, "Name"); //$NON-NLS-1$
                    WMSLayerInfo layerInfo = new WMSLayerInfo();
                    layerInfo.setLayerName(layerName);
                    layerInfo.setSrsArray(crses);
                    layerInfo.setStyleName(styleName);
                    // Bounds are passed in west, south, east, north order, with longitude first
                    // and no version-based swap, unlike parseBbox.
                    layerInfo.setBoundingBox(new GridBbox(Double.parseDouble(minLongitude), Double
                            .parseDouble(minLatitude), Double.parseDouble(maxLongitude), Double.parseDouble(maxLatitude)));

                    result.add(layerInfo);
                }
                return result;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Walks a fixed depth, Capability/Layer/Layer/Layer/Layer/Layer: the SRS list comes from the
    // second level, and result layers come only from the children of each fourth-level Layer.
    // Bounds come from LatLonBoundingBox through parseBbox.
    private static List parseNestedLayerInfos(String urlString, String charset) {
        List result = null;
        if (urlString == null) {
            return result;
        }
        try {
            URL url = new URL(urlString);
            String contents = XMLUtils.getRequestResult(url, charset);
            Document doc = XMLUtils.createDocument(contents, charset);
            Node root = getCapabilitiesRoot(doc);
            Node capabilites = getCapability(root);
            Node topLayer = getChild(capabilites, "Layer");
            Node secondLayer = getChild(topLayer, "Layer"); //$NON-NLS-1$
            List srsList = getChildren(secondLayer, "SRS"); //$NON-NLS-1$
            if (srsList != null) {
                int size = srsList.size();
                // The SRS values are collected once and the same array is passed to every layer
                // built below, so all results report the second level's SRS list.
                String[] srs = new String[size];
                Iterator iterator = srsList.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Node srsNode = (Node) iterator.next();
                    srs[index++] = XMLUtils.getNodeValue(srsNode);
                }

                Node thirdLayer = getChild(secondLayer, "Layer"); //$NON-NLS-1$
                List fouthLayers = getChildren(thirdLayer, "Layer"); //$NON-NLS-1$
                // With no Layer list under the third level, null is returned instead of an empty
                // list.
                if (fouthLayers == null) {
                    return null;
                }

                result = new ArrayList();
                Iterator fouthIterator = fouthLayers.iterator();
                while (fouthIterator.hasNext()) {
                    Node fourthLayer = (Node) fouthIterator.next();
                    List layers = getChildren(fourthLayer, "Layer");//$NON-NLS-1$
                    // A null child list for any fourth-level layer makes the whole call return
                    // null, so layers already added from earlier siblings are not returned.
                    if (layers == null) {
                        return null;
                    }
                    int length = layers.size();
                    for (int i = 0; i < length; i++) {
                        Node layer = (Node) layers.get(i);
                        String layerName = getChildValue(layer, "Name"); //$NON-NLS-1$
                        Node bbox = getChild(layer, "LatLonBoundingBox"); //$NON-NLS-1$
                        WMSLayerInfo layerInfo = new WMSLayerInfo();
                        if (srs != null) {
                            layerInfo.setSrsArray(srs);
                        }
                        layerInfo.setLayerName(layerName);
                        layerInfo.setLatlonBox(parseBbox(bbox));
                        result.add(layerInfo);
                    }
                }
                return result;
            } else {
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List getGeoWMSAbilities(String urlString) {
        // Defaults the charset to UTF-8.
        return getGeoWMSAbilities(urlString, "UTF-8"); //$NON-NLS-1$
    }

    /**
     * 获得当前服务支持的Layer信息集合。
     * 
     * @param urlString
     *            get capability时的url
     * @return 当前服务支持的Layer信息集合，<code>null</code>如果服务当前不可用。
     */
    public static List getGeoWMSAbilities(String urlString, String charset) {
        // Accepts either root name. For each child Layer of the top Layer it collects the layer's
        // own SRS elements, the first BoundingBox with its SRS or CRS attribute, the
        // LatLonBoundingBox and the first Style name. It returns null for a null URL or no Layer
        // list, and on errors it returns whatever was built before the failure.
        List result = null;
        if (urlString == null) {
            return result;
        }
        try {
            URL url = new URL(urlString);
            String contents = XMLUtils.getRequestResult(url, charset);
            Document doc = XMLUtils.createDocument(contents, charset);
            Node root = getCapabilitiesRoot(doc);
            Node capabilites = getCapability(root);
            Node abstractLayer = getChild(capabilites, "Layer"); //$NON-NLS-1$
            List layers = getChildren(abstractLayer, "Layer"); //$NON-NLS-1$
            if (layers != null) {
                result = new ArrayList();
                int length = layers.size();
                for (int i = 0; i < length; i++) {
                    Node layer = (Node) layers.get(i);
                    String layerName = getChildValue(layer, "Name"); //$NON-NLS-1$
                    String[] ss = null;
                    // Only SRS elements directly under this layer are read; unlike parseLayerInfos
                    // there is no fallback to the parent layer's list.
                    List srses = XMLUtils.getChildren(layer, "SRS"); //$NON-NLS-1$
                    if (srses != null) {
                        Iterator iterator = srses.iterator();
                        ss = new String[srses.size()];
                        int index = 0;
                        while (iterator.hasNext()) {
                            ss[index] = XMLUtils.getNodeValue((Node) iterator.next());
                            index++;
                        }
                    }
                    Node latlonBox = getChild(layer, "LatLonBoundingBox"); //$NON-NLS-1$
                    // Only the first BoundingBox is used, even when the layer lists one per
                    // reference system.
                    Node bbox = getChild(layer, "BoundingBox");// $NON-NLS-1$
                    Node style = getChild(layer, "Style"); //$NON-NLS-1$
                    String styleName = getChildValue(style, "Name"); //$NON-NLS-1$
                    WMSLayerInfo layerInfo = new WMSLayerInfo();
                    layerInfo.setLayerName(layerName);
                    layerInfo.setStyleName(styleName);
                    if (bbox != null) {
                        // Version 1.1.x names the reference system in an SRS attribute and 1.3.0
                        // in a CRS attribute, so SRS is tried first and CRS second.
                        String srs = getPropertyValue(bbox, "SRS"); //$NON-NLS-1$
                        if (srs == null) {
                            srs = getPropertyValue(bbox, "CRS"); //$NON-NLS-1$
                        }
                        layerInfo.setSrs(srs);
                        layerInfo.setBoundingBox(parseBbox(bbox));
                    }

                    // A missing or empty SRS list is not set, so the layer keeps whatever default
                    // WMSLayerInfo has.
                    if (ss != null && ss.length > 0) {
                        layerInfo.setSrsArray(ss);
                    }
                    // Both the BoundingBox and the LatLonBoundingBox go through parseBbox, so both
                    // get the same version-dependent axis handling.
                    if (latlonBox != null) {
                        layerInfo.setLatlonBox(parseBbox(latlonBox));
                    }

                    result.add(layerInfo);
                }
                return result;
            } else {
                return null;
            }

        } catch (Exception e) {
            // Errors go to CalraLiaUtil.handleError instead of being thrown, and any partial result
            // is still returned.
            CalraLiaUtil.handleError(e.getMessage(), e);
        }
        return result;
    }

    // Reads the minx, miny, maxx and maxy attributes of a box element. A missing or non-numeric
    // attribute makes Double.parseDouble throw, and the exception reaches the calling parser's
    // catch.
    private static GridBbox parseBbox(Node node) {
        GridBbox box = new GridBbox();
        // The version is compared as a double, so "2.1" and "2.2" take the swapped branch and
        // "2.0" takes the direct one.
        double v = GisManager.getDouble("geoserver.version"); //$NON-NLS-1$
        if (2.1 <= v) {
            // geoserver 2.1及以上版本轴顺序对调
            box.setMiny(Double.parseDouble(getPropertyValue(node, "minx")));
            box.setMinx(Double.parseDouble(getPropertyValue(node, "miny")));
            box.setMaxy(Double.parseDouble(getPropertyValue(node, "maxx")));
            box.setMaxx(Double.parseDouble(getPropertyValue(node, "maxy")));
        } else {
            box.setMinx(Double.parseDouble(getPropertyValue(node, "minx")));
            box.setMiny(Double.parseDouble(getPropertyValue(node, "miny")));
            box.setMaxx(Double.parseDouble(getPropertyValue(node, "maxx")));
            box.setMaxy(Double.parseDouble(getPropertyValue(node, "maxy")));
        }
        return box;
    }

    /**
     * 获得当前服务支持的指定图层信息。
     * 
     * @param layerName
     *            图层名称
     * @param server
     *            服务地址
     * @param type
     *            服务类型
     * @return 指定图层信息
     */
    public static WMSLayerInfo getLayerInfo(String layerName, String server, int type) {
        // Fetches the layer list for the server and returns the first entry whose name equals
        // layerName exactly, or null if none matches or no list could be fetched.
        String abilityServer = server;
        List infos = getWMSAbilities(type, abilityServer);
        if (infos == null && 1 == type) {
            // Only for type 1, a failed fetch (null list) is retried once against the server held
            // in the GeoServer.Tile default setting.
            abilityServer = GisManager.getDefaultSetting("GeoServer.Tile").toString();
            infos = getWMSAbilities(type, abilityServer);
        }
        WMSLayerInfo layerInfo = null;
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while (iterator.hasNext()) {
                WMSLayerInfo info = (WMSLayerInfo) iterator.next();
                // The comparison is case-sensitive, and the loop stops at the first match, so
                // among layers with a duplicate name the earliest one wins.
                if (info.getLayerName().equals(layerName)) {
                    layerInfo = info;
                    break;
                }
            }
        }
        return layerInfo;
    }

    public static List getWMSAbilities(int type, String server) {
        // Defaults the charset to UTF-8.
        return getWMSAbilities(type, server, "UTF-8");//$NON-NLS-1$
    }

    public static List getWMSAbilities(int type, String server, String charset) {
        // The server string is joined directly, so it must already end in "?" or "&"; "…/wms?"
        // becomes "…/wms?request=GetCapabilities".
        String url = server + "request=GetCapabilities";//$NON-NLS-1$
        // The type is reduced modulo 30 before dispatch, so 34 goes to parseLayerInfos, 31 and 30
        // go to getGeoWMSAbilities, and 33 goes to parseNestedLayerInfos. Remainders 2 and 5 to 29
        // fall through to null.
        type = type % 30;
        if (4 == type) {
            return parseLayerInfos(url, charset);
        } else if (1 == type || 0 == type || 30 == type) {
            return getGeoWMSAbilities(url, charset);
        } else if (3 == type) {
            return parseNestedLayerInfos(url, charset);
        }
        return null;
    }
}
