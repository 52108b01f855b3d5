/*
 * Callback a network invokes for each interaction it fires.
 */
package calralia.network;

import java.util.EventListener;

public interface InteractionListener extends EventListener
{
    void interactionPerformed(InteractionEvent event);
}
