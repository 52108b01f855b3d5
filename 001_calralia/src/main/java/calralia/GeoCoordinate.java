package calralia;

import java.awt.geom.Point2D;

/**
 * A point on the earth: x is the longitude, y the latitude, in degrees. Equal by value.
 */
public class GeoCoordinate extends Point2D.Double
{
    public GeoCoordinate()
    {
    }

    /**
     * Longitude comes first, as x: (13.4, 52.5) is longitude 13.4, latitude 52.5. Equality is by
     * value, from Point2D.
     */
    public GeoCoordinate(double longitude, double latitude)
    {
        super(longitude, latitude);
    }

    public double getLongitude()
    {
        return x;
    }

    public double getLatitude()
    {
        return y;
    }

    public String toString()
    {
        return "GeoCoordinate[lon=" + x + ", lat=" + y + "]";
    }
}
