/*
 * Draws a map over the panel. Each paint first sets the map's viewport to the panel's bounds, so
 * the map follows resizes; with no map nothing is painted.
 */
package calralia.internal.gis.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import calralia.gis.GeographyMap;

/**
 * A panel that shows a map over its whole area.
 */
public class MapPanel extends JComponent {

    private GeographyMap map;

    public void setMap(GeographyMap map) {
        this.map = map;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (map != null) {
            map.setViewport(getBounds());
            map.drawMap((Graphics2D) g);
        }
    }
}
