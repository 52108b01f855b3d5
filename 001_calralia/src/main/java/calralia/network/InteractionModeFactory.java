/*
 * Builds the network's standard input-handler chain, with new handler instances on each call, all
 * bound to the given network.
 */
package calralia.network;

import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.EagerMoveInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.network.inputhandler.InteractionInputHandler;
import calralia.network.inputhandler.PopupMenuInputHandler;
import calralia.network.inputhandler.SelectionInputHandler;

public class InteractionModeFactory
{
    /** Select by click and rectangle, drag the selection, enter sub-networks, popup menu. */
    public static InteractionMode getDefaultMode(TNetwork network)
    {
        // The canvas receives these as mouse listeners in this array order, and the renderer also
        // paints any of them that is a canvas marker.
        return new InteractionMode(new InputHandler[] { new DefaultInputHandler(network), new SelectionInputHandler(network),
                new EagerMoveInputHandler(network), new InteractionInputHandler(network), new PopupMenuInputHandler(network) });
    }
}
