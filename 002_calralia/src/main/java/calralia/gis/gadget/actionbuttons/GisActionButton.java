/*
 * Base toggle button for the GIS toolbar: each click looks up the network's current GIS map, and
 * act runs only once a map is known. Subclasses override act to change the interaction mode and
 * then call this act to refresh the cursor.
 */
package calralia.gis.gadget.actionbuttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import calralia.CalraLiaConst;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.internal.toolkit.GisCursors;
import calralia.network.TNetwork;
import calralia.network.background.Background;

public class GisActionButton extends JToggleButton implements ActionListener {

  protected Background background;

  protected GeographyMap map;

  protected TNetwork network;

  public GisActionButton(TNetwork network){
    this.network = network;
    // Puts every GIS button in the button group named "default" through this client property.
    putClientProperty("buttonGroupName", "default");
    setMargin(CalraLiaConst.NONE_INSETS);
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    if (network != null) {
      // The background is looked up again on each click, so a changed background is picked up.
      background = network.getNetworkBackground();
      if (background instanceof GisBackground) {
        map = ((GisBackground) background).getMap();
      }
    }
    // map keeps its last value when the background is no longer a GisBackground.
    if (map != null) {
      act(e);
    }
  }

  public void act(ActionEvent e){
    GisCursors.updateCursor(network);
  }

}
