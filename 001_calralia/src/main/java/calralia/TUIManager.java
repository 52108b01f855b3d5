package calralia;

import java.util.HashMap;
import java.util.Map;

/**
 * String defaults of the views (icon paths of the toolbar buttons).
 */
public class TUIManager
{
    private static final Map strings = new HashMap();

    static
    {
        // Each icon name becomes key "toolbar.icon.<name>" with a classpath path: "zoomin" maps to
        // "/calralia/network/resources/toolbar/zoomin.png".
        String[] icons = { "select", "zoomin", "zoomout", "zoomreset", "zoomback", "overview", "magnifier" };
        for (int i = 0; i < icons.length; i++)
            strings.put("toolbar.icon." + icons[i], "/calralia/network/resources/toolbar/" + icons[i] + ".png");
    }

    public static String getString(String key)
    {
        // Null for any key not registered in the static block.
        return (String) strings.get(key);
    }

    /** Which predefined element properties are copied with an element; nothing here reads it back. */
    public static void registerPredefinedPropertyCopied(String property, boolean copied)
    {
    }
}
