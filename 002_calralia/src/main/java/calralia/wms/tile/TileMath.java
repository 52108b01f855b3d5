/*
 * Converts between geographic coordinates, world pixel positions and tile indices for two
 * projections. Web Mercator (PROJECTIONTYPE_MERCATOR) uses a square world whose pixel y grows
 * southward from the top edge. The geographic grid (PROJECTIONTYPE_4326) uses a world twice as
 * wide as it is tall, and its pixel y grows northward from -90, which is why several methods flip
 * y in the 4326 case. Most public methods that take a projection type branch to a Mercator helper
 * or a grid helper. Three static arrays cache per-zoom values for zooms 0 to 21, and loading the
 * class runs a permission check that can end the process.
 */
package calralia.wms.tile;

import static calralia.gis.CalraLiaGisConst.PROJECTIONTYPE_4326;
import static calralia.gis.CalraLiaGisConst.PROJECTIONTYPE_MERCATOR;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.log;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import calralia.GeoCoordinate;
import calralia.CalraLiaUtil;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.map.MapRenderer;

public class TileMath {
    static {
        // Runs once, when the class is first loaded: without GIS permission a modal dialog is
        // shown and the JVM exits with status 0, so none of the methods below can be reached.
        if(!CalraLiaUtil.isPermissionGIS()){
            JOptionPane.showMessageDialog(null, "You don't have the permission to use GIS development kits, and the system will exit.");
            System.exit(0);
        }
    }
    /**
     * WGS84 equatorial radius in metres.
     */
    private static final int EARTH_RADIUS_M = 6378137;
    /**
     * Latitudes where the square Mercator world ends; latToPixelY clamps to this range so that the
     * log in its formula stays finite.
     */
    private static final double MERCATOR_MIN_LAT = -85.05112878;
    private static final double MERCATOR_MAX_LAT = 85.05112878;
    /**
     * Grid origin and bounds: pixel 0 of the geographic grid sits at MIN_LAT and MIN_LON, and
     * MIN_LON/MAX_LON also clamp Mercator longitudes.
     */
    private static final double MIN_LAT = -90;
    private static final double MAX_LAT = 90;
    private static final double MIN_LON = -180;
    private static final double MAX_LON = 180;

    private static double metersPerPixel(int zoom, double latitude) {
        return Math.cos(latitude * Math.PI / 180) * 2 * Math.PI * EARTH_RADIUS_M / (256 * Math.pow(2, zoom));
    }

    private static Dimension getTileSizeAtZoom(int zoom) {
        return scaleDimension(zoom, 256, 256);
    }

    /**
     * Multiplies both sides by 2^zoom and truncates to int; for example, zoom 2 with 256×256 gives
     * 1024×1024.
     */
    private static Dimension scaleDimension(int zoom, int w, int h) {
        double scaledw = w * Math.pow(2, zoom);
        double scaledh = h * Math.pow(2, zoom);
        return new Dimension((int) scaledw, (int) scaledh);
    }

    /**
     * Mercator column: the clamped, rounded pixel x is divided by tileSize and floored. The
     * two-argument lonToTileX uses the linear grid formula instead.
     */
    public static int lonToTileX(double lng, int zoom, int tileSize) {
        return (int) (floor((double) lonToPixelX(lng, zoom, tileSize) / tileSize));
    }

    /**
     * Mercator row for 256-pixel tiles, computed through latToPixelY.
     */
    public static int latToTileY(double lat, int zoom) {
        return latToTileY(lat, zoom, 256);
    }

    /**
     * Builds one base-4 digit per zoom level, from the highest bit down, where the x bit adds 1
     * and the y bit adds 2. For example, x=3, y=5, zoom 3 gives "213", and zoom 0 gives an empty
     * key.
     */
    public static String toQuadKey(int x, int y, int zoom) {
        String quadkey = "";
        for (int i = zoom; i > 0; i--) {
            int digit = 0;
            int mask = 1 << (i - 1);
            if ((x & mask) != 0) {
                digit++;
            }
            if ((y & mask) != 0) {
                digit++;
                digit++;
            }
            quadkey += digit;
        }
        return quadkey;
    }

    /**
     * Inverse of toQuadKey: the first character sets the highest bit. Characters other than 0 to 3
     * add no bits, so "213" gives (3,5).
     */
    public static Point2D quadKeyToTileXY(String quadkey) {
        int tileX = 0;
        int tileY = 0;
        int n = quadkey.length();
        for (int i = n; i > 0; i--) {
            int mask = 1 << (i - 1);
            switch (quadkey.charAt(n - i)) {
            case '0':
                break;

            case '1':
                tileX |= mask;
                break;

            case '2':
                tileY |= mask;
                break;

            case '3':
                tileX |= mask;
                tileY |= mask;
                break;
            }
        }
        return new Point2D.Double(tileX, tileY);
    }

    /**
     * Counts tiles per axis. For 4326 the grid is 2^(zoom+1) columns by 2^zoom rows, so zoom 2
     * gives 8×4; any other projection gives a 2^zoom square.
     */
    public static Dimension gridSizeAtZoom(int zoom, int projectionType){
        if(PROJECTIONTYPE_4326 == projectionType){
            double mapSize = pow(2, zoom);
            return new Dimension((int)(2 * mapSize), (int)mapSize);
        }else{
            int mapSize = (int) pow(2,zoom);
            return new Dimension(mapSize, mapSize);
        }
    }

    public static Dimension mapSizeAtZoom(int zoom, int projectionType) {
        return mapSizeForProjection(zoom, projectionType, 256, 256);
    }
    
    /**
     * A Mercator world is square, with side tileHeight·2^zoom. Every other projection gets the 2:1
     * geographic size.
     */
    public static Dimension mapSizeForProjection(int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_MERCATOR == projectionType) {
            return scaleDimension(zoom, tileHeight, tileHeight);
        }
        return geographicMapSize(zoom, tileWidth, tileHeight);
    }

    /**
     * Maps longitude linearly across a world 256<<zoom pixels wide, adding 0.5 to round and
     * clamping to the last pixel. For example, lon 0 at zoom 1 gives x=0.5, mapSize 512 and pixel
     * 256.
     */
    private static int lonToPixelX(double longitude, int zoom, int tileSize) {
        double x = (clamp(longitude, MIN_LON, MAX_LON) + 180) / 360;
        int mapSize = mapPixelSize(zoom);
        return (int) floor(clamp((x * mapSize + 0.5), 0, mapSize - 1));
    }

    /**
     * Spherical Mercator y as a fraction from the top edge. For example, lat 0 gives sin 0, log 1
     * = 0 and y 0.5, which is pixel floor(128.5)=128 at zoom 0.
     */
    private static int latToPixelY(double latitude, int zoom, int tileSize) {
        double sinLatitude = sin(clamp(latitude, MERCATOR_MIN_LAT, MERCATOR_MAX_LAT) * PI / 180);
        double y = 0.5 - log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI);
        int mapSize = mapPixelSize(zoom);
        return (int) floor(clamp((y * mapSize + 0.5), 0, mapSize - 1));
    }

    /** map 世界尺寸转换成对应的tileX, longitude从最左边(-180)到最右边180 */
    public static int mercatorLonToTileX(double lng, int zoom) {
        return lonToTileX(lng, zoom, 256);
    }

    /**
     * The integer pixel is divided by tileSize with int division, counting rows from the north
     * edge; lat 0 at zoom 1 gives pixel 256, which is row 1.
     */
    public static int latToTileY(double lat, int zoom, int tileSize) {
        return (int) (floor(latToPixelY(lat, zoom, tileSize) / tileSize));
    }

    /**
     * Assumes 2^zoom columns across 360°; tileX 1 at zoom 1 gives lon 0.
     */
    public static double tileXToLon(int tileX, int zoom) {
        return (double) tileX / pow(2, zoom) * 360 - 180;
    }

    private static Tile createMercatorTile(int zoom, GeoCoordinate geo) {
        return createMercatorTile(zoom, geo, 256, 256);
    }
    
    private static Tile createMercatorTile(int zoom, GeoCoordinate geo, int tileWidth, int tileHeight) {
        int col = mercatorLonToTileX(geo.getLongitude(), zoom);
        int row = latToTileY(geo.getLatitude(), zoom);
        return new Tile(zoom, row, col, tileWidth, tileHeight);
    }

    /**
     * Sets the tile's top-left corner at width·col and height·row, so rows grow downward as in
     * Mercator; the tile is modified in place.
     */
    public static void computePixelBounds(Tile tile) {
        double startX = tile.getWidth() * tile.getTileColIndex();
        double startY = tile.getHeight() * tile.getTileRowIndex();
        tile.setPixelsBounds(new Rectangle2D.Double(startX, startY, tile.getWidth(), tile.getHeight()));
    }

    private static Point2D geoToPixel(GeoCoordinate geo, int zoom) {
        return latLonToPixel(geo.getLatitude(), geo.getLongitude(), zoom);
    }
    
    private static Point2D geoToPixel(GeoCoordinate geo, int zoom, int tileWidth, int tileHeight) {
        return latLonToPixel(geo.getLatitude(), geo.getLongitude(), zoom, tileWidth, tileHeight);
    }

    private static Point2D latLonToPixel(double lat, double lon, int zoom) {
        return latLonToPixel(lat, lon, zoom, 256, 256);
    }
    
    private static Point2D latLonToPixel(double lat, double lon, int zoom, int tileWidth, int tileHeight) {
        double x = lonToPixelX(lon, zoom, tileWidth);
        double y = latToPixelY(lat, zoom, tileHeight);
        return new Point2D.Double(x, y);
    }

    private static GeoCoordinate pixelToGeo(Point2D startPixel, int zoom) {
        return mercatorPixelToGeo(startPixel.getX(), startPixel.getY(), zoom);
    }

    private static GeoCoordinate mercatorPixelToGeo(double x, double y, int zoom) {
        return pixelToGeo(x, y, zoom, 256, 256);
    }
    
    /**
     * Inverse Mercator: x and y are clamped into the world first. For example, y=0 at zoom 0 gives
     * about 85.05 north, and (128,128) gives lon 0, lat 0.
     */
    private static GeoCoordinate pixelToGeo(double x, double y, int zoom, int tileWidth, int tileHeight) {
        double mapSize = mapPixelSize(zoom);
        double xGeo = clamp(x, 0, mapSize - 1) / mapSize - 0.5;
        double yGeo = 90 - 360 * Math.atan(Math.exp(-(0.5 - (clamp(y, 0, mapSize - 1) / mapSize)) * 2 * Math.PI)) / Math.PI;
        return new GeoCoordinate(xGeo * 360, yGeo);
    }

    private static double clamp(double value, double min, double max) {
        return min(max(value, min), max);
    }

    /**
     * Public Mercator inverse for 256-pixel tiles, using the same formula as the private
     * five-argument form.
     */
    public static GeoCoordinate pixelToGeo(double x, double y, int zoom){
        double mapSize = mapPixelSize(zoom);
        double xGeo = clamp(x, 0, mapSize - 1) / mapSize - 0.5;
        double yGeo = 90 - 360 * Math.atan(Math.exp(-(0.5 - (clamp(y, 0, mapSize - 1) / mapSize)) * 2 * Math.PI)) / Math.PI;
        return new GeoCoordinate(xGeo * 360, yGeo);
    }

    public static int mapPixelSize(int zoom) {
        return mapPixelSize(zoom, 256);
    }
    
    /**
     * The world side in pixels is tileSize·2^zoom, and it fits in an int only while that stays
     * below 2^31, for example up to zoom 22 for 256-pixel tiles.
     */
    public static int mapPixelSize(int zoom, int tileSize) {
        return tileSize << zoom;
    }

    
    /**
     * Mercator world pixel made relative to the rectangle's top-left corner.
     */
    private static Point2D geoToRectPixel(GeoCoordinate geo, Rectangle2D rect2d, int zoom, int tileWidth, int tileHeight) {
        double latX = lonToPixelX(geo.getLongitude(), zoom, tileWidth) - rect2d.getMinX();
        double latY = latToPixelY(geo.getLatitude(), zoom, tileHeight) - rect2d.getMinY();
        return new Point2D.Double(latX, latY);
    }

    /**
     * Where geo1 lands in a container whose centre shows geo2. For example, in an 800-pixel-wide
     * container, with geo2 100 pixels east of geo1, this gives x=300.
     */
    private static Point2D pixelOffsetBetween(GeoCoordinate geo1, GeoCoordinate geo2, int containerW, int containerH, int zoom, int tileWidth, int tileHeight) {
        Point2D pix1 = geoToPixel(geo1, zoom, tileWidth, tileHeight);
        Point2D pix2 = geoToPixel(geo2, zoom, tileWidth, tileHeight);
        return new Point2D.Double(containerW / 2 - (pix2.getX() - pix1.getX()), containerH / 2 - (pix2.getY() - pix1.getY()));
    }

    /**
     * Returns {minCol, minRow, maxCol, maxRow}; because Mercator rows grow southward, the top row
     * comes from maxy and the bottom row from miny.
     */
    public static int[] mercatorBboxToTileRange(GridBbox bbox, int zoom) {
        int[] range = new int[4];
        range[0] = mercatorLonToTileX(bbox.getMinx(), zoom);
        range[1] = latToTileY(bbox.getMaxy(), zoom);
        range[2] = mercatorLonToTileX(bbox.getMaxx(), zoom);
        range[3] = latToTileY(bbox.getMiny(), zoom);
        return range;
    }
    
    /**
     * Returns null for every projection except 4326.
     */
    public static GridBbox tileBbox(int projectionType, int zoom, int colIndex, int rowIndex) {
        GridBbox bbox = null;
        if ((PROJECTIONTYPE_MERCATOR != projectionType)) {
            if (PROJECTIONTYPE_4326 == projectionType) {
                bbox = tileBboxAt(zoom, colIndex, rowIndex);
            }
        }
        return bbox;
    }
    
    /**
     * A null tile gives null; otherwise the tile's pixel bounds are recomputed for the projection
     * and stored on the tile before being returned.
     */
    public static Rectangle2D getTilePixelBounds(Tile tile, int projectionType) {
        if (null != tile) {
            if (PROJECTIONTYPE_4326 == projectionType) {
                computePixelBoundsFlipped(tile);
            } else {
                computePixelBounds(tile);
            }
        }
        return tile == null ? null : tile.getPixelsBounds();
    }
    
    public static Tile createTile(GeoCoordinate geo, int zoom, int projectionType) {
        return createTile(geo, zoom, projectionType, 256, 256);
    }
    public static Tile createTile(GeoCoordinate geo, int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_4326 == projectionType) {
            return createGridTile(zoom, geo, tileWidth, tileHeight);
        }
        return createMercatorTile(zoom, geo, tileWidth, tileHeight);
    }

    /**
     * The row uses the projection-aware rounding of pixelToTileIndex, while the column is always
     * floored.
     */
    public static Tile createTile(double offsetX, double offsetY, int zoom, int projectionType, int tileWidth, int tileHeight) {
        int row = pixelToTileIndex(offsetY, projectionType, tileHeight);
        int col = pixelToTileIndex(offsetX, tileWidth);
        return new Tile(zoom, row, col, tileWidth, tileHeight);
    }

    public static Point2D geoToRectPixel(GeoCoordinate geo, Rectangle2D rect2d, int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_4326 == projectionType) {
            return gridGeoToRectPixel(geo, rect2d, zoom, tileWidth, tileHeight);
        }
        return geoToRectPixel(geo, rect2d, zoom, tileWidth, tileHeight);
    }

    public static Point2D pixelOffsetBetween(GeoCoordinate geo1, GeoCoordinate geo2, int containerW, int containerH, int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_4326 == projectionType) {
            return gridPixelOffsetBetween(geo1, geo2, containerW, containerH, zoom, tileWidth, tileHeight);
        }
        return pixelOffsetBetween(geo1, geo2, containerW, containerH, zoom, tileWidth, tileHeight);
    }
    
    public static GeoCoordinate pixelToGeo(double x, double y, int zoom, int projectionType) {
        return pixelToGeo(x, y, zoom, projectionType, 256, 256);
    }
    public static GeoCoordinate pixelToGeo(double x, double y, int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_4326 == projectionType) {
            return gridPixelToGeo(x, y, zoom, tileWidth, tileHeight);
        }
        return pixelToGeo(x, y, zoom, tileWidth, tileHeight);
    }
    
    /**
     * Builds a viewport rectangle whose centre is centerGeo's world pixel, then reads the
     * container-relative point through it. Halving uses int division, so an odd width loses half a
     * pixel.
     */
    public static GeoCoordinate geoAtPixelOffset(double currentX, double currentY, GeoCoordinate centerGeo, int containerW, int containerH, int zoom, int projectionType, int tileWidth, int tileHeight) {
        Point2D centerXy = geoToPixel(centerGeo, zoom, projectionType, tileWidth, tileHeight);
        centerXy.setLocation(centerXy.getX() - containerW / 2, centerXy.getY() - containerH / 2);
        return pixelToGeo(currentX, currentY, new Rectangle2D.Double(centerXy.getX(), centerXy.getY(), containerW, containerH), zoom, projectionType, tileWidth, tileHeight);
    
    }

    public static GeoCoordinate pixelToGeo(double currentX, double currentY, Rectangle2D rect2d, int zoom, int projectionType) {
        return pixelToGeo(currentX, currentY, rect2d, zoom, projectionType, 256, 256);
    }

    /**
     * Returns the geo that becomes the centre after a drag from startPoint to currentPoint: the
     * centre moves against the drag, so dragging 10 pixels right moves it 10 pixels left in world
     * x.
     */
    public static GeoCoordinate pixelDeltaToGeo(MapRenderer renderer, Point2D startPoint, Point2D currentPoint) {
        int projectionType = renderer.getProjectionType();
        int zoom = renderer.getZoom();
        Point2D centerXy = geoToPixel(renderer.getCenterPoint(), zoom, projectionType);
        double dx = currentPoint.getX() - startPoint.getX();
        double dy = currentPoint.getY() - startPoint.getY();

        // Screen y grows downward like Mercator y, but opposite to grid y, so the vertical shift
        // changes sign for other projections.
        int sign = projectionType == PROJECTIONTYPE_MERCATOR ? 1 : -1;
        Point2D startXY = new Point2D.Double(centerXy.getX() - dx, centerXy.getY() - sign * dy);
        return pixelToGeo(startXY.getX(), startXY.getY(), zoom, projectionType);
    }

    /**
     * Turns a container point into a world pixel by adding the rectangle's top-left corner.
     */
    public static GeoCoordinate pixelToGeo(double currentX, double currentY, Rectangle2D rect2d, int zoom, int projectionType, int tileWidth, int tileHeight) {
        double offsetX = currentX + rect2d.getMinX();
        double offsetY = currentY + rect2d.getMinY();
        if (projectionType == PROJECTIONTYPE_4326) {
            // Grid y grows north, so it is measured up from the rectangle's bottom edge. For
            // example, with minY 100 and height 300, currentY 50 gives 350.
            offsetY = rect2d.getMaxY() - currentY;
        }
        return pixelToGeo(offsetX, offsetY, zoom, projectionType, tileWidth, tileHeight);
    }
    
    public static Point2D geoToPixel(GeoCoordinate geo, int zoom, int projectionType) {
        return geoToPixel(geo, zoom, projectionType, 256, 256);
    }
    public static Point2D geoToPixel(GeoCoordinate geo, int zoom, int projectionType, int tileWidth, int tileHeight) {
        if (PROJECTIONTYPE_4326 == projectionType) {
            return geoToMapPixel(geo, zoom, tileWidth, tileHeight);
        }
        return latLonToPixel(geo.getLatitude(), geo.getLongitude(), zoom, tileWidth, tileHeight);
    }

    /**
     * Places tile1 relative to tile2 by the difference in their column and row indices. For 4326,
     * a higher row sits higher on screen, so y is subtracted; other projections leave tile1
     * unchanged, and a null tile2 does nothing.
     */
    public static void alignTileTo(int mapProjection, Tile tile1, Tile tile2, int tileWidth, int tileHeight) {
        if (tile2 != null) {
            int offsetCol = tile1.getTileColIndex() - tile2.getTileColIndex();
            int offsetRow = tile1.getTileRowIndex() - tile2.getTileRowIndex();
            if (PROJECTIONTYPE_4326 == mapProjection) {
                tile1.setLocation(tile2.getX() + (tileWidth * offsetCol), tile2.getY() - (tileHeight * offsetRow));
            } else if (PROJECTIONTYPE_MERCATOR == mapProjection) {
                tile1.setLocation(tile2.getX() + (tileWidth * offsetCol), tile2.getY() + (tileHeight * offsetRow));
            }
        }
    }

    /**
     * Returns a rectangle of the same size centred on geo's world pixel; a null rect or geo gives
     * an empty rectangle at the origin.
     */
    public static Rectangle2D centerRectOn(Rectangle2D rect, GeoCoordinate geo, int zoom, int projectionType) {
        if ((null != rect) && (null != geo)) {
            Point2D startPoint = geoToPixel(geo, zoom, projectionType);
            double minX = startPoint.getX() - rect.getWidth() / 2.0;
            double minY = startPoint.getY() - rect.getHeight() / 2.0;
            Rectangle2D rect2d = new Rectangle2D.Double(minX, minY, rect.getWidth(), rect.getHeight());
            return rect2d;
        }
        return new Rectangle2D.Double();
    }

    public static Tile createRootTile(int zoom) {
        return new Tile(zoom, 1, 1);
    }

    /**
     * Always works in the 4326 grid: it centres rect on rootGeoCenter, clips it to the world, then
     * gives the tile the clipped size and the matching geographic bbox.
     */
    public static void updateTileBounds(Tile startTile, Rectangle2D rect, GeoCoordinate rootGeoCenter) {
        if(rect == null) return;
        int projectionType = PROJECTIONTYPE_4326;
        int zoom = startTile.getZoom();
        Rectangle2D startRect = centerRectOn(rect, rootGeoCenter, zoom, projectionType);
        Dimension mapSize = mapSizeAtZoom(zoom, projectionType);
        Rectangle2D maxWorld = new Rectangle2D.Double(0, 0, mapSize.getWidth(), mapSize.getHeight());
        Rectangle2D tileRect = startRect.createIntersection(maxWorld);
        if (null != tileRect) {
            double minX = tileRect.getMinX();
            double minY = tileRect.getMinY();
            double maxX = tileRect.getMaxX();
            double maxY = tileRect.getMaxY();
            startTile.setWidth((int) (maxX - minX));
            startTile.setHeight((int) (maxY - minY));
            // Grid y grows north, so the larger y (maxY) is the northern edge and the smaller y
            // (minY) is the southern edge.
            GeoCoordinate northWest = pixelToGeo(minX, maxY, zoom, projectionType);
            GeoCoordinate southEast = pixelToGeo(maxX, minY, zoom, projectionType);
            GridBbox bbox = new GridBbox(northWest.getLongitude(), southEast.getLatitude(), southEast.getLongitude(), northWest.getLatitude());
            startTile.setBbox(bbox);
        }
    }

    public static int[] bboxToTileRange(GridBbox bbox, int mapProjection, int zoom) {
        if (PROJECTIONTYPE_MERCATOR == mapProjection) {
            return mercatorBboxToTileRange(bbox, zoom);
        }
        return bboxToTileRange(bbox, zoom);
    }

    /**
     * Grid form of the range, using the linear longitude formula; because grid rows grow
     * northward, the first row comes from miny.
     */
    public static int[] bboxToTileRange(GridBbox bbox, int zoom) {
        int[] range = new int[4];
        range[0] = lonToTileX(bbox.getMinx(), zoom);
        range[1] = gridLatToTileY(bbox.getMiny(), zoom);
        range[2] = lonToTileX(bbox.getMaxx(), zoom);
        range[3] = gridLatToTileY(bbox.getMaxy(), zoom);
        return range;
    }

    /**
     * Each grid tile spans degreeResolution degrees on both axes from (-180,-90). For example,
     * zoom 1 with col 2 and row 1 gives bbox (0,0,90,90).
     */
    private static GridBbox tileBboxAt(int zoom, int colIndex, int rowIndex) {
        double beginLon = MIN_LON;
        double beginLat = MIN_LAT;
        double magnitude = degreeResolution(zoom);
        beginLon = beginLon + magnitude * colIndex;
        beginLat = beginLat + magnitude * rowIndex;
        GridBbox bbox = new GridBbox(beginLon, beginLat, beginLon + magnitude, beginLat + magnitude);
        return bbox;
    }
    /**
     * Indexed by zoom, so only zooms 0 to 21 fit; a zero entry means the value has not been
     * computed yet, since none of the computed values is zero.
     */
    private static final double[] DEGREE_RESOLUTION_CACHE = new double[22];
    private static final double[] PIXEL_RESOLUTION_CACHE = new double[22];
    private static final Dimension[] TILE_SIZE_CACHE = new Dimension[22];

    /**
     * Pixels per degree for 256-pixel tiles; zoom 0 gives 256/180.
     */
    private static double pixelResolution(int zoom) {
        double r = PIXEL_RESOLUTION_CACHE[zoom];
        if (r == 0) {
            r = 256 / degreeResolution(zoom);
            PIXEL_RESOLUTION_CACHE[zoom] = r;
        }
        return r;
    }

    /**
     * Degrees covered by one grid tile: zoom 0 gives 180, and each extra zoom level halves it.
     */
    private static double degreeResolution(int zoom) {
        double r = DEGREE_RESOLUTION_CACHE[zoom];
        if (r == 0) {
            r = 180 / (Math.pow(2, zoom));
            DEGREE_RESOLUTION_CACHE[zoom] = r;
        }
        return r;
    }

    /**
     * Grid counterpart of the Mercator offset, using linear degree differences times pixels per
     * degree; y stays in north-up grid units.
     */
    private static Point2D gridPixelOffsetBetween(GeoCoordinate geo1, GeoCoordinate geo2, int containerW, int containerH, int zoom, int tileWidth, int tileHeight) {

        double lon_offset = geo2.getLongitude() - geo1.getLongitude();
        double lat_offset = geo2.getLatitude() - geo1.getLatitude();

        double x_offset = (double) (containerW / 2) - lon_offset * pixelResolution(zoom);
        double y_offset = (double) (containerH / 2) - lat_offset * pixelResolution(zoom);

        return new Point2D.Double(x_offset, y_offset);
    }

    /**
     * x is made relative to the rectangle's left edge. y is first taken as the distance above the
     * rectangle's vertical middle, then turned into a top-down container y. For example, with a
     * rect from 0 to 512, grid y 300 gives 212.
     */
    private static Point2D gridGeoToRectPixel(GeoCoordinate geo, Rectangle2D rect2d, int zoom, int tileWidth, int tileHeight) {
        double latX = gridLonToPixelX(geo.getLongitude(), zoom, tileWidth) - rect2d.getMinX();
        double latY = ((gridLatToPixelY(geo.getLatitude(), zoom, tileHeight)) - ((rect2d.getMaxY() + rect2d.getMinY()) / 2));
        latY = (rect2d.getHeight() / 2.0) - latY;
        Point2D point2d = new Point2D.Double(latX, latY);
        return point2d;   //container pixel Coords
    }

    public static void computePixelBoundsFlipped(Tile tile) {
        // Only the vertical axis is flipped: x starts at the tile's own column.
        double startX = tile.getWidth() * tile.getTileColIndex();
        // Grid rows grow upward, so a tile's top edge lies one row above its index; row 0 with
        // height 256 starts at y 256.
        double startY = tile.getHeight() * (tile.getTileRowIndex() + 1);
        tile.setPixelsBounds(new Rectangle2D.Double(startX, startY, tile.getWidth(), tile.getHeight()));
    }

    private static Tile createGridTile(int zoom, GeoCoordinate geo, int tileWidth, int tileHeight) {
        int col = gridLonToTileX(geo.getLongitude(), zoom, tileWidth);
        int row = gridLatToTileY(geo.getLatitude(), zoom, tileHeight);
        return new Tile(zoom, row, col, tileWidth, tileHeight);
    }

    /**
     * Linear position in the 2:1 world, with y counted up from -90. For example, lon 0, lat 0 at
     * zoom 0 (a 512×256 world) gives (256,128).
     */
    public static Point2D geoToMapPixel(GeoCoordinate geo, int zoom, int tileWidth, int tileHeight) {
        double px = (geo.getLongitude() + 180.0) / 360.0;
        double py = (geo.getLatitude() + 90.0) / 180.0;
        // Only the map size of 256-pixel tiles is cached, so other tile sizes get their own.
        boolean cached = tileWidth == 256 && tileHeight == 256;
        Dimension mapSize = cached ? TILE_SIZE_CACHE[zoom] : null;
        if (null == mapSize) {
            mapSize = geographicMapSize(zoom, tileWidth, tileHeight);
            if (cached)
                TILE_SIZE_CACHE[zoom] = mapSize;
        }
        double x = mapSize.width * px;
        double y = mapSize.height * py;
        return new Point2D.Double(x, y);
    }

    /**
     * For example, zoom 1 with 256-pixel tiles gives 1024×512.
     */
    private static Dimension geographicMapSize(int zoom, int tileWidth, int tileHeight) {
        double mapSideLength = Math.pow(2, zoom);
        Dimension mapSize = new Dimension((int) (mapSideLength * 2 * tileWidth), (int) (mapSideLength * tileHeight));
        return mapSize;
    }

    /**
     * This public two-argument form is linear, unlike the private three-argument Mercator form;
     * lon 0 at zoom 0 gives 256.
     */
    public static double lonToPixelX(double lng, int zoom) {
        return gridLonToPixelX(lng, zoom, 256);
    }

    public static double gridLonToPixelX(double lng, int zoom, int tileSize) {
        double pixel_x = (lng - MIN_LON) * tileSize / degreeResolution(zoom);
        return pixel_x;
    }
    
    public static int lonToTileX(double lng, int zoom) {
        return gridLonToTileX(lng, zoom, 256);
    }
    
    /**
     * No clamping is done, so lon 180 at zoom 0 reaches pixel 512 and tile 2, one past the last
     * column.
     */
    public static int gridLonToTileX(double lng, int zoom, int tileSize) {
        return pixelToTileIndex(gridLonToPixelX(lng, zoom, tileSize), tileSize);
    }

    public static int gridLatToTileY(double lat, int zoom) {
        return gridLatToTileY(lat, zoom, 256);
    }

    public static int gridLatToTileY(double lat, int zoom, int tileSize) {
        return pixelToTileIndex(gridLatToPixelY(lat, zoom, tileSize), PROJECTIONTYPE_4326, tileSize);
    }

    /**
     * lat -90 maps to pixel 0, and lat 90 maps to 256·2^zoom.
     */
    public static double gridLatToPixelY(double lat, int zoom, int tileSize) {
        double pixel_y = tileSize * (lat - MIN_LAT) / degreeResolution(zoom);
        return pixel_y;
    }

    /**
     * Floors, so a negative pixel such as -10 with 256-pixel tiles gives -1.
     */
    public static int pixelToTileIndex(double pixel, int tileSize) {
        return (int) floor((pixel / tileSize));
    }

    public static int projectionPixelToTileIndex(double pixel, int mapProjection) {
        return pixelToTileIndex(pixel, mapProjection, 256);
    }
    
    /**
     * Mercator truncates toward zero while other projections floor, so -10 gives 0 for Mercator
     * but -1 otherwise.
     */
    public static int pixelToTileIndex(double pixel, int mapProjection, int tileSize) {
        if (mapProjection == PROJECTIONTYPE_MERCATOR) {
            return (int) (pixel / tileSize);
        }
        return (int) floor((pixel / tileSize));
    }

    /**
     * Inverse of gridLonToPixelX and gridLatToPixelY, e.g. (256,128) at zoom 0 gives lon 0, lat 0.
     */
    public static GeoCoordinate gridPixelToGeo(double x, double y, int zoom, int tileWidth, int tileHeight) {
        // Input pixels are not clamped, so points outside the world give coordinates beyond ±180
        // or ±90.
        double lon = MIN_LON + x * degreeResolution(zoom) / tileWidth;
        double lat = y * degreeResolution(zoom) / tileHeight - 90;
        return new GeoCoordinate(lon, lat);
    }

    private static Point2D lonLatToPixel(double lng, double lat, int zoom, int tileWidth, int tileHeight) {
        double x = gridLonToPixelX(lng, zoom, tileWidth);
        double y = gridLatToPixelY(lat, zoom, tileHeight);
        return new Point2D.Double(x, y);
    }

    /**
     * Sixty minutes make a degree, so 111180 m gives 1.0.
     */
    public static double metersToDegrees(double meters) {
        // 1853 m is one minute of arc.
        return (meters / 1853 / 60);
    }

    /**
     * Spherical law of cosines on colatitudes, scaled by 6378137 m; two equator points 1° apart
     * give about 111319 m.
     */
    public static double greatCircleDistance(double lng1, double lat1, double lng2, double lat2) {
        return abs(6378137 * (acos(cos(toRadians(90 - (lat1))) * cos(toRadians(90 - (lat2))) + sin(toRadians(90 - (lat1))) * sin(toRadians(90 - (lat2))) * cos(toRadians(lng1 - (lng2))))));
    }
}
