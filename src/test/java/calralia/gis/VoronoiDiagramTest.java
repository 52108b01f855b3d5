/*
 * Draws a Voronoi diagram of four sites at the centres of the quarters of a 200 x 200 image. It
 * checks that each site's colour fills its own quarter by sampling two points away from the
 * borders.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import calralia.Node;
import calralia.gis.gadget.VoronoiDiagram;

public class VoronoiDiagramTest
{
    @Test
    public void fourSitesGiveACellAroundEach()
    {
        VoronoiDiagram diagram = new VoronoiDiagram();
        // The visible bounds and the clip both cover the whole image, so no part of any cell is
        // cut away.
        diagram.setVisibleBounds(new java.awt.Rectangle(0, 0, 200, 200));
        diagram.setClipShape(new java.awt.Rectangle(0, 0, 200, 200));
        final Map colors = new HashMap();
        int[][] sites = { { 50, 50 }, { 150, 50 }, { 50, 150 }, { 150, 150 } };
        Color[] fills = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
        for (int i = 0; i < sites.length; i++)
        {
            Node node = new Node();
            // Zero-size nodes make each site exactly its location, because the location is the
            // top-left corner.
            node.setWidth(0);
            node.setHeight(0);
            node.setLocation(sites[i][0], sites[i][1]);
            colors.put(node, fills[i]);
            diagram.addSite(node);
        }
        // Each site is coloured by looking up its node in the map filled above.
        diagram.setAreaColorGenerator(element -> colors.get(element));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        diagram.draw(g, true, false);
        for (int i = 0; i < sites.length; i++)
        {
            // a point inside each quarter, away from the cell borders at x=100 and y=100
            assertEquals(fills[i].getRGB(), image.getRGB(sites[i][0] - 20, sites[i][1] + 20));
            // The second sample lies diagonally opposite, for example (80,20) for the site at
            // (50,50).
            assertEquals(fills[i].getRGB(), image.getRGB(sites[i][0] + 30, sites[i][1] - 30));
        }
    }
}
