package calralia.cache.ui;

import calralia.gis.GeographyMap;

/**
 * A component that works on a map it is handed.
 */
public interface MapAware {

    /**
     * Hands the component the map it is to work on.
     */
    void setMap(GeographyMap map);
}
