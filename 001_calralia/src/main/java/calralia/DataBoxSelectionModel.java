/*
 * Tracks the selected elements in insertion order and notifies change listeners after calls that
 * alter the selection; setSelection notifies every time.
 */
package calralia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The selected elements of a data box, in the order they were selected.
 */
public class DataBoxSelectionModel
{
    /**
     * A linked set keeps the selection order and ignores duplicates.
     */
    private final Set selection = new LinkedHashSet();

    private final List listeners = new ArrayList();

    public Collection getAllSelectedElement()
    {
        return new ArrayList(selection);
    }

    public boolean isSelected(Element element)
    {
        return selection.contains(element);
    }

    public void appendSelection(Element element)
    {
        // Fires only when the element was not already selected.
        if (selection.add(element))
            fireChanged();
    }

    public void removeSelection(Element element)
    {
        if (selection.remove(element))
            fireChanged();
    }

    public void setSelection(Collection elements)
    {
        // Replaces the whole selection and fires even when nothing changed or the collection is
        // empty.
        selection.clear();
        selection.addAll(elements);
        fireChanged();
    }

    public void clearSelection()
    {
        if (!selection.isEmpty())
        {
            selection.clear();
            fireChanged();
        }
    }

    public void addChangeListener(ChangeListener listener)
    {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        listeners.remove(listener);
    }

    private void fireChanged()
    {
        ChangeEvent e = new ChangeEvent(this);
        // Iterates a copy, so a listener may add or remove listeners while the event is delivered.
        for (Object l : new ArrayList(listeners))
            ((ChangeListener) l).stateChanged(e);
    }
}
