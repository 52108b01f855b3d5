package calralia;

import java.util.EventObject;

/**
 * An element added to or removed from a data box, or the box cleared (no element).
 */
public class DataBoxEvent extends EventObject
{
    private final Element element;

    public DataBoxEvent(TDataBox source, Element element)
    {
        super(source);
        // Null when the event reports a cleared box.
        this.element = element;
    }

    public Element getElement()
    {
        return element;
    }
}
