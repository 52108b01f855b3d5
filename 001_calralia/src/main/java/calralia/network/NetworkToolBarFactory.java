/*
 * Keeps two static registries, guarded by the class lock, that TNetwork.setToolbarByName reads to
 * build its toolbar: button classes by id, and toolbars by name as arrays of ids.
 */
package calralia.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Toolbar buttons by id, and toolbars by name as lists of button ids.
 */
public class NetworkToolBarFactory
{
    private static final Map buttons = new HashMap();

    private static final Map toolbars = new HashMap();

    public static synchronized void registerButton(String id, Class buttonClass)
    {
        buttons.put(id, buttonClass);
    }

    public static synchronized void registerToolbar(String name, String[] ids)
    {
        // Stores a copy, so later changes to the caller's array don't alter the registered
        // toolbar.
        toolbars.put(name, ids.clone());
    }

    static synchronized Class getButtonClass(String id)
    {
        return (Class) buttons.get(id);
    }

    static synchronized String[] getToolbar(String name)
    {
        String[] ids = (String[]) toolbars.get(name);
        // An unknown name gives an empty array, which leaves the network's toolbar hidden.
        return ids == null ? new String[0] : ids;
    }
}
