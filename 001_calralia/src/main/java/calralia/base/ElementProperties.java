package calralia.base;

import calralia.Element;

public class ElementProperties
{
    /** The element's client property under key as a double; 0 when absent or not a number. */
    public static double getDouble(Element element, String key)
    {
        // Only Number values are read; a Boolean or a numeric String also gives 0.
        Object value = element.getClientProperty(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
