/*
 * Toolbar toggle that switches the network to pan mode on the current map, then refreshes the
 * cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.gis.GeographyMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisNetworkPanButton extends GisActionButton {

    /**
     * The map argument is ignored; actionPerformed takes the map from the network background.
     */
    public GisNetworkPanButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkPanButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon("/calralia/gis/resources/gadget/pan_release.png"));
        setToolTipText(GisUtils.getGisMessage("GisPan"));
    }

    public void act(ActionEvent e) {
        // The pan mode is set before super.act updates the cursor.
        network.setInteractionMode(GisInputHandlerFactory.createPanMode(network, map));
        super.act(e);
    }

}
