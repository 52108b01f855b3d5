/*
 * Contract for any object that can render itself as GML text.
 */
package calralia.gis.ogc.geoms;

public interface IGeom {

    public String getGML();
}
