/*
 * Holds elements in insertion order, without duplicates, and ties each one into the box. On add it
 * attaches one shared listener that re-fires the element's property changes to the box's element
 * listeners, then tells the data-box listeners. On remove or clear it detaches that listener and
 * drops the element from the selection before notifying. toXML writes the background and the
 * filtered elements through XMLEncoder with a custom delegate, and parseXML reads that pair back
 * and adds the elements.
 */
package calralia;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ordered container of the elements a network shows, with its listeners, its selection and
 * its XML form.
 */
public class TDataBox
{
    private final List elements = new ArrayList();

    private final List dataBoxListeners = new ArrayList();

    /**
     * Re-fires element events unchanged, so their source stays the element, which
     * DataBoxQuickFinder casts to Element.
     */
    private final PropertyChangeSupport elementSupport = new PropertyChangeSupport(this);

    private final DataBoxSelectionModel selectionModel = new DataBoxSelectionModel();

    /**
     * One instance for all elements, so removeElement and clear detach exactly what addElement
     * attached.
     */
    private final PropertyChangeListener elementListener = evt -> elementSupport.firePropertyChange(evt);

    private Object background;

    public List getAllElements()
    {
        // Returns a copy, so listeners may add or remove elements while a caller iterates it.
        return new ArrayList(elements);
    }

    public Element getElementByID(Object id)
    {
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            // A linear scan by equals; elements with a null id are skipped, so a null id finds
            // nothing.
            if (e.getID() != null && e.getID().equals(id))
                return e;
        }
        return null;
    }

    public void addElement(Element element)
    {
        // Null and already present elements are ignored, and no event fires for them.
        if (element == null || elements.contains(element))
            return;
        elements.add(element);
        // Attached before any listener hears of the add, so changes a listener makes in
        // elementAdded already reach the element listeners.
        element.addPropertyChangeListener(elementListener);
        DataBoxEvent e = new DataBoxEvent(this, element);
        // Notifies a copy, so a listener may register or unregister during the callback, as a
        // finder's dispose does.
        for (Object l : new ArrayList(dataBoxListeners))
            ((DataBoxListener) l).elementAdded(e);
    }

    public void addElements(Collection elements)
    {
        for (Iterator it = elements.iterator(); it.hasNext();)
            addElement((Element) it.next());
    }

    public void removeElement(Element element)
    {
        if (!elements.remove(element))
            return;
        // Detached first, so changes made during elementRemoved no longer reach the box's element
        // listeners.
        element.removePropertyChangeListener(elementListener);
        // The selection's change listeners fire before the data-box listeners hear of the removal.
        selectionModel.removeSelection(element);
        DataBoxEvent e = new DataBoxEvent(this, element);
        for (Object l : new ArrayList(dataBoxListeners))
            ((DataBoxListener) l).elementRemoved(e);
    }

    public void clear()
    {
        // Detaches every element before emptying the list; otherwise the cleared elements would
        // keep feeding the element listeners.
        for (Iterator it = elements.iterator(); it.hasNext();)
            ((Element) it.next()).removePropertyChangeListener(elementListener);
        elements.clear();
        selectionModel.clearSelection();
        // The clear event carries no element.
        DataBoxEvent e = new DataBoxEvent(this, null);
        for (Object l : new ArrayList(dataBoxListeners))
            ((DataBoxListener) l).elementsCleared(e);
    }

    public DataBoxSelectionModel getSelectionModel()
    {
        return selectionModel;
    }

    public DataBoxQuickFinder createClientPropertyFinder(String key)
    {
        // Each call builds a new finder that indexes the current elements and stays registered
        // until its dispose is called.
        return new DataBoxQuickFinder(this, key);
    }

    public void addDataBoxListener(DataBoxListener listener)
    {
        dataBoxListeners.add(listener);
    }

    public void removeDataBoxListener(DataBoxListener listener)
    {
        dataBoxListeners.remove(listener);
    }

    public void addElementPropertyChangeListener(PropertyChangeListener listener)
    {
        elementSupport.addPropertyChangeListener(listener);
    }

    public void removeElementPropertyChangeListener(PropertyChangeListener listener)
    {
        elementSupport.removePropertyChangeListener(listener);
    }

    public void setBackground(Object background)
    {
        this.background = background;
    }

    /**
     * The box's background (when the setting asks for it) and the elements its filter keeps, in
     * XMLEncoder form, with the delegates PersistenceManager registers.
     */
    public String toXML(DataBoxOutputSetting setting)
    {
        // Filters first, so the delegate can check whether an element's parent is among the
        // written elements.
        List kept = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (setting.getElementFilter() == null || setting.getElementFilter().isPersistent(e))
                kept.add(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes an XML declaration naming UTF-8, with no indentation.
        XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
        // Errors during encoding are printed to standard error rather than thrown.
        encoder.setExceptionListener(ex -> ex.printStackTrace());
        // Writes Point2D.Double through its two-argument constructor, using its x and y
        // properties.
        encoder.setPersistenceDelegate(Point2D.Double.class, new DefaultPersistenceDelegate(new String[] { "x", "y" }));
        ElementDelegate delegate = new ElementDelegate(setting, kept);
        // Registers the element delegate for every element class in the box, whether or not the
        // filter keeps that element.
        for (Iterator it = elements.iterator(); it.hasNext();)
            encoder.setPersistenceDelegate(it.next().getClass(), delegate);
        // Installed after the element delegate, so a delegate from PersistenceManager replaces it
        // for the same class.
        for (Iterator it = PersistenceManager.getClassDelegates().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            encoder.setPersistenceDelegate((Class) entry.getKey(), (PersistenceDelegate) entry.getValue());
        }
        // Always two objects, the background or null and then the list; parseXML reads them in
        // that order.
        encoder.writeObject(setting.isWithDataBoxBackground() ? background : null);
        encoder.writeObject(kept);
        // close flushes the document, so the bytes are complete only after it.
        encoder.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Adds the elements of an XML string written by toXML, and its background if it has one. */
    public void parseXML(String xml)
    {
        // Expects the two-object layout toXML writes; readObject throws when an object is missing.
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Object readBackground = decoder.readObject();
        List read = (List) decoder.readObject();
        decoder.close();
        // A null background, as written when the setting left it out, keeps the current one.
        if (readBackground != null)
            setBackground(readBackground);
        // Goes through addElement, so each decoded element fires elementAdded and gets the shared
        // listener.
        addElements(read);
    }

    /**
     * Writes an element's read-write properties, less its id or client properties when the
     * setting leaves them out; a parent that is not written becomes none, so the elements of a
     * sub-network are the top level of the copy.
     */
    private static class ElementDelegate extends DefaultPersistenceDelegate
    {
        private final DataBoxOutputSetting setting;

        private final List kept;

        ElementDelegate(DataBoxOutputSetting setting, List kept)
        {
            this.setting = setting;
            this.kept = kept;
        }

        /**
         * Writes a setter call for each property that has both a getter and a setter, whatever its
         * value.
         */
        protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
        {
            try
            {
                PropertyDescriptor[] properties = Introspector.getBeanInfo(type).getPropertyDescriptors();
                for (int i = 0; i < properties.length; i++)
                {
                    PropertyDescriptor p = properties[i];
                    if (p.getReadMethod() == null || p.getWriteMethod() == null)
                        continue;
                    if ((!setting.isWithElementId() && "ID".equals(p.getName()))
                            || (!setting.isWithUserProperty() && "clientProperties".equals(p.getName())))
                        continue;
                    Object value = p.getReadMethod().invoke(oldInstance);
                    // contains uses equals, which Element leaves as identity, so only the very
                    // objects being written count as kept.
                    if ("parent".equals(p.getName()) && !kept.contains(value))
                        value = null;
                    out.writeStatement(new Statement(oldInstance, p.getWriteMethod().getName(), new Object[] { value }));
                }
            }
            catch (IntrospectionException | ReflectiveOperationException ex)
            {
                // Introspection and reflection failures go to the encoder's exception listener,
                // which toXML set to print them; the element keeps only the statements written so
                // far.
                out.getExceptionListener().exceptionThrown(ex);
            }
        }
    }
}
