package calralia.internal.gis.util;

import calralia.network.TNetwork;

public class NetworkUtils {

    /** Installs the network's current interaction mode again, so its handlers start afresh. */
    public static void refreshInteraction(TNetwork network) {
        network.setInteractionMode(network.getInteractionMode());
    }
}
