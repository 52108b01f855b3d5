/*
 * Keeps a map from a client property's value to the elements holding that value. The map is built
 * from the box's current elements, then kept up to date by the box's add, remove and clear events
 * and by the element property changes the box forwards. Call dispose to detach it from the box.
 */
package calralia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the elements of a data box by the value of one client property, kept up to date as
 * elements come and go and as the property changes.
 */
public class DataBoxQuickFinder implements DataBoxListener, PropertyChangeListener
{
    private final TDataBox box;

    private final String key;

    /**
     * Maps each value to its elements; a list that becomes empty is removed, so every key present
     * has at least one element.
     */
    private final Map index = new HashMap();

    DataBoxQuickFinder(TDataBox box, String key)
    {
        this.box = box;
        this.key = key;
        // Indexes the existing elements before listening, so only elements added later arrive
        // through elementAdded.
        for (Iterator it = box.getAllElements().iterator(); it.hasNext();)
            add((Element) it.next(), null);
        box.addDataBoxListener(this);
        box.addElementPropertyChangeListener(this);
    }

    /** The elements whose property equals value, or null when there are none. */
    public List find(Object value)
    {
        List found = (List) index.get(value);
        // Returns a copy, so callers cannot alter the index.
        return found == null ? null : new ArrayList(found);
    }

    public void dispose()
    {
        box.removeDataBoxListener(this);
        box.removeElementPropertyChangeListener(this);
        index.clear();
    }

    private void add(Element element, Object value)
    {
        // A null value means the property is read from the element; elements without the property
        // are not indexed.
        Object v = value == null ? element.getClientProperty(key) : value;
        if (v == null)
            return;
        List list = (List) index.get(v);
        if (list == null)
            index.put(v, list = new ArrayList());
        list.add(element);
    }

    private void remove(Element element, Object value)
    {
        List list = (List) index.get(value);
        // Drops the key once its last element leaves, so find returns null for that value again.
        if (list != null && list.remove(element) && list.isEmpty())
            index.remove(value);
    }

    public void elementAdded(DataBoxEvent e)
    {
        add(e.getElement(), null);
    }

    public void elementRemoved(DataBoxEvent e)
    {
        // Uses the property's current value as the key; earlier changes already moved the element
        // through propertyChange, so the key matches its entry.
        remove(e.getElement(), e.getElement().getClientProperty(key));
    }

    public void elementsCleared(DataBoxEvent e)
    {
        index.clear();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Client properties fire under the prefix plus the key, for example "CP:name" for key
        // "name"; other properties are ignored.
        if ((Element.CLIENT_PROPERTY_PREFIX + key).equals(evt.getPropertyName()))
        {
            Element element = (Element) evt.getSource();
            // Moves the element from the old value's list to the new one; removing the property
            // gives a null new value, which only removes the element.
            remove(element, evt.getOldValue());
            if (evt.getNewValue() != null)
                add(element, evt.getNewValue());
        }
    }
}
