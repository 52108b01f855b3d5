/*
 * Turns double clicks on a network canvas into moves between sub-network levels. It reads and sets
 * the network's current sub-network.
 */
package calralia.network.inputhandler;

import java.awt.event.MouseEvent;

import calralia.Element;
import calralia.Group;
import calralia.TSubNetwork;
import calralia.network.TNetwork;

/**
 * A double click on a sub-network enters it; one on the empty canvas goes back up a level.
 */
public class InteractionInputHandler extends InputAdapter
{
    private final TNetwork network;

    public InteractionInputHandler(TNetwork network)
    {
        this.network = network;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Only a click count of exactly 2 acts; single and triple clicks fall through.
        if (e.getClickCount() != 2)
            return;
        Element element = network.getElementPhysicalAt(e.getPoint());
        if (element instanceof TSubNetwork)
            network.setCurrentSubNetwork((TSubNetwork) element);
        else if (element == null && network.getCurrentSubNetwork() != null)
        {
            Group parent = network.getCurrentSubNetwork().getParent();
            // Plain groups can nest inside a sub-network, so the walk climbs past them to the
            // nearest enclosing sub-network; when none encloses it, parent ends as null and the
            // top level becomes current.
            while (parent != null && !(parent instanceof TSubNetwork))
                parent = parent.getParent();
            network.setCurrentSubNetwork((TSubNetwork) parent);
        }
    }
}
