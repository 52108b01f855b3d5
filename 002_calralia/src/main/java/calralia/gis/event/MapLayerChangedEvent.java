package calralia.gis.event;

/**
 * A change of a map's layers (0 add, 1 move, 2 remove, 3 visibility, 5 remove all, 6 remove
 * several), naming the layer or layers it concerns.
 */
public class MapLayerChangedEvent {

    private final String[] layerNames;

    private final int eventType;

    public MapLayerChangedEvent(String layerName, int eventType) {
        // A single name becomes a one-element array; a null name makes getLayerName return null.
        this(new String[] { layerName }, eventType);
    }

    public MapLayerChangedEvent(String[] layerNames, int eventType) {
        // The array is kept as passed, so changes the caller makes to it later show through.
        this.layerNames = layerNames;
        this.eventType = eventType;
    }

    /** The first layer's name, or null when the event names none. */
    public String getLayerName() {
        return layerNames == null || layerNames.length == 0 ? null : layerNames[0];
    }

    public int getEventType() {
        return eventType;
    }
}
