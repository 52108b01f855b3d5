/*
 * Holds the string constants used to build WMS requests and read capability documents: operation
 * names, protocol versions, query parameter keys, XML element names, CRS codes and whole-world
 * bounding boxes. Query strings are made of key=value pairs joined by the two separators.
 */
package calralia.wms.tile;

public class WmsParams {
    public static final String OP_GET_MAP = "GetMap"; //NOI18N
    public static final String OP_GET_CAPABILITIES = "GetCapabilities"; //NOI18N
    public static final String PARAM_SEPARATOR = "&"; //NOI18N
    public static final String KEY_VALUE_SEPARATOR = "="; //NOI18N
    public static final String VERSION_1_1_1 = "1.1.1"; //NOI18N
    public static final String VERSION_1_3_0 = "1.3.0"; //NOI18N
    /**
     * Parameter keys are lower-case, unlike the capitalised XML element names below.
     */
    public static final String PARAM_REQUEST = "request"; //NOI18N
    public static final String PARAM_VERSION = "version"; //NOI18N
    public static final String PARAM_TILED = "tiled"; //NOI18N
    public static final String ELEMENT_BOUNDING_BOX = "BoundingBox"; //NOI18N
    public static final String ELEMENT_STYLE = "Style"; //NOI18N
    public static final String ELEMENT_LAT_LON_BOUNDING_BOX = "LatLonBoundingBox"; //NOI18N
    public static final String ELEMENT_SRS = "SRS"; //NOI18N
    public static final String ELEMENT_LAYER = "Layer"; //NOI18N
    public static final String ELEMENT_SCALE_HINT = "ScaleHint"; //NOI18N
    public static final String ELEMENT_NAME = "Name"; //NOI18N
    public static final String ELEMENT_CRS = "CRS";
    public static final String PARAM_TRANSPARENT = "transparent"; //NOI18N
    public static final String PARAM_BGCOLOR = "bgcolor"; //NOI18N
    public static final String PARAM_PALETTE = "palette"; //NOI18N
    public static final String PARAM_SRS = "srs"; //NOI18N
    public static final String PARAM_LAYERS = "layers"; //NOI18N
    public static final String PARAM_STYLES = "styles"; //NOI18N
    public static final String PARAM_BBOX = "bbox"; //NOI18N
    public static final String PARAM_TILES_ORIGIN = "tilesorigin"; //NOI18N
    public static final String PARAM_HEIGHT = "height"; //NOI18N
    public static final String PARAM_WIDTH = "width"; //NOI18N
    public static final String PARAM_FORMAT = "format"; //NOI18N
    public static final String PARAM_EXCEPTIONS = "exceptions"; //NOI18N
    public static final String PARAM_VENDOR_PARAMETERS = "vendorparameters"; //NOI18N
    /**
     * CRS codes that appear as srs or CRS values.
     */
    public static final String CRS_EPSG_4326 = "EPSG:4326"; //NOI18N
    public static final String CRS_EPSG_4230 = "EPSG:4230"; //NOI18N
    public static final String CRS_EPSG_900913 = "EPSG:900913"; //NOI18N
    /**
     * Ordered minx,miny,maxx,maxy, in degrees, matching the 4326 grid.
     */
    public static final String WORLD_BBOX_GEOGRAPHIC = "-180,-90,180,90"; //NOI18N
    /**
     * The same order in metres; 20037508.34 is π times 6378137, half the equator of the sphere
     * that EPSG:900913 uses.
     */
    public static final String WORLD_BBOX_MERCATOR = "-20037508.34,-20037508.34,20037508.34,20037508.34"; //NOI18N
    public static final String MIME_IMAGE_PREFIX = "image/"; //NOI18N  eg. image/png image/gif ..
    
    // bbox attribute names
    public static final String BBOX_MIN_X = "minx"; //NOI18N
    public static final String BBOX_MIN_Y = "miny"; //NOI18N
    public static final String BBOX_MAX_X = "maxx"; //NOI18N
    public static final String BBOX_MAX_Y = "maxy"; //NOI18N
}
