/*
 * One-shot toolbar button that steps the map back to the previous view, then refreshes the cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.TUIManager;
import calralia.gis.GeographyMap;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisNetworkZoomBackButton extends GisActionButton {

    /**
     * The map argument is ignored; the map comes from the network background on each click.
     */
    public GisNetworkZoomBackButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkZoomBackButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.zoomback")));
        setToolTipText(GisUtils.getGisMessage("GisZoomback"));
    }

    public void act(ActionEvent e) {
        // Unselects the toggle at once, so the button acts like a push button and does not stay
        // pressed.
        setSelected(false);
        GisToolkits.goBack(network, map);
        super.act(e);
    }
}
