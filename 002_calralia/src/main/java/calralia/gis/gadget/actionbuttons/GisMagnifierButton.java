/*
 * Toolbar toggle that shows and hides a Loupe above the network. The Loupe is created and added on
 * first use, and every later state change flips its visibility.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import calralia.TUIManager;
import calralia.gis.GisBackground;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.internal.gis.ui.Loupe;
import calralia.network.TNetwork;
import calralia.network.background.Background;
import calralia.gis.GeographyMap;

public class GisMagnifierButton extends GisActionButton {

    /**
     * Holds the visibility for the next toggle: true on the first call, then flipped after each
     * call.
     */
    private boolean loupeShown = true;

    private Loupe loupe;

    private boolean loupeAdded;

    public GisMagnifierButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.magnifier")));
        setToolTipText(GisUtils.getGisMessage("GisLoupe"));
        // An ItemListener fires on both select and deselect, so each press toggles the loupe once.
        addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                toggleLoupe();
            }
        });
    }

    private void toggleLoupe() {
        if (!loupeAdded) {
            loupe = new Loupe(network);
            // Added once, at layer 30 of the network's layered pane; loupeAdded stops it being
            // added twice.
            network.getLayeredPane().add(loupe, new Integer(30));
            loupeAdded = true;
        }
        Background bk = network.getCurrentBackground();
        if (bk instanceof GisBackground) {
            ((GisBackground) bk).getMap().setMapMode(GeographyMap.MAPMODE_DEFAULT);
        }
        loupe.setVisible(loupeShown);
        loupeShown = !loupeShown;
    }
}
