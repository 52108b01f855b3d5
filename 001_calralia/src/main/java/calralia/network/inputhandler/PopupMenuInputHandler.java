/*
 * Opens a context menu on the network canvas, asking the network's generator for a fresh menu at
 * each popup gesture.
 */
package calralia.network.inputhandler;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import calralia.network.TNetwork;

/**
 * Shows the menu that the network's popup menu generator makes, on the popup trigger.
 */
public class PopupMenuInputHandler extends InputAdapter
{
    private final TNetwork network;

    public PopupMenuInputHandler(TNetwork network)
    {
        this.network = network;
    }

    /**
     * Press and release both go to showPopup, because platforms differ on which of the two reports
     * isPopupTrigger.
     */
    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }

    private void showPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger() || network.getPopupMenuGenerator() == null)
            return;
        JPopupMenu menu = network.getPopupMenuGenerator().generate(network, e);
        // A null or empty menu is never shown.
        if (menu != null && menu.getComponentCount() > 0)
            menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
