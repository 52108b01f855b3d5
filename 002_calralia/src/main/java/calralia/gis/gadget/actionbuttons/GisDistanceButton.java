/*
 * Toolbar toggle that puts the network into distance-measuring mode on the current map, then
 * refreshes the cursor for that mode.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;

import calralia.gis.GeographyMap;
import calralia.gis.event.MapListener;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class GisDistanceButton extends GisActionButton {

  private MapListener mapListener;

  /**
   * The map argument is ignored; actionPerformed reads the map from the network background on each
   * click.
   */
  public GisDistanceButton(GeographyMap map, TNetwork network) {
    this(network);
  }

  public GisDistanceButton(TNetwork network) {
    super(network);
    setIcon(GisToolkits.getImageIcon("/calralia/gis/resources/gadget/ruler.png"));
    setToolTipText(GisUtils.getGisMessage("GisDistanceButton"));
  }

  public void act(ActionEvent e){
    // The mode is installed before super.act, so the cursor update follows the new mode.
    network.setInteractionMode(GisInputHandlerFactory.createDistanceMode(network, map));
    super.act(e);
  }
}
