package calralia.gis.filter;

/**
 * Decides whether an element or the map itself may be moved; returning false blocks the
 * relocation.
 */
public interface RelocatePermissionFilter {
    
    /**
     * @param object
     *            can be calralia element or {@link calralia.gis.GeographyMap}
     * @return if true the element can be relocated.
     */
    public boolean permit(Object object);
}
