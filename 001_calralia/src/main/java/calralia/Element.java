/*
 * The base of everything a data box holds. Each element draws a fresh numeric id from a shared
 * counter, keeps its client properties in a map, and reports changes through its own
 * PropertyChangeSupport, which TDataBox listens to and forwards. Subclasses supply the location
 * and size, and the bounds and centre are derived from them.
 */
package calralia;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An element of a data box: an id, client properties, a business object and a place on the
 * canvas. Changes are fired as property changes; a client property fires under
 * CLIENT_PROPERTY_PREFIX + key.
 */
public abstract class Element
{
    public static final String CLIENT_PROPERTY_PREFIX = "CP:";

    /**
     * Shared by all elements and safe across threads; it is incremented once for each new element,
     * so default ids start at 1 and repeat only if setID reuses one.
     */
    private static final AtomicLong ids = new AtomicLong();

    private Object id = Long.valueOf(ids.incrementAndGet());

    private Object businessObject;

    private Color borderColor = Color.BLACK;

    private Group parent;

    private Map clientProperties = new HashMap();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public Object getID()
    {
        return id;
    }

    public void setID(Object id)
    {
        this.id = id;
    }

    public Object getClientProperty(Object key)
    {
        return clientProperties.get(key);
    }

    public void putClientProperty(Object key, Object value)
    {
        // Storing null removes the key. Either way, old holds the previous value for the event.
        Object old = value == null ? clientProperties.remove(key) : clientProperties.put(key, value);
        firePropertyChange(CLIENT_PROPERTY_PREFIX + key, old, value);
    }

    public Map getClientProperties()
    {
        // Returns a copy; changes to it do not reach the element.
        return new HashMap(clientProperties);
    }

    public void setClientProperties(Map properties)
    {
        // Replaces the map without firing events, so listeners such as a quick finder are not told
        // about the new values.
        clientProperties = new HashMap(properties);
    }

    public Object getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(Object businessObject)
    {
        Object old = this.businessObject;
        this.businessObject = businessObject;
        firePropertyChange("businessObject", old, businessObject);
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        Color old = this.borderColor;
        this.borderColor = borderColor;
        firePropertyChange("borderColor", old, borderColor);
    }

    public Group getParent()
    {
        return parent;
    }

    public void setParent(Group parent)
    {
        // Keeps this field and the group's child list in step: the element leaves the old group
        // first, then joins the new one.
        if (this.parent != null)
            this.parent.getChildren().remove(this);
        this.parent = parent;
        // The contains check avoids a second entry when the group's list already holds this
        // element.
        if (parent != null && !parent.getChildren().contains(this))
            parent.getChildren().add(this);
    }

    /** The class name of the UI that paints this element; null for elements the network paints itself. */
    public String getUIClassID()
    {
        return null;
    }

    public abstract double getX();

    public abstract double getY();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setLocation(double x, double y);

    public Rectangle getBounds()
    {
        // Truncates the double coordinates toward zero; for example, x 10.7 gives 10.
        return new Rectangle((int) getX(), (int) getY(), getWidth(), getHeight());
    }

    public Point getCenterLocation()
    {
        // The centre is the double position plus half the size, then truncated: x 10 with width 31
        // gives 10 + 15.5 = 25.
        return new Point((int) (getX() + getWidth() / 2.0), (int) (getY() + getHeight() / 2.0));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null.
        support.firePropertyChange(name, oldValue, newValue);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
