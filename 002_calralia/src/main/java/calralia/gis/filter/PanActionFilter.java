package calralia.gis.filter;

import calralia.gis.GeographyMap;

/**
 * When user drag the map, you can use {@link #shouldPan(GeographyMap)} filter
 * the action.
 */
public interface PanActionFilter {
    
    /**
     * Using this method to determine the pan action should be performed or not.
     * 
     * @param map
     *            geography map
     * @return if true the action performed, otherwise not.
     */
    public boolean shouldPan(GeographyMap map);
}
