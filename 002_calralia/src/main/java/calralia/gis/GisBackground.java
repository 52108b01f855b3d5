/*
 * Extends Background with a bound GeographyMap, panning between two points, grab, drag and release
 * calls, going back, and disposal.
 */
package calralia.gis;

import java.awt.Point;
import java.awt.geom.Point2D;

import calralia.network.background.Background;

public interface GisBackground extends Background {
    public void setMap(GeographyMap aMap);

    public GeographyMap getMap();

    public void panMap(Point2D fromPoint, Point2D toPoint);

    public void grab(Point pt);
    
    public void drag(Point from);
    
    public void releaseGrabbing();

    public void goBack();
    
    public void dispose();
}
