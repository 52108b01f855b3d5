package calralia;

import java.util.HashMap;
import java.util.Map;

/**
 * String defaults of the views (icon paths of the toolbar buttons), and the predefined element
 * properties that are copied with an element.
 */
public class TUIManager
{
    private static final Map strings = new HashMap();

    private static final Map copiedProperties = new HashMap();

    static
    {
        String[] icons = { "select", "zoomin", "zoomout", "zoomreset", "zoomback", "overview", "magnifier" };
        for (int i = 0; i < icons.length; i++)
            strings.put("toolbar.icon." + icons[i], "/calralia/network/resources/toolbar/" + icons[i] + ".png");
    }

    public static String getString(String key)
    {
        return (String) strings.get(key);
    }

    public static void registerPredefinedPropertyCopied(String property, boolean copied)
    {
        copiedProperties.put(property, Boolean.valueOf(copied));
    }
}
