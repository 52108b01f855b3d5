package calralia.cache.ui;

import javax.swing.JComponent;

/**
 * Shows a component of the cache tool in a frame of the host's choosing.
 */
public interface ComponentFrameListener {

    /**
     * Called with the component to show; the listener decides where.
     */
    void show(JComponent component);
}
