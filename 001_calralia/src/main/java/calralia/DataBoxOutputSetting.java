/*
 * Holds the options TDataBox.toXML reads. Each flag starts true and the filter starts null, so by
 * default every element and all of its data are written.
 */
package calralia;

/**
 * What TDataBox.toXML writes: element ids, client properties, the box's background, and which
 * elements.
 */
public class DataBoxOutputSetting
{
    /**
     * When cleared, toXML's delegate skips the ID property, and decoded elements keep the ids
     * their constructors draw.
     */
    private boolean withElementId = true;

    /**
     * When cleared, the clientProperties map is not written.
     */
    private boolean withUserProperty = true;

    /**
     * When cleared, toXML writes null in the background's place, so parseXML leaves the current
     * background alone.
     */
    private boolean withDataBoxBackground = true;

    /**
     * Null writes every element; otherwise only the elements its isPersistent accepts are written.
     */
    private SubNetworkPersistentFilter elementFilter;

    public boolean isWithElementId()
    {
        return withElementId;
    }

    public void setWithElementId(boolean withElementId)
    {
        this.withElementId = withElementId;
    }

    public boolean isWithUserProperty()
    {
        return withUserProperty;
    }

    public void setWithUserProperty(boolean withUserProperty)
    {
        this.withUserProperty = withUserProperty;
    }

    public boolean isWithDataBoxBackground()
    {
        return withDataBoxBackground;
    }

    public void setWithDataBoxBackground(boolean withDataBoxBackground)
    {
        this.withDataBoxBackground = withDataBoxBackground;
    }

    public SubNetworkPersistentFilter getElementFilter()
    {
        return elementFilter;
    }

    public void setElementFilter(SubNetworkPersistentFilter elementFilter)
    {
        this.elementFilter = elementFilter;
    }
}
