/*
 * Magnifies the canvas around the mouse pointer. A motion listener on the canvas stores the
 * pointer as focus, moves this fixed 160-pixel square so it is centred on the pointer, and
 * repaints. paintComponent then paints the canvas again at double scale, shifted so that the focus
 * point lands in the middle of the square.
 */
package calralia.internal.gis.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import calralia.network.TNetwork;

/**
 * A magnifier over a network: it floats in the network's layered pane, follows the mouse over
 * the canvas and shows the canvas around the mouse twice as large.
 */
public class Loupe extends JComponent {

    private static final int SIZE = 160;

    private static final int SCALE = 2;

    private final TNetwork network;

    private Point focus = new Point();

    public Loupe(final TNetwork network) {
        this.network = network;
        setSize(SIZE, SIZE);
        network.getCanvas().addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                follow(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                follow(e.getPoint());
            }
        });
    }

    private void follow(Point canvasPoint) {
        focus = canvasPoint;
        // setLocation works in the parent's coordinates, so the canvas point is converted into
        // them; the network stands in as target while the loupe has no parent yet.
        Point p = SwingUtilities.convertPoint(network.getCanvas(), canvasPoint, getParent() == null ? network : getParent());
        // Half the size is subtracted to centre the square, so a pointer at (300, 200) in the
        // parent puts the loupe at (220, 120).
        setLocation(p.x - SIZE / 2, p.y - SIZE / 2);
        repaint();
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.clipRect(0, 0, SIZE, SIZE);
        g.scale(SCALE, SCALE);
        // The shift is in scaled units, where SIZE / (2 * SCALE) is 40. For focus (100, 50) the
        // shift is (-60, -10), so the focus lands at (40, 40), which the scale of 2 turns into
        // (80, 80), the square's centre.
        g.translate(SIZE / (2.0 * SCALE) - focus.x, SIZE / (2.0 * SCALE) - focus.y);
        network.getCanvas().paint(g);
        g.dispose();
        // The border is drawn on the original graphics, unscaled and unclipped, so it stays one
        // pixel wide at the edge.
        graphics.setColor(Color.DARK_GRAY);
        graphics.drawRect(0, 0, SIZE - 1, SIZE - 1);
    }
}
