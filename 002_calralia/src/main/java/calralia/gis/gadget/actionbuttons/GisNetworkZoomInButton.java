/*
 * Toolbar toggle that puts the network into zoom mode with MAPMODE_ZOOMIN on the current map, then
 * refreshes the cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.TUIManager;
import calralia.gis.GeographyMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisNetworkZoomInButton extends GisActionButton {

    /**
     * The map argument is ignored; actionPerformed gets the map from the network background.
     */
    public GisNetworkZoomInButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkZoomInButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.zoomin")));
        setToolTipText(GisUtils.getGisMessage("GisZoomin"));
    }

    public void act(ActionEvent e) {
        // Same zoom handler as zoom-out, told apart only by the map mode constant passed here.
        network.setInteractionMode(GisInputHandlerFactory.createZoomMode(network, map, GeographyMap.MAPMODE_ZOOMIN));
        super.act(e);
    }
}
