/*
 * Tests TDataBox listeners, selection, client-property finders and the XML round trip. Each test
 * builds its own box, so no state is shared between them.
 */
package calralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TDataBoxTest
{
    @Test
    public void listenersHearAddRemoveClearAndSelectionFollows()
    {
        TDataBox box = new TDataBox();
        final List heard = new ArrayList();
        box.addDataBoxListener(new DataBoxListener()
        {
            public void elementAdded(DataBoxEvent e)
            {
                heard.add("added " + e.getElement().getID());
            }

            public void elementRemoved(DataBoxEvent e)
            {
                heard.add("removed " + e.getElement().getID());
            }

            public void elementsCleared(DataBoxEvent e)
            {
                heard.add("cleared");
            }
        });
        Node a = new Node("a");
        Node b = new Node("b");
        box.addElements(Arrays.asList(a, b));
        // a is added a second time, and the expected events list only one "added a", so a repeated
        // add raises no event.
        box.addElement(a);
        box.getSelectionModel().appendSelection(a);
        box.getSelectionModel().appendSelection(b);
        assertEquals(Arrays.asList(a, b), box.getSelectionModel().getAllSelectedElement());
        box.removeElement(a);
        // Removing a also drops it from the selection.
        assertEquals(Arrays.asList(b), box.getSelectionModel().getAllSelectedElement());
        assertNull(box.getElementByID("a"));
        assertSame(b, box.getElementByID("b"));
        box.clear();
        // clear is heard as a single "cleared" event, with no "removed" event for b.
        assertEquals(Arrays.asList("added a", "added b", "removed a", "cleared"), heard);
        assertTrue(box.getSelectionModel().getAllSelectedElement().isEmpty());
        assertTrue(box.getAllElements().isEmpty());
    }

    @Test
    public void quickFinderFollowsClientPropertyChanges()
    {
        TDataBox box = new TDataBox();
        Node tagged = new Node();
        tagged.putClientProperty("shape", Boolean.TRUE);
        box.addElement(tagged);
        // tagged is added before the finder exists and later after it; both are expected to be
        // indexed.
        DataBoxQuickFinder finder = box.createClientPropertyFinder("shape");
        Node later = new Node();
        box.addElement(later);
        // later has no "shape" property yet, so only tagged matches.
        assertEquals(Arrays.asList(tagged), finder.find(Boolean.TRUE));
        later.putClientProperty("shape", Boolean.TRUE);
        tagged.putClientProperty("shape", Boolean.FALSE);
        // Changing the property moves each node to the entry of its new value.
        assertEquals(Arrays.asList(later), finder.find(Boolean.TRUE));
        box.removeElement(later);
        // Once no element has the value, find gives null rather than an empty list.
        assertNull(finder.find(Boolean.TRUE));
        finder.dispose();
        tagged.putClientProperty("shape", Boolean.TRUE);
        // After dispose the finder no longer follows changes, so it stays null although tagged is
        // TRUE again.
        assertNull(finder.find(Boolean.TRUE));
    }

    @Test
    public void xmlCopyKeepsOneSubNetworkWithPlacesPropertiesAndLinks()
    {
        TDataBox box = new TDataBox();
        TSubNetwork sub = new TSubNetwork();
        Node top = new Node("top");
        top.setLocation(10, 20);
        top.putClientProperty("geocoordinates", new GeoCoordinate(121.5, 31.2));
        Node inner = new Node("inner");
        inner.setParent(sub);
        Link link = new Link(top, new Node("other"));
        box.addElements(Arrays.asList(sub, top, inner, link, link.getToAgent()));

        DataBoxOutputSetting setting = new DataBoxOutputSetting();
        setting.setElementFilter(new SubNetworkPersistentFilter(null));
        TDataBox copy = new TDataBox();
        copy.parseXML(box.toXML(setting));
        // The source holds five elements (sub, top, inner, link and the link's other end); the
        // copy is expected to have four, without inner, the node inside the sub-network.
        assertEquals(4, copy.getAllElements().size());
        assertNull(copy.getElementByID("inner"));
        Node topCopy = (Node) copy.getElementByID("top");
        assertEquals(20, topCopy.getY(), 0);
        // The client property comes back as an equal GeoCoordinate.
        assertEquals(new GeoCoordinate(121.5, 31.2), topCopy.getClientProperty("geocoordinates"));
        Link linkCopy = (Link) copy.getElementByID(link.getID());
        // The copied link's from end is the copied node itself, not a separate instance.
        assertSame(topCopy, linkCopy.getFromAgent());
    }
}
