/*
 * Holds one caching job: a grid bounding box and the zoom range fromZoom to toZoom to cache it at.
 * MapCacheVampire builds these in addCacheTask and passes the list of them to the tile map.
 */
package calralia.gis.gadget;

public class CacheTile {
    private GridBbox bbox;
    private int fromZoom;
    private int toZoom;
    
    public GridBbox getBbox() {
        return bbox;
    }
    
    public void setBbox(GridBbox bbox) {
        this.bbox = bbox;
    }
    
    public int getFromZoom() {
        return fromZoom;
    }
    
    public void setFromZoom(int fromZoom) {
        this.fromZoom = fromZoom;
    }
    
    public int getToZoom() {
        return toZoom;
    }
    
    public void setToZoom(int toZoom) {
        this.toZoom = toZoom;
    }
    
    public CacheTile() {
        
    }
    
    /**
     * The values are stored as given, with no check that fromZoom is not above toZoom.
     */
    public CacheTile(GridBbox bbox, int fromZoom, int toZoom) {
        this.bbox = bbox;
        this.fromZoom = fromZoom;
        this.toZoom = toZoom;
    }
    
}
