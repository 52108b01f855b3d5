package calralia.gis.event;

import java.util.EventObject;

import calralia.gis.GeographyMap;

/**
 * A change of a map: its type (1 viewport, 2 centre, 3 zoom, 4 selection, 5 mode, ...) and, for
 * some types, the old and new values.
 */
public class MapEvent extends EventObject {

    private final int eventType;

    private final Object oldValue;

    private final Object newValue;

    public MapEvent(Object source, int eventType) {
        // For types without values; both getters then return null.
        this(source, eventType, null, null);
    }

    public MapEvent(Object source, int eventType, Object oldValue, Object newValue) {
        super(source);
        this.eventType = eventType;
        // Values are kept as given, null included.
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    /** The map that fired the event, or null when the source is not a map. */
    public GeographyMap getMap() {
        // Any object is accepted as the source, so callers should expect null here.
        return source instanceof GeographyMap ? (GeographyMap) source : null;
    }
}
