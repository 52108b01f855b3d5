package calralia.network;

import calralia.network.inputhandler.InputHandler;

/**
 * The input handlers a network's canvas runs, in order.
 */
public class InteractionMode
{
    private final InputHandler[] handlers;

    public InteractionMode(InputHandler[] handlers)
    {
        // The array is kept, not copied; the canvas listeners installed from it stay as they were
        // even if it is changed later.
        this.handlers = handlers;
    }

    public InputHandler[] getHandlers()
    {
        return handlers;
    }
}
