/*
 * Toolbar toggle that puts the network into zoom mode with MAPMODE_ZOOMOUT on the current map,
 * then refreshes the cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.TUIManager;
import calralia.gis.GeographyMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisNetworkZoomOutButton extends GisActionButton {

    /**
     * The map argument is ignored; actionPerformed reads the map from the network background.
     */
    public GisNetworkZoomOutButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkZoomOutButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.zoomout")));
        setToolTipText(GisUtils.getGisMessage("GisZoomout"));
    }

    public void act(ActionEvent e) {
        // Shares the zoom handler with zoom-in; only MAPMODE_ZOOMOUT differs.
        network.setInteractionMode(GisInputHandlerFactory.createZoomMode(network, map, GeographyMap.MAPMODE_ZOOMOUT));
        super.act(e);
    }

}
