/*
 * Builds InteractionMode objects for a TNetwork showing a GeographyMap, each from an ordered array
 * of InputHandler instances. Several modes put one map-specific handler ahead of
 * DefaultInputHandler, while select mode and the map-only pan mode use a single handler. The
 * default mode's handler list depends on two boolean settings read from GisManager, and reset mode
 * builds nothing new but changes the map and returns the network's current mode.
 */
package calralia.gis.utils;

import calralia.gis.GeographyMap;
import calralia.gis.GisManager;
import calralia.gis.gadget.inputhandler.CustomSelectionInteraction;
import calralia.gis.gadget.inputhandler.DefaultGisInterHandler;
import calralia.gis.gadget.inputhandler.DistanceInputHandler;
import calralia.gis.gadget.inputhandler.GisPanInterHandler;
import calralia.gis.gadget.inputhandler.SelectInputHandler;
import calralia.gis.gadget.inputhandler.ZoomInputHandler;
import calralia.network.InteractionMode;
import calralia.network.TNetwork;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.EagerMoveInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.network.inputhandler.InteractionInputHandler;
import calralia.network.inputhandler.PopupMenuInputHandler;
import calralia.network.inputhandler.SelectionInputHandler;

public class GisInputHandlerFactory {

    public static InteractionMode createZoomMode(TNetwork network, GeographyMap map) {
        InputHandler[] listeners = new InputHandler[]{new ZoomInputHandler(network, map), new DefaultInputHandler(network)};
        return new InteractionMode(listeners);
    }

    /**
     * The mode value is handed through to ZoomInputHandler unchanged; this factory gives it no
     * meaning.
     */
    public static InteractionMode createZoomMode(TNetwork network, GeographyMap map, int mode) {
        InputHandler[] listeners = new InputHandler[]{new ZoomInputHandler(network, map, mode), new DefaultInputHandler(network)};
        return new InteractionMode(listeners);
    }

    public static InteractionMode createDefaultMode(TNetwork network, GeographyMap map) {
        // Puts the map into its default mode before the handler list is built, whichever branch
        // the settings choose.
        map.setMapMode(GeographyMap.MAPMODE_DEFAULT);
        boolean seperated = GisManager.getBoolean("use.seperate.default.mode");
        boolean showSelectionArea = GisManager.getBoolean("show.selection.area");
        InputHandler[] listeners = null;
        // With "use.seperate.default.mode" true, only the five network handlers are used;
        // otherwise DefaultGisInterHandler is put first, ahead of the same five.
        if (seperated) {
            // "show.selection.area" picks SelectionInputHandler when true and
            // CustomSelectionInteraction when false, in both branches.
            listeners = new InputHandler[]{new DefaultInputHandler(network),
                        showSelectionArea ? new SelectionInputHandler(network) : new CustomSelectionInteraction(network),
                        new EagerMoveInputHandler(network), new InteractionInputHandler(network),
                        new PopupMenuInputHandler(network)};
        } else {
            listeners = new InputHandler[]{new DefaultGisInterHandler(network, map),
                        new DefaultInputHandler(network), showSelectionArea ? new SelectionInputHandler(network) : new CustomSelectionInteraction(network),
                        new EagerMoveInputHandler(network), new InteractionInputHandler(network),
                        new PopupMenuInputHandler(network)};
        }
        return new InteractionMode(listeners);
    }

    public static InteractionMode createResetMode(TNetwork network, GeographyMap map) {
        // addBackAndForwardTask runs before reset, then the network's existing mode is returned,
        // so the active handlers do not change.
        map.addBackAndForwardTask();
        map.reset();
        return network.getInteractionMode();
    }

    public static InteractionMode createSelectMode(TNetwork network, GeographyMap map) {
        // Unlike zoom and distance, no DefaultInputHandler follows the select handler.
        InputHandler[] listeners = new InputHandler[]{new SelectInputHandler(network, map)};
        return new InteractionMode(listeners);
    }

    /**
     * Takes no network, so GisPanInterHandler is built from the map alone and no
     * DefaultInputHandler can be added.
     */
    public static InteractionMode createPanMode(GeographyMap map) {
        InputHandler[] listeners = new InputHandler[]{new GisPanInterHandler(map)};
        return new InteractionMode(listeners);
    }

    public static InteractionMode createPanMode(TNetwork network, GeographyMap map) {
        InputHandler[] listeners = new InputHandler[]{new GisPanInterHandler(network, map), new DefaultInputHandler(network)};
        return new InteractionMode(listeners);
    }

    public static InteractionMode createDistanceMode(TNetwork network) {
        InputHandler[] listeners = new InputHandler[]{new DistanceInputHandler(network), new DefaultInputHandler(network)};
        return new InteractionMode(listeners);
    }

    /**
     * Same as the one-argument version, except the map is also passed to DistanceInputHandler.
     */
    public static InteractionMode createDistanceMode(TNetwork network, GeographyMap map) {
        InputHandler[] listeners = new InputHandler[]{new DistanceInputHandler(network, map), new DefaultInputHandler(network)};
        return new InteractionMode(listeners);
    }
}
