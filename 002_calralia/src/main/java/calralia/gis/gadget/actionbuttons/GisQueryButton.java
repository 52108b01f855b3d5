/*
 * Toolbar toggle that switches the network to select mode on the current map for querying, then
 * refreshes the cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.gis.GeographyMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisQueryButton extends GisActionButton {

  /**
   * The map argument is ignored; actionPerformed takes the map from the network background.
   */
  public GisQueryButton(GeographyMap map, TNetwork network) {
    this(network);
  }

  public GisQueryButton(TNetwork network) {
    super(network);
    setIcon(GisToolkits.getImageIcon("/calralia/gis/resources/gadget/query.gif"));
    setToolTipText(GisUtils.getGisMessage("GisQuery"));
  }

  public void act(ActionEvent e){
    // The select mode is set before super.act, so the cursor follows the new mode.
    network.setInteractionMode(GisInputHandlerFactory.createSelectMode(network, map));
    super.act(e);
  }

}
