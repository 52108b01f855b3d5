package calralia.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.Test;

import calralia.Node;
import calralia.TDataBox;
import calralia.gis.link.InterceptedLink;
import calralia.gis.link.InterceptedLinkUI;
import calralia.network.TNetwork;
import calralia.network.ui.LinkUI;

public class InterceptedLinkTest
{
    @Test
    public void interceptedLinkIsClippedToTheNetworkViewport()
    {
        TDataBox box = new TDataBox();
        Node from = new Node();
        from.setLocation(0, 40);
        Node to = new Node();
        to.setLocation(300, 40);
        box.addElement(from);
        box.addElement(to);
        InterceptedLink link = new InterceptedLink(from, to);
        box.addElement(link);
        TNetwork network = new TNetwork(box);
        network.putClientProperty("viewport", new Rectangle(0, 0, 100, 100));
        LinkUI ui = network.getLinkUI(link);
        assertTrue(ui instanceof InterceptedLinkUI);
        assertEquals(100, ui.getPath().getBounds().getMaxX(), 0);
        network.putClientProperty("viewport", new Rectangle(0, 0, 200, 100));
        assertEquals(200, ui.getPath().getBounds().getMaxX(), 0);
    }
}
