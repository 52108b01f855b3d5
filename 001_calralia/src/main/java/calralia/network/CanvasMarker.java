package calralia.network;

import java.awt.Graphics2D;

/**
 * Paints over the network's elements, in canvas (physical) coordinates.
 */
public interface CanvasMarker
{
    /**
     * Called after all elements are painted, with its own copy of the unscaled canvas graphics.
     */
    void mark(Graphics2D g);
}
