/*
 * Toolbar toggle that shows or hides a GisOverviewPanel for the network. The panel is created,
 * told to monitor the network, added at index 0 of the layered pane and given the map on first
 * use. Later clicks monitor the network again before showing a hidden panel, and every click flips
 * its visibility.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.TUIManager;
import calralia.gis.GeographyMap;
import calralia.gis.gadget.GisOverviewPanel;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisOverviewButton extends GisActionButton {

    private GisOverviewPanel overviewPanel;

    /**
     * The map argument is ignored; the map is read from the network background on each click.
     */
    public GisOverviewButton(GeographyMap map, TNetwork network) {
        this(network);
    }

    public GisOverviewButton(TNetwork network) {
        super(network);
        setIcon(GisToolkits.getImageIcon(TUIManager.getString("toolbar.icon.overview")));
        setToolTipText(GisUtils.getGisMessage("GisOverview"));
    }

    public void act(ActionEvent e) {
        super.act(e);
        if (overviewPanel == null) {
            overviewPanel = new GisOverviewPanel(network);
            overviewPanel.monitorNetwork(network);
            network.getLayeredPane().add(overviewPanel, 0);
            overviewPanel.setMap(map);
        } else {
            // Monitoring is set up again only when the panel is about to become visible.
            if (!overviewPanel.isVisible()) {
                overviewPanel.monitorNetwork(network);
            }
        }
        overviewPanel.setVisible(!overviewPanel.isVisible());
    }

}
