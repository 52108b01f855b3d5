package calralia.internal.gis.tile.view;

/**
 * A map's viewport that can be written out as JSON.
 */
public interface MapViewport {

    String toJSON();
}
