/*
 * Toolbar toggle that returns the network to the default selection mode on the current map and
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

public class GisNetworkDefaultButton extends GisActionButton {

    /**
     * The map argument is ignored; the map is read from the network background on each click.
     */
    public GisNetworkDefaultButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkDefaultButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.select")));
        setToolTipText(GisUtils.getGisMessage("GisDefault"));
    }

     public void act(ActionEvent e){
       // The mode is set first, so super.act updates the cursor after the mode change.
       network.setInteractionMode(GisInputHandlerFactory.createDefaultMode(network, map));
       super.act(e);
     }

 }
