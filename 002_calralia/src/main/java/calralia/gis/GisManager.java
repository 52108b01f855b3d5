package calralia.gis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIManager;

import calralia.cache.ui.ComponentFrameListener;
import calralia.gis.internal.PointPersistenceDelegate;
import calralia.DataBoxOutputSetting;
import calralia.GeoCoordinate;
import calralia.PersistenceManager;

/**
 * <p/>
 * The GisManager class is used to manage the gis parameters.
 *
 */
public class GisManager {

    /**
     * Static fields initialize in textual order. These declarations must stay above the static
     * block, which reads backAndForwardLimit and fills defaultSettings.
     */
    private static int backAndForwardLimit = 10;
    private static HashMap defaultSettings = new HashMap();
    /**
     * The three executor maps are keyed by the boxed type passed to registerExecutor. Registering
     * the same type again replaces all three entries.
     */
    private static HashMap executors = new HashMap();
    private static HashMap executorTypes = new HashMap();
    private static HashMap executorServers = new HashMap();
    private static final String geoServerTileUrl = "http://geoserver-host.example:8080/geoserver/wms?";
    private static final String geoServerCachedUrl = "http://geoserver-host.example:8080/geoserver/gwc/service/wms?";
    private static final String mapXtremeUrl = "http://wms-host.example:8080/wmsserver111/servlet/wms?";
    private static final String arcGisUrl = "http://sampleserver1.arcgisonline.com/ArcGIS/services/Specialty/ESRI_StateCityHighway_USA/MapServer/WMSServer?";
    private static final String googleLabelUrl = "http://mt.google.com/vt/lyrs=h@142";
    private static final String googleMapUrl = "http://mt.google.com/vt/lyrs=m@164000000&s=Galile";
    private static final String googleTerrainUrl = "http://mt.google.com/vt/lyrs=t@126,r@149";
    private static final String googleSatelliteUrl = "https://khms.google.com/kh/v=147&s=Galile";
    private static final String openStreetMapUrl = "http://b.tile.openstreetmap.org/";
    private static final String mapAbcUrl = "http://emap.mapabc.com/mapabc/maptile?";
    private static final String yahooMapUrl = "http://maps.yimg.com/hx/tl?v=4.2";
    private static final String baiduMapUrl = "http://online4.map.bdimg.com/tile/?qt=tile&styles=pl";
    private static final String bingMapUrl = "http://ecn.t0.tiles.virtualearth.net";
    private static final String googleLabelVersion = "w2.61";
    private static final String googleMapVersion = "w2.97";
    private static final String googleSatelliteVersion = "65";
    private static final String googleTerrainVersion = "w2p.106";
    private static final String googleMapLocale = "en";
    private static boolean registered = false;

    static {
        // Runs once, when GisManager is first initialized. The GeoCoordinate delegate is in place
        // only from then on.
        PersistenceManager.registerClassDelegate(GeoCoordinate.class, new PointPersistenceDelegate());

        registerDefaultSetting("optimize.gepmetry", Boolean.TRUE);
        registerDefaultSetting("GeoServer.Tile", geoServerTileUrl);
        registerDefaultSetting("GoogleMap", googleMapUrl);
        registerDefaultSetting("Google.Label", googleLabelUrl);
        registerDefaultSetting("googlemap.version", googleMapVersion);
        registerDefaultSetting("googlemap.terrain.version", googleTerrainVersion);
        registerDefaultSetting("googlemap.statelite.version", googleSatelliteVersion);
        registerDefaultSetting("baidumap", baiduMapUrl);
        registerDefaultSetting("baiduversion", "20130712");
        registerDefaultSetting("googlemap.locale", googleMapLocale);
        registerDefaultSetting("GoogleMap.Terrain", googleTerrainUrl);
        registerDefaultSetting("Google.Statellite", googleSatelliteUrl);
        registerDefaultSetting("decimal.precision", new Integer(2));
        registerDefaultSetting("grid.visible.precision", new Double(0.002));
        registerDefaultSetting("magnifier.realtime.update", Boolean.TRUE);
        registerDefaultSetting("map.overview.monitorlayer", Boolean.TRUE);
        registerDefaultSetting("horizontal.extends", new Integer(0));
        registerDefaultSetting("vertical.extends", new Integer(0));
        registerDefaultSetting("ArcGis", arcGisUrl);
        registerDefaultSetting("MapXtreme", mapXtremeUrl);
        registerDefaultSetting("OpenStreetMap", openStreetMapUrl);
        registerDefaultSetting("Yahoo!Map", yahooMapUrl);
        registerDefaultSetting("tianditu", "");
        registerDefaultSetting("GeoServer.cached", geoServerCachedUrl);
        registerDefaultSetting("MapAbc", mapAbcUrl);
        registerDefaultSetting("Bing.Map", bingMapUrl);
        // brighter() on pure black gives (3,3,3), a near-black gray rather than a visibly lighter
        // color.
        registerDefaultSetting("scalebar_color", Color.BLACK.brighter());
        registerDefaultSetting("scalebar_mark_color", Color.BLACK);
        // UIManager.getFont returns null when the look and feel has no such key. In that case this
        // entry reads back as null.
        registerDefaultSetting("scalebar_mark_font", UIManager.getFont("Panel.font"));
        registerDefaultSetting("gis.overview.setting", Boolean.TRUE);
        registerDefaultSetting("distance.mark.color", Color.WHITE);
        // Copies the field's value at class load, which is 10. registerMapBackAndForwardLimint
        // replaces this entry.
        registerDefaultSetting("zoombackforwardlimit", new Integer(backAndForwardLimit));
        registerDefaultSetting("tile.grid.color", Color.GRAY.darker());
        registerDefaultSetting("tile.grid.visible", Boolean.FALSE);
        registerDefaultSetting("tile.grid.tiletips.color", Color.RED.brighter());
        registerDefaultSetting("tile.grid.tiletips.visible", Boolean.FALSE);
        registerDefaultSetting("grab_buffer", Boolean.TRUE);
        registerDefaultSetting("link.keepwidth", Boolean.TRUE);
        registerDefaultSetting("vampire.delay", new Integer(1000));
        registerDefaultSetting("enable.wheel.zoom", Boolean.TRUE);
        registerDefaultSetting("invalidate.tip.show", Boolean.FALSE);
        registerDefaultSetting("bingmap.locale", "en");
        registerDefaultSetting("require.timeout", new Integer(1000));
        registerDefaultSetting("locate.with.filter", Boolean.FALSE);
        registerDefaultSetting("cache.times", new Integer(3));
        registerDefaultSetting("export.cache.failure.info", Boolean.FALSE);
        registerDefaultSetting("export.all.cache.info", Boolean.FALSE);
        registerDefaultSetting("show.cache.progress", Boolean.FALSE);
        // Shows the given component in its own frame.
        registerDefaultSetting("popup.after.matching", new ComponentFrameListener() {
            @Override
            public void show(JComponent component) {
                // The component's name becomes the frame title, and each call opens a new frame.
                JFrame fr = new JFrame(component.getName());
                fr.getContentPane().setLayout(new BorderLayout());
                fr.getContentPane().add(component, BorderLayout.CENTER);
                fr.pack();
                // DISPOSE_ON_CLOSE releases only this frame and leaves the application running.
                fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                fr.setVisible(true);
                // Runs after pack(), so the packed size is used. Passing null centres the frame on
                // the screen.
                fr.setLocationRelativeTo(null);
            }
        });
        DataBoxOutputSetting setting = new DataBoxOutputSetting();
        setting.setWithElementId(true);
        setting.setWithUserProperty(true);
        setting.setWithDataBoxBackground(false);
        registerDefaultSetting("default.outputsetting", setting);
    }

    /**
     * Returns a new 21-entry array on each call, so callers may change it. Indexes 0 to 3 get 5, 4
     * to 10 get 4, 11 to 14 get 3, and 15 to 20 get 2. For example, index 12 gives 3.
     */
    public static int[] getDefaultOptimizeDistance() {
        int[] distances = new int[21];
        for (int i = 0; i < distances.length; i++) {
            if (i <= 3) {
                distances[i] = 5;
            } else if (i <= 10) {
                distances[i] = 4;
            } else if (i <= 14) {
                distances[i] = 3;
            } else {
                distances[i] = 2;
            }
        }
        return distances;
    }

    /**
     * Sets the back and forward limit.
     *
     * @param limit the back and forward limit.
     */
    public static void registerMapBackAndForwardLimint(int limit) {
        // getRegisteredMapBackAndForwardLimit reads the "zoombackforwardlimit" setting first, so
        // the limit is stored there too.
        GisManager.backAndForwardLimit = limit;
        registerDefaultSetting("zoombackforwardlimit", new Integer(limit));
    }

    /**
     * @return the "zoombackforwardlimit" setting if it is an Integer,
     *         otherwise the registered back and forward limit.
     */
    public static int getRegisteredMapBackAndForwardLimit() {
        Object obj = getDefaultSetting("zoombackforwardlimit");
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return backAndForwardLimit;
    }

    /**
     * Registers a default setting.
     *
     * @param aKey   the setting key
     * @param aValue the setting value
     */
    public static void registerDefaultSetting(String aKey, Object aValue) {
        // Replaces any earlier value for the key. A null value is stored, but it reads back the
        // same as a missing key.
        defaultSettings.put(aKey, aValue);
    }

    /**
     * @param aKey the setting key
     * @return the default setting registered for the key
     */
    public static Object getDefaultSetting(String aKey) {
        return defaultSettings.get(aKey);
    }

    /**
     * aKey is not stored; entries are keyed by aType alone.
     */
    public static void registerExecutor(String aKey, int aType, Object aExecutor, String aServer) {
        executors.put(aType, aExecutor);
        // Maps the type to itself, so getExecutorType returns the type only once it is registered
        // and null before that.
        executorTypes.put(aType, aType);
        executorServers.put(aType, aServer);
    }

    public static Object getExecutor(int executorType) {
        return executors.get(executorType);
    }

    public static Object getExecutorType(int executorType) {
        return executorTypes.get(executorType);
    }

    public static Object getExecutorServer(int executorType) {
        return executorServers.get(executorType);
    }

    /**
     * Returns the integer value which associated with the given key in the
     * defaultSettings.
     *
     * @param key A String object that represents the key.
     * @return Returns an integer representation of the settings.
     */
    public static int getInt(String key) {
        Object value = getDefaultSetting(key);
        // Only an Integer counts. A missing key, or a Double such as "grid.visible.precision",
        // gives 0.
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        return 0;
    }

    /**
     * Returns the string value which associated with the given key in the
     * defaultSettings.
     *
     * @param key A String object that represents the key.
     * @return Returns a string representation of the settings.
     */
    public static String getString(String key) {
        Object value = getDefaultSetting(key);
        // Any value type is turned into text with toString. The result is null only when no value
        // is stored.
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Returns the double value which associated with the given key in the
     * defaultSettings.
     *
     * @param key A String object that represents the key.
     * @return Returns a double representation of the settings.
     */
    public static double getDouble(String key) {
        Object value = getDefaultSetting(key);
        // Only a Double counts. An Integer such as "decimal.precision" (2) gives 0.
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        }
        return 0d;
    }

    /**
     * Returns the Color object which associated with the given key in the
     * defaultSettings.
     *
     * @param key A String object that represents the key.
     * @return Returns a Color object representation of the settings.
     */
    public static Color getColor(String key) {
        Object value = getDefaultSetting(key);
        // Falls back to white, never null, when the key is missing or holds another type.
        if (value instanceof Color) {
            return (Color) value;
        }
        return Color.WHITE;
    }

    /**
     * Returns the boolean value which associated with the given key in the
     * defaultSettings.
     *
     * @param key A String object that represents the key.
     * @return Returns a boolean representation of the settings.
     */
    public static boolean getBoolean(String key) {
        Object value = getDefaultSetting(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return false;
    }
}
