/*
 * Toolbar button that installs the reset mode for the current map, refreshes the cursor, and then
 * selects the first button of the network's default button group, so the toolbar leaves reset and
 * shows that first button as active.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import calralia.TUIManager;
import calralia.gis.GeographyMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisNetworkZoomResetButton extends GisActionButton {

    /**
     * The map argument is ignored; the map is taken from the network background on each click.
     */
    public GisNetworkZoomResetButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisNetworkZoomResetButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.zoomreset")));
        setToolTipText(GisUtils.getGisMessage("GisReset"));
    }

    public void act(ActionEvent e) {
        if (network != null) {
            network.setInteractionMode(GisInputHandlerFactory.createResetMode(network, map));
            super.act(e);
            ButtonGroup group = network.getDefaultButtonGroup();
            if (group != null) {
                // Takes the first button that the group enumerates and selects its model through
                // the group, which unselects the other buttons in the group.
                Object obj = group.getElements().nextElement();
                if (obj instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) obj;
                    group.setSelected(button.getModel(), true);
                }
            }
        }
    }

}
