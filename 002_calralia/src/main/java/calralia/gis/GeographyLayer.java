/*
 * Declares a map layer with a title, a visibility flag, bounds set from min and max coordinates
 * and read back as a Rectangle2D, and an array of related layer names.
 */
package calralia.gis;

import java.awt.geom.Rectangle2D;

public interface GeographyLayer {

    public static final String IMAGELAYER_NAME = "IMAGE LAYER";

    public String getTitle();

    public boolean isVisible();

    public void setVisible(boolean aVisible);

    public Rectangle2D getLayerBounds();

    public void setLayerBounds(double minx, double miny, double maxx, double maxy);

    public void setRelativeLayers(String[] aLayers);

    public String[] getRelativeLayers();
}
