/*
 * Checks that a copy made by GisUtils.copyNetwork keeps the current sub-network's contents and the
 * network's user visibility filter. Five elements are put in the box: a sub-network, three
 * children of it and one node at top level.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calralia.BTSAntenna;
import calralia.Node;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.gis.internal.toolkit.GisUtils;
import calralia.network.TNetwork;

public class CopyNetworkTest
{
    @Test
    public void reducedCopyKeepsTheUserFiltersAndTheCurrentSubNetwork()
    {
        TDataBox box = new TDataBox();
        TSubNetwork sub = new TSubNetwork();
        Node inside = new Node("inside");
        inside.setParent(sub);
        Node hidden = new Node("hidden");
        hidden.setParent(sub);
        BTSAntenna antenna = new BTSAntenna();
        antenna.setParent(sub);
        box.addElement(sub);
        box.addElement(inside);
        box.addElement(hidden);
        box.addElement(antenna);
        box.addElement(new Node("top"));
        TNetwork network = new TNetwork(box);
        // A user filter that hides only the node "hidden"; the copy is expected to keep it.
        network.addVisibleFilter(element -> !"hidden".equals(element.getID()));
        network.setCurrentSubNetwork(sub);

        TNetwork copy = GisUtils.copyNetwork(network, true, false);
        // Three elements are expected in the copy, inside among them.
        assertEquals(3, copy.getDataBox().getAllElements().size());
        assertNotNull(copy.getDataBox().getElementByID("inside"));
        assertFalse(copy.isVisible(copy.getDataBox().getElementByID("hidden")));
        assertTrue(copy.isVisible(copy.getDataBox().getElementByID("inside")));
        // The antenna is expected to be hidden in the copy, although no user filter excludes it.
        assertFalse(copy.isVisible(copy.getDataBox().getElementByID(antenna.getID())));
    }
}
