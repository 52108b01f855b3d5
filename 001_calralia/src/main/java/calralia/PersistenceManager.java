/*
 * A global registry of persistence delegates; toXML takes a snapshot of it and installs every
 * entry on its encoder.
 */
package calralia;

import java.beans.PersistenceDelegate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The persistence delegates TDataBox.toXML uses, by class.
 */
public class PersistenceManager
{
    /**
     * A linked map keeps the registration order; registering a class again replaces its delegate.
     */
    private static final Map delegates = new LinkedHashMap();

    public static synchronized void registerClassDelegate(Class type, PersistenceDelegate delegate)
    {
        delegates.put(type, delegate);
    }

    static synchronized Map getClassDelegates()
    {
        return new LinkedHashMap(delegates);
    }
}
