/*
 * Holds the integer codes and string keys that the GIS code compares against. Map-server executor
 * types, query modes, spatial and attribute operators, GML geometry types and projection types are
 * ints. Configuration, cursor, action, print and layer names are strings. The int groups reuse the
 * same small numbers, so a value only has meaning inside the group its caller expects. The class
 * also holds coordinate reference systems as WKT text (Xian 1980 variants and a WGS 84 Mercator),
 * a list of raster formats and one background colour.
 */
package calralia.gis;

import java.awt.Color;

/**
 * Every member is static, so callers read values through the class name and never need an
 * instance.
 */
public class CalraLiaGisConst {
  /*******下面这些常量控制映射服务器类型******/
  /**Geoserver*/
  public static final int EXECUTOR_TYPE_GEOSERVER = 0;
  /**
   * The no-tile executor codes sit exactly 30 above their tiled counterparts: GeoServer 0 and 30,
   * MapInfo 3 and 33, ArcGIS 4 and 34.
   */
  public static final int EXECUTOR_TYPE_GEOSERVER_NOTILES = 30;

  /**Cached Geoserver with Geocache*/
  public static final int EXECUTOR_TYPE_GEOSERVER_CACHE = 1;
  /**MapInfo OGC*/
  public static final int EXECUTOR_TYPE_MAPINFO_OGC = 3;
  /**
   * 33 is MapInfo's tiled code 3 plus 30, following the same offset as the GeoServer pair.
   */
  public static final int EXECUTOR_TYPE_MAPINFO_NOTILES = 33;
  /**ArcGis OGC*/
  public static final int EXECUTOR_TYPE_ARCGIS_OGC = 4;
  /**
   * 34 is ArcGIS's tiled code 4 plus 30, matching the other no-tile codes.
   */
  public static final int EXECUTOR_TYPE_ARCGIS_NOTILES = 34;
	/**
	 * 40 stands outside the plus-30 pattern and does not collide with any other executor code
	 * here.
	 */
	public static final int EXECUTOR_TYPE_ARCGISCACHE = 40;
  /**OpenStreetMap*/
  public static final int EXECUTOR_TYPE_OPENSTREET = 5;
  /**GoogleMap*/
  public static final int EXECUTOR_TYPE_GOOGLEMAP = 6;
  /**Google Statellite Map*/
  public static final int EXECUTOR_TYPE_GOOGLESATELLITEMAP = 7;
  /**Google Label Map*/
  public static final int EXECUTOR_TYPE_GOOGLELABELMAP = 8;
  /**MapABC*/
  public static final int EXECUTOR_TYPE_MAPABC = 9;
  /**Google Terrain Map*/
  public static final int EXECUTOR_TYPE_GOOGLETERRAINMAP = 11;
  /**TianDiTu Map*/
  public static final int EXECUTOR_TYPE_TIANDITUMAP = 12;
  /**Bing Map*/
  public static final int EXECUTOR_TYPE_BINGMAP = 13;
  /**Baidu Map*/
  public static final int EXECUTOR_TYPE_BAIDUMAP = 14;

  /******下面这些常量用于不同种查询模式*****/
  /**查询模式0,按照其GmlType中的featureID查询）*/
  public static final int COMPARISON_QUERY_BY_FID = 0;
  /**查询模式1,按照查询条件为WFS的字段*/
  public static final int COMPARISON_QUERY_BY_SINGLEOPERATOR = 1;
  /**查询模式2，多个查询条件，多个条件关系类型为and*/
  public static final int COMPARISON_LOGIC_TYPE_MULTIOPERATORS_AND = 2;
  /**查询模式3，多个查询条件，多个条件关系类型为or*/
  public static final int COMPARISON_LOGIC_TYPE_MULTIOPERATORS_OR = 3;
  /**查询模式4，多个查询条件，多个条件关系类型为not*/
  public static final int COMPARISON_LOGIC_TYPE_MULTIOPERATORS_NOT = 4;

  /****图形间存在的空间关系****/
  /**相离，两个图形间不存在任何交叉点
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该完全与参数中的polygon完全不相交*/
  public static final int SPATIAL_OPERATOR_TYPE_DISJOINT = 0;
  /**相等，前后两个图形间存在相等的关系
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该与polygon完全相等*/
  public static final int SPATIAL_OPERATOR_TYPE_EQUALS = 1;
  /**邻近，两个图形间在指定的范围距离内
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该与polygon的距离distance都比较近*/
  public static final int SPATIAL_OPERATOR_TYPE_DWITHIN = 2;
  /**相交，两个图形间相互穿越分别在内外部的元素内部,有相交点
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该与polygon相交*/
  public static final int SPATIAL_OPERATOR_TYPE_INTERSECT = 3;
  /**接触，两个图形间的边界相连接，但内部不相交，没有相交的点
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该与polygon的边界接触，但是并不穿过边界*/
  public static final int SPATIAL_OPERATOR_TYPE_TOUCH = 4;
  /**交叉，一图形的边界穿过另外一图形的内部
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该与polygon的边界交叉,并穿过边界*/
  public static final int SPATIAL_OPERATOR_TYPE_CROSS = 5;
  /**在里面，两个图形间其中一个图形完全在另外一个图形的内部
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该完全在polygon内部，没有任何点超出到边界外部*/
  public static final int SPATIAL_OPERATOR_TYPE_WITHIN = 6;
  /**包含，两个图形间其中一个图形完全包含另外一个图形
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该完全包含polygon多边形的全部点*/
  public static final int SPATIAL_OPERATOR_TYPE_CONTAIN = 7;
  /**重叠，两个图形相互重叠,但任旧没有形成某一类图形
   * eg:geometryRef中传入: polygon
   * 表示查询结果中，所有的feature应该至少有一部分与polygon形成了重叠的部分*/
  public static final int SPATIAL_OPERATOR_TYPE_OVERLAP = 8;

  /****属性间存在的关系****/
  /**小于等于*/
  public static final int COMPARISON_OPERATOR_LESSOREQUAL = 0;
  /**小于*/
  public static final int COMPARISON_OPERATOR_LESS = 1;
  /**大于*/
  public static final int COMPARISON_OPERATOR_GREATER = 2;
  /**大于等于*/
  public static final int COMPARISON_OPERATOR_GREATEROREQUAL = 3;
  /**等于*/
  public static final int COMPARISON_OPERATOR_EQUAL = 4;
  /** like*/
  public static final int COMPARISON_OPERATOR_LIKE = 5;
  /** between*/
  public static final int COMPARISON_OPERATOR_BETWEEN = 6;
 
	/**
	 * The GML type codes 0 to 3 reuse values also held by the query-mode, spatial-operator and
	 * comparison-operator groups, so an int alone cannot tell which group it belongs to.
	 */
	public static final int GML_TYPE_POINT = 0;
  /**
   * The value 1 separates a set of points from a single point, which is 0.
   */
  public static final int GML_TYPE_POINTS = 1;
  public static final int GML_TYPE_LINE = 2;
  /**
   * 3 is the highest GML type code defined here.
   */
  public static final int GML_TYPE_POLYGON = 3;

  /** Request Timeout For URL(wfs request/wms request) */
  public static final String REQUIRE_TIMEOUT = "require.timeout";

  /** Horizontal extends setting of cache */
  public static final String CACHE_HORIZONTAL_EXTENDS = "horizontal.extends";

  /** Vertical extends setting of cache */
  public static final String CACHE_VERTICAL_EXTENDS = "vertical.extends";

  /** Synchronize map step */
  public static final int SYNCHRONIZE_STEP = 10;
  
  /**GIS投影变换类型(墨卡托投影变换类型)*/
  public static final int PROJECTIONTYPE_MERCATOR = 0;
  /**GIS投影变换类型(4326坐标系统)*/
  public static final int PROJECTIONTYPE_4326 = 1;
  
  /******Configuration mark keyword *******/
  /** 输出图片的默认路径*/
  public static final String OUTPUTIMAGE_PATH_DEFAULT = "outputimage_path_default";
  /** 瓦片缓冲池的上限*/
  public static final String TCACHE_UPLIMIT = "tchace.uplimit";
  
  //与地图组件相关的常量定义
  public static final String TILEMAP_LAYERNAME_GOOGLEMAPLAYER = "GoogleMapLayer";
  /**
   * The layer-name strings are matched as literal text, so any layer registered or looked up under
   * these names must use exactly these characters.
   */
  public static final String TILEMAP_LAYERNAME_GOOGLESTATELLITELAYER = "GoogleStatelliteLayer";
  public static final String TILEMAP_LAYERNAME_GOOGLETERRAINLAYER = "GoogleTerrainLayer";
  public static final String TILEMAP_LAYERNAME_OSMLAYER = "OpenStreetMapLayer";
  public static final String TILEMAP_LAYERNAME_MAPABC = "MapabcLayer";
  /**
   * This name contains a space and an exclamation mark, so it differs from the Yahoo driver key
   * "Yahoo!Map".
   */
  public static final String TILEMAP_LAYERNAME_YAHOOMAP = "Yahoo! map";
  /**
   * The tile.* keys name per-map display settings such as the grid colour, grid and centre-point
   * visibility, and tile tips.
   */
  public static final String TILEMAP_GRID_COLOR = "tile.grid.color";
  public static final String TILEMAP_GRID_VISIBLE = "tile.grid.visible";
  public static final String TILEMAP_CENTERPOINT_VISIBLE = "tile.centerpoint.visible";
  public static final String TILEMAP_GRID_TILETIPS_VISIBLE = "tile.grid.tiletips.visible";
  public static final String TILEMAP_GRID_TILETIPS_COLOR = "tile.grid.tiletips.color";
	/**
	 * Holds the key text "vampire.delay", not a delay value; the delay itself is read from
	 * configuration under this key.
	 */
	public static final String TILEMAP_VAMPIRE_DELAY = "vampire.delay";
  /**
   * The key "localecache" is only a configuration name and carries no value of its own.
   */
  public static final String TILEMAP_LOCALE_FLAG = "localecache";
  
  /**默认的位图输出的服务*/
  public static final String DEFAULT_DATABOX_OUTPUTSETTING = "default.outputsetting";
  /**默认小数点后面保留的位数*/
  public static final String DECIMAL_PRECISION = "decimal.precision";
  
  //支持Geoserver类型
  public static final String MAPDRIVER_GEOSERVER_NOTILE = "Geoserver.no.Tile";
  /**
   * The capitalisation "GeoServer" here differs from "Geoserver" in MAPDRIVER_GEOSERVER_NOTILE, so
   * case-sensitive comparisons treat them as unrelated text.
   */
  public static final String MAPDRIVER_GEOSERVER = "GeoServer.Tile";
  public static final String MAPDRIVER_GEOSERVER_CACHE = "GeoServer.cached";
  /**
   * The MapAbc driver name is distinct from the layer name "MapabcLayer".
   */
  public static final String MAPDRIVER_MAPABC = "MapAbc";
  
  /**
   * Begins with "/" and ends with "?", so it can follow a host and port and be followed directly
   * by WMS query parameters.
   */
  public static final String MAPDRIVER_GEOSERVER_POSTFIX = "/geoserver/wms?";
  /**
   * Same form as the plain GeoServer postfix, but the path goes through the gwc service segment to
   * reach the cached WMS endpoint.
   */
  public static final String MAPDRIVER_GEOSERVER_CACHE_POSTFIX = "/geoserver/gwc/service/wms?";
  
  //WFS查询相关
  public static final String WFSQUERY_SERVER_URL = "wfs.url";
  /**
   * Paired with wfs.url: one key supplies the WFS server address and the other the layer queried
   * on it.
   */
  public static final String WFSQUERY_LAYER_NAME = "wfs.layername";
  
  //支持ARCGIS类型
  public static final String MAPDRIVER_ARCGIS = "ArcGis";
  //支持ARCGIS类型，无瓦片(wms)
  public static final String MAPDRIVER_ARCGIS_NOTILE = "ArcGis.no.Tile";
  //支持MAPINFO类型
  public static final String MAPDRIVER_MAPINFO = "MapXtreme";
  //支持MAPINFO类型，无瓦片(wms)
  public static final String MAPDRIVER_MAPINFO_NOTILE = "MapXtreme.no.Tile";
  //支持GoogleMap类型
  public static final String MAPDRIVER_GOOGLE_MAP = "GoogleMap";

  /**
   * The Google drivers differ in their suffix (.Terrain, .Statellite, .Label) and must match
   * configured text exactly as written.
   */
  public static final String MAPDRIVER_GOOGLE_MAP_TERRAIN = "GoogleMap.Terrain";
  public static final String MAPDRIVER_GOOGLE_SATELLITE = "Google.Statellite";
  public static final String MAPDRIVER_GOOGLE_LABEL = "Google.Label";
  /**
   * The two driver keys below are lowercase, unlike most other driver names here.
   */
  public static final String MAPDRIVER_TIANDITU = "tianditu";
  public static final String MAPDRIVER_BAIDUMAP = "baidumap";
  /**
   * This is a configuration key whose value supplies the Baidu map version; it is not itself a
   * version.
   */
  public static final String BAIDUMAP_VERSION = "baiduversion";
  //支持 OpenStreetMap类型
  public static final String MAPDRIVER_OSM = "OpenStreetMap";
  //雅虎地图
  public static final String MAPDRIVER_YAHOOMAP = "Yahoo!Map";
  
  //微软Bing地图
  public static final String MAPDRIVER_BINGMAP = "Bing.Map";
  
  /**
   * The array is final but its elements are not, so any code can overwrite an entry and every
   * reader will see the change. Both "jpeg" and "jpg" are listed.
   */
  public static final String[] RASTER_FORMAT = { "jpeg", "jpg", "png", "gif",
    "bmp" };
  /**
   * Built with Color(int), so alpha is fully opaque and the red, green and blue components are
   * 0x99, 0xb3 and 0xcc (153, 179, 204).
   */
  public static final Color GOOGLE_COLOR = new Color(0x99b3cc);
  /**
   * The googlemap.* keys supply per-variant version strings and a locale from configuration.
   */
  public static final String GOOGLEMAP_VERSION = "googlemap.version";
  public static final String GOOGLEMAP_STATELITE_VERSION = "googlemap.statelite.version";
  public static final String GOOGLEMAP_TERRAIN_VERSION = "googlemap.terrain.version";
  public static final String GOOGLEMAP_LOCALE = "googlemap.locale";

  /**
   * Holds the locale key for the Bing map, parallel to googlemap.locale.
   */
  public static final String BINGMAP_LOCALE = "bingmap.locale";

  //地图窗口的宽高阈值
  public static final String MAPWINDOW_THRESHOLD_WIDTH = "map.window.threshold.width";
  /**
   * Width and height thresholds for the map window are read under two separate keys.
   */
  public static final String MAPWINDOW_THRESHOLD_HEIGHT = "map.window.threshold.height";
  /**
   * Names the layer that the overview map watches.
   */
  public static final String MAPOVERVIEW_MONITOR_LAYER = "map.overview.monitorlayer";
  //连线宽度相关的属性
  public static final String LINK_KEEP_WIDTH = "link.keepwidth";
  /**
   * Read together with link.keepwidth to decide how the width of a link line is handled.
   */
  public static final String LINK_ORIGINAL_WIDTH = "link.originalwidth";
  
  /******下面这些常量用于坐标系的表示******/
  //西安80的地理坐标系
  public static final String XIAN = "GEOGCS[\"Xian 1980\",DATUM[\"Xian_1980\",SPHEROID[\"Xian 1980\", 6378140.0, 298.257, AUTHORITY[\"EPSG\",\"7049\"]],AUTHORITY[\"EPSG\",\"6610\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Lon\", EAST],AXIS[\"Lat\", NORTH],AUTHORITY[\"EPSG\",\"4610\"]]";
  //西安80高斯克吕格投影20带
  public static final String XIAN_ZONE20 = "PROJCS[\"Xian 1980 / Gauss-Kruger zone 20\",GEOGCS[\"Xian 1980\",DATUM[\"Xian_1980\",SPHEROID[\"Xian 1980\", 6378140.0, 298.257, AUTHORITY[\"EPSG\",\"7049\"]],AUTHORITY[\"EPSG\",\"6610\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Lon\", EAST],AXIS[\"Lat\", NORTH],AUTHORITY[\"EPSG\",\"4610\"]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"central_meridian\", 117.0],PARAMETER[\"latitude_of_origin\", 0.0],PARAMETER[\"scale_factor\", 1.0],PARAMETER[\"false_easting\", 20500000.0],PARAMETER[\"false_northing\", 0.0],UNIT[\"m\", 1.0], AXIS[\"x\", EAST],AXIS[\"y\", NORTH],AUTHORITY[\"EPSG\",\"2334\"]]";
  /**
   * Xian 1980 geographic datum with an Albers equal-area projection: central meridian 105,
   * standard parallels 25 and 47, and no false offsets.
   */
  public static final String Albers_Conic_Equal_Area = "PROJCS[\"Xian 1980 / Albers Conic Equal Area\",GEOGCS[\"Xian 1980\",DATUM[\"Xian_1980\",SPHEROID[\"Xian 1980\", 6378140.0, 298.257, AUTHORITY[\"EPSG\",\"7049\"]],AUTHORITY[\"EPSG\",\"6610\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Lon\", EAST],AXIS[\"Lat\", NORTH],AUTHORITY[\"EPSG\",\"4610\"]],PROJECTION[\"Albers_Conic_Equal_Area\"],PARAMETER[\"central_meridian\", 105.0],PARAMETER[\"latitude_of_origin\", 0.0],PARAMETER[\"standard_parallel_1\", 25.0],PARAMETER[\"standard_parallel_2\", 47.0],PARAMETER[\"false_easting\", 0.0],PARAMETER[\"false_northing\", 0.0],UNIT[\"m\", 1.0], AXIS[\"x\", EAST],AXIS[\"y\", NORTH]]";
  /**
   * Orthographic projection on a sphere, because semi_major equals semi_minor (6378137), centred
   * on meridian 110 with a false easting of 20500000.
   */
  public static final String ORTHOGONIC = "PROJCS[\"Xian 1980 / Orthogonic\",GEOGCS[\"Xian 1980\",DATUM[\"Xian_1980\",SPHEROID[\"Xian 1980\", 6378140.0, 298.257, AUTHORITY[\"EPSG\",\"7049\"]],AUTHORITY[\"EPSG\",\"6610\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Lon\", EAST],AXIS[\"Lat\", NORTH],AUTHORITY[\"EPSG\",\"4610\"]],PROJECTION[\"Orthographic\"],PARAMETER[\"semi_major\", 6378137.0],PARAMETER[\"semi_minor\", 6378137.0],PARAMETER[\"central_meridian\", 110.0],PARAMETER[\"latitude_of_origin\", 0.0],PARAMETER[\"scale_factor\", 1.0],PARAMETER[\"false_easting\", 20500000.0],PARAMETER[\"false_northing\", 0.0],UNIT[\"m\", 1.0], AXIS[\"x\", EAST],AXIS[\"y\", NORTH],AUTHORITY[\"EPSG\",\"2334\"]]";
  /**
   * WGS 84 ellipsoid with a Mercator_1SP projection: central meridian 0, scale 1 and no false
   * easting or northing, so the metre origin lies where the equator crosses Greenwich.
   */
  public static final String MERCATOR = "PROJCS[\"WGS84 / Simple Mercator\",GEOGCS[\"WGS 84\", DATUM[\"WGS_1984\",SPHEROID[\"WGS_1984\", 6378137.0, 298.257223563]],PRIMEM[\"Greenwich\", 0.0],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Lon\", EAST], AXIS[\"Lat\", NORTH]],PROJECTION[\"Mercator_1SP\"], PARAMETER[\"central_meridian\", 0.0], PARAMETER[\"scale_factor\", 1.0], PARAMETER[\"false_easting\", 0.0],PARAMETER[\"false_northing\", 0.0],UNIT[\"m\", 1.0],AXIS[\"x\", EAST],AXIS[\"y\", NORTH],AUTHORITY[\"EPSG\",\"41001\"]]";
  /******下面这些常量用于定义BufferSize******/
	//Scale中的缓存影像的空间范围
  public static final String EASTLONGITUDE = "eastlongitude";
  /**
   * The four bounds keys together give the longitude and latitude extent of a cached image.
   */
  public static final String WESTLONGITUDE = "westlongitude";
  public static final String NORTHLATITUDE = "northlatitude";
  public static final String SOUTHLATITUDE = "southlatitude";
	
	//缓冲区的限制
  public static final String BUFFER_BLOCK_LIMIT = "buffer_block_limit";
	
  /******下面这些常量用于表示现在的模式******/
  //gis的服务器网络视图的范围属性常量
  public static final String NETWORK_VIEWPORT = "viewport";
  //gis的图片生成距离
  public static final String DISTANCE = "distance";
  //没有地图的情况下矢量图显示的颜色
  public static final String NO_MAP = "nomap";

  //Overview中的属性设置:元素的缩小比例
  public static final String OVERVIEW_SETTING_WITHELEMENTS = "gis.overview.setting";

  //Overview元素缩率系数
  public static double OVERVIEW_ELEMENT_SCALE = 3;

  //拖拽图片时图片随着鼠标移动的范围
  public static final String GRAB_BUFFER = "grab_buffer";

  /**
   * Distance Mark color attribute.
   */
  public static final String DISTANCE_MARK_COLOR = "distance.mark.color";

  /**
   * ZoomBack 的存储限制次数
   */
  public static final String BACKANDFORWARDLIMIT = "zoombackforwardlimit";

    /**异步处理的数量*/
  public static final String ASYNCHRONIZE_NUM = "asynchronize_num";
  
  /**放大镜是否在各种操作中实时刷新**/
  public static final String MAGNIFIER_REALTIME_UPDATE = "magnifier.realtime.update";
  
  /**缩小时的步长比例*/
  public static double ZOOMOUT_STEP_SCALE = 50;
  
  //带有比例尺指示的刻度颜色.
  public static final String SCALEBAR_COLOR = "scalebar_color";
  
  //带有比例尺指示的刻度上的颜色
  public static final String SCALEBAR_MARK_COLOR = "scalebar_mark_color";
  
  //带有比例尺指示的刻度上的字体
  public static final String SCALEBAR_MARK_FONT = "scalebar_mark_font";
  
  /*******************下面是GIS相关的属性key常量设置***************/
  /**
   * ProviderItem的FeatureId的关键字.
   */
  public static final String FEATURE_ID = "feature_id";

  /**
   * ProviderItem的地理坐标元素的关键字(Element).
   */
  public static final String ELEMENT_GEOCOORDINATE = "element.geocoordinates";

  /**
   * ProviderItem的地理坐标的关键字.
   */
  public static final String GEOCOORDINATE = "geocoordinates";

  /**
   * ProviderItem对应的Shape的绑定边界.
   */
  public static final String SHAPE_BOUNDS = "shape_bounds";
  /**
   * 经度.
   */
  public static final String LONGITUDE = "longitude";

  /**
   * 纬度.
   */
  public static final String LATITUDE = "latitude";

  /**
   * 比例尺常量.
   */
  public static final String SCALE= "GisScale";
  /**
   * 瓦片地图缩放级别.
   */
  public static final String ZOOMLEVEL= "ZoomLevel";
  
  /**
   * 拖拽按钮的光标放开的类型.
   */
  public static final String PAN_CURSOR_RELEASE = "pan_release";
  /**
   * 拖拽按钮光标时候的属性样式.
   */
  public static final String PAN_CURSOR_PRESSED = "pan_pressed";
  /**
   * 放大按钮的属性样式.
   */
  public static final String ZOOMIN_CURSOR = "zoomin";
  /**
   * 缩小按钮的属性样式.
   */
  public static final String ZOOMOUT_CURSOR = "zoomout";

  /**
   * 重置按钮的属性样式.
   */
  public static final String RESET_CURSOR = "reset";

  /**
   * 查询按钮的属性样式.
   */
  public static final String QUERY_CURSOR = "query";

  /**
   * SubLayer的名称属性样式.
   */
  public static final String LAYER_NAME = "Layer Name:";

  /**
   * 显示区域的比例尺.
   */
  public static final String VISIBLE_SCALE = "visible_scale";

  /**
   * BackGround Image以作为标识
   */
  public static final String LABEL_IMAGE = "label_image";

  /**
   * 选中Feature的形状
   */
  public static final String SELECTEDFEATURE_SHAPE = "calralia.selectedfeature.shape";

  /**缩放到上一个的时候异常信息提示*/
  public static final String ERROR_ZOOMBACK = "error_zoomback";

  /**异常记录表格GIS地图异常处理时，发生异常的信息**/
  public static final String ERROR_NOIMAGELAYER = "error_noimagelayer";
  
  /*****定义一些Action标识的常量******/
  public static final String TOOLBAR_GISEDIT = "GisEdit";
  
  /**
   * The action and toolbar identifiers below are plain strings, so two controls sharing one
   * identifier would be indistinguishable to any lookup by name.
   */
  public static final String TOOLBAR_TILECLIENT = "TileGisClientToolbar";
  public static final String ACTIONBUTTON_DISTANCE = "GisDistanceButton";
  public static final String ACTIONBUTTON_OUTPUTIMAGE = "GisOutputImageButton";
  public static final String ACTIONBUTTON_LOUPE = "GisLoupe";
  /**
   * The two popup keys name menus shown after a distance measurement and after a match.
   */
  public static final String POPUP_AFTER_MEASURINGDISTANCE = "popup.after.measuringdistance";
  public static final String POPUP_AFTER_MATCHING = "popup.after.matching";
  /**
   * The OK and Cancel identifiers are lowercase single words, unlike the Gis-prefixed buttons.
   */
  public static final String ACTIONBUTTON_OK = "ok";
	public static final String ACTIONBUTTON_CANCEL = "cancel";
  
  /**Printer 相关的常量定义*/
  public static final String ACTIONBUTTON_PRINT = "GisPrintButton";
  /**
   * Print and print preview use separate identifiers so that each can have its own button.
   */
  public static final String ACTIONBUTTON_PRINT_PREVIEW = "GisPrintPreviewButton";
  
  /**
   * The map navigation buttons all share the "Gis" prefix followed by the action name.
   */
  public static final String ACTIONBUTTON_ZOOMIN = "GisZoomin";
  public static final String ACTIONBUTTON_ZOOMINBYRECTANGLE = "GisZoominByRectangle";
  public static final String ACTIONBUTTON_ZOOMOUT = "GisZoomout";
  public static final String ACTIONBUTTON_PAN = "GisPan";
  public static final String ACTIONBUTTON_RESET = "GisReset";
  public static final String ACTIONBUTTON_OVERVIEW = "GisOverview";
  public static final String ACTIONBUTTON_QUERY = "GisQuery";
  /**
   * ZOOMBACK pairs with the zoombackforwardlimit key, which caps how many steps are stored.
   */
  public static final String ACTIONBUTTON_ZOOMBACK = "GisZoomback";
  public static final String ACTIONBUTTON_REVISE = "GisRevise";
  public static final String ACTIONBUTTON_MATCH = "GisMatch";
  public static final String ACTIONBUTTON_DEFAULT = "GisDefault";
  
  /**
   * The print panel and preview keys name the printing views; page layout and page matrix name
   * their settings.
   */
  public static final String PRINT_PANEL = "PrintPanel";
  public static final String PRINT_PREVIEW = "PrintPreview";
  public static final String PRINT_PAGE_LAYOUT = "pagelayout";
  public static final String PRINT_PAGE_MATRIX = "pageMatrix";
  /**
   * The two orientation strings are capitalised and are compared as written.
   */
  public static final String PRINT_PORTRAIT = "Portrait";
  public static final String PRINT_LANDSCAPE = "Landscape";
  
  /**
   * Generic row and column keys, with no prefix to keep them apart from other keys that use the
   * same words.
   */
  public static final String ROW = "row";
  public static final String COLUMN = "column";

  /** 可视区域的视图 */
  public static final String CLIENTPROPERTY_VIEWPORT = "viewport";
  
  /**
   * These geometry names follow the OGC simple-features type names and are case-sensitive.
   */
  public static final String GEOMETRY_TYPE_POINT = "Point";
  public static final String GEOMETRY_TYPE_MULTILINE = "MultiLineString";

  /**
   * No single line or single polygon name is defined here, only the multi forms.
   */
  public static final String GEOMETRY_TYPE_MULTIPOLYGON = "MultiPolygon";
  /**
   * Key under which an image corrector is stored.
   */
  public static final String IMAGECORRECTOR = "imagecorrector";
  
  /**分别对应厘米,米,千米,英尺,英里*/
  public static final String UNIT_CENTIMETER = "centimeter";
  /**
   * The unit keys are lowercase English words, and feet uses the plural form.
   */
  public static final String UNIT_METER = "meter";
  public static final String UNIT_KILOMETER = "kilometer";
  public static final String UNIT_FEET = "feet";
  public static final String UNIT_MILE = "mile";
  /**
   * 形状对象的原始值，真实值，原值作为计算的依据
   */
  public static final String ORIGINAL_SHAPE = "gis_original_shape";

  /**
   * 同步缩放级别的标记
   */
  public static final String MARK_SYNCHORNIZE_ZOOM = "-calralia.gis.level-";
  
  /**初始化过程中失败**/
  public static final String NOT_READY_INFO = "not_ready_info";

  /**
   * Controls whether a tip is shown when the map is invalidated.
   */
  public static final String INVALIDATE_TIPS_SHOW = "invalidate.tip.show";
  /** 网格相关 */
  public static final String GRIDLAYER_VISIBLE = "grid.visible";

  /**
   * The grid.* keys configure the grid layer: visibility, stroke, colour and the number of
   * horizontal and vertical lines.
   */
  public static final String GRIDLAYER_STROKE = "grid.stroke";

  public static final String GRIDLAYER_COLOR = "grid.color";

  public static final String GRIDLAYER_HORIZONTAL_NUM = "grid.horizontal.num";

  public static final String GRIDLAYER_VERTICAL_NUM = "grid.vertical.num";
  
  /**
   * Precision used when deciding whether grid marks are visible.
   */
  public static final String GRID_VISIBLE_PRECISION = "grid.visible.precision";
  //GIS地图中的网格字体
  public static final String GRID_MARK_FONT = "grid_mark_font";

  /**
   * Keys for switches: a separate default mode, mouse-wheel zoom, and showing the selection area.
   */
  public static final String USE_SEPERATE_DEFAULT_MODE = "use.seperate.default.mode";
  
  public static final String ENABLE_WHEEL_ZOOM = "enable.wheel.zoom";
  
  /**
   * Chooses whether the rectangle being selected is drawn on the map.
   */
  public static final String SHOW_SELECTION_AREA = "show.selection.area";
  //地图视图Feature定位以后，设置是否使用filter的方式进行
  public static final String LOCATE_WITH_FILTER = "locate.with.filter";
  
  /**GeoObject 的规则配置*/
  public static final String OPTIMIZE_GEOMETRY = "optimize.gepmetry";
  /**
   * Key for the distance setting used when geometry optimisation is on; its spelling must match
   * the configuration text exactly.
   */
  public static final String OPTIMIZE_GEOMETRY_DISTANCE = "optimize.gepmetry.distance";
  
  /**
   * Key whose value gives the GeoServer version.
   */
  public static final String GEOSERVER_VERSION = "geoserver.version";
  
  /**********GeoCacheClient相关的设置********/
  public static final String CACHE_TIMES = "cache.times";
  /**
   * The cache client keys control the number of caching passes, failure and full-info export, and
   * whether progress is shown.
   */
  public static final String EXPORT_CACHE_FAILURE_INFO = "export.cache.failure.info";
  public static final String EXPORT_ALL_CACHE_INFO = "export.all.cache.info";
  public static final String SHOW_CACHE_PROGRESS = "show.cache.progress";
	

}
