/*
 * Runs on the Swing event thread: it fills a data box with nodes, a wire and two links, then shows
 * the box through a network in a frame that pack() sizes from the network's preferred size.
 */
package calralia;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import calralia.network.TNetwork;

/**
 * Example: two nodes joined by a wire that hops over the two links crossing it.
 */
public class WireExample
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            TDataBox box = new TDataBox();
            Node left = node(box, 40, 160);
            Node right = node(box, 440, 160);
            Wire wire = new Wire(left, right);
            wire.putWireRadian(8);
            box.addElement(wire);
            // The node() calls run as arguments before each Link is built, so both end nodes are
            // already in the box when the link is added.
            box.addElement(new Link(node(box, 160, 40), node(box, 160, 300)));
            box.addElement(new Link(node(box, 260, 40), node(box, 340, 300)));
            JFrame frame = new JFrame("Wire example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            TNetwork network = new TNetwork(box);
            network.setPreferredSize(new Dimension(540, 400));
            frame.getContentPane().add(network);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Creates a node at the given model location, adds it to the box and returns it so the caller
     * can join it by a link or wire.
     */
    private static Node node(TDataBox box, int x, int y)
    {
        Node node = new Node();
        node.setLocation(x, y);
        box.addElement(node);
        return node;
    }
}
