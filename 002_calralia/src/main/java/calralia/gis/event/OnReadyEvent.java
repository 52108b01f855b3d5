package calralia.gis.event;

import java.util.EventObject;

import calralia.cache.CacheTask;

/**
 * A cache task has finished: type 0 when it loaded, 1 when it failed.
 */
public class OnReadyEvent extends EventObject {

    private final int eventType;

    public OnReadyEvent(CacheTask task, int eventType) {
        super(task);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public CacheTask getTask() {
        // The source is the task passed to the constructor.
        return (CacheTask) getSource();
    }
}
