/*
 * Declares a map feature: an ID, named attributes and their count, a bounding rectangle, a point
 * list and a settable geometry type.
 */
package calralia.gis;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

public interface GeographyFeature {
    public Object getAttribute(String aName);

    public String getID();

    public Rectangle2D getBounds();

    public Iterator getAttributesNames();

    public List getPoints();

    public String getGeomType();

    public void setGeomType(String aType);
    
    public int getAttributesConunt();
}
