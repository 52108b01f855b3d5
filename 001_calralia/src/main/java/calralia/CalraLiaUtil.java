package calralia;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;

public class CalraLiaUtil
{
    /** Where handleError sends errors; printed to standard error while none is set. */
    public static ErrorHandler errorHandler;

    /**
     * Read once when the class loads, so later changes to the default locale are not seen here.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * Whether this build holds a licence for the GIS kit. It holds none and makes none, so the
     * answer is always no.
     */
    public static boolean isPermissionGIS()
    {
        return false;
    }

    /** The property's name, without the prefix an element puts before a client property's key. */
    public static String getPropertyName(PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        // A name "CP:color" gives "color". A null name, or one without the prefix, comes back
        // unchanged.
        return name != null && name.startsWith(Element.CLIENT_PROPERTY_PREFIX) ? name.substring(Element.CLIENT_PROPERTY_PREFIX.length()) : name;
    }

    public static void handleError(String message, Throwable error)
    {
        if (errorHandler != null)
            errorHandler.handle(message, error);
        else
        {
            System.err.println(message);
            if (error != null)
                error.printStackTrace();
        }
    }

    /** The rectangle with the two points as opposite corners. */
    public static Rectangle getRectangle(Point p1, Point p2)
    {
        // Width and height are never negative: corners (5, 8) and (2, 3) give x 2, y 3, width 3,
        // height 5.
        return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
    }

    public static Integer valueOf(int value)
    {
        return Integer.valueOf(value);
    }

    /** The icon at a class-path resource path, or null when there is none. */
    public static ImageIcon getImageIcon(String path)
    {
        // A path without a leading slash is resolved against this class's package.
        URL url = path == null ? null : CalraLiaUtil.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    public static Locale getLocale()
    {
        return locale;
    }
}
