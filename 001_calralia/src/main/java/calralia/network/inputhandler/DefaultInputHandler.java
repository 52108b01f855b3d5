package calralia.network.inputhandler;

import java.awt.event.MouseEvent;

import calralia.network.TNetwork;

/**
 * Gives the canvas the keyboard focus when it is pressed.
 */
public class DefaultInputHandler extends InputAdapter
{
    protected TNetwork network;

    public DefaultInputHandler(TNetwork network)
    {
        this.network = network;
    }

    public void mousePressed(MouseEvent e)
    {
        // Focus is taken on every press, so keyboard input goes to the canvas. This handler comes
        // first in the default mode.
        network.getCanvas().requestFocusInWindow();
    }
}
