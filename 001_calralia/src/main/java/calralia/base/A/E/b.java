package calralia.base.A.E;

import calralia.Element;

public class b
{
    /** The element's client property under key as a double; 0 when absent or not a number. */
    public static double M(Element element, String key)
    {
        Object value = element.getClientProperty(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
