package calralia.network.background;

import java.awt.Graphics2D;

import calralia.network.TNetwork;

/**
 * What a network paints behind its elements, in canvas (physical) coordinates.
 */
public interface Background
{
    /**
     * Called before any element is painted, on its own copy of the unscaled graphics.
     */
    void paint(Graphics2D g, TNetwork network);
}
