package calralia.wms.tile;

import java.util.LinkedHashMap;
import java.util.Map;

import calralia.gis.GisManager;

// Map that drops its eldest entry once the configured size limit is exceeded
public class TileCache extends LinkedHashMap {

    /**
     * A missing or non-Integer setting gives 100 entries; a negative Integer is taken as its
     * absolute value.
     */
    public static int getCacheLimit() {
        Object obj = GisManager.getDefaultSetting("tchace.uplimit");
        if (obj instanceof Integer) {
            int limit = ((Integer)obj).intValue();
            return Math.abs(limit);
        }
        return 100;
    }
    
    @Override
    public boolean removeEldestEntry(Map.Entry eldest) {
        // The limit is re-read on every put, and one eldest entry is dropped each time. With the
        // default insertion order, that entry is the first key added, not the least recently read.
        return size() > getCacheLimit();
    }
}
