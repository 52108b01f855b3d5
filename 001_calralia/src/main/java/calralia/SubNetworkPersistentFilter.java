package calralia;

/**
 * Keeps the elements that belong to one sub-network (null: the top level), that is the elements
 * whose nearest TSubNetwork parent is that one.
 */
public class SubNetworkPersistentFilter
{
    private final TSubNetwork subNetwork;

    public SubNetworkPersistentFilter(TSubNetwork subNetwork)
    {
        this.subNetwork = subNetwork;
    }

    public boolean isPersistent(Element element)
    {
        Group parent = element.getParent();
        // Climbs past plain groups to the nearest sub-network. Reaching none means the top level,
        // which a null filter matches.
        while (parent != null && !(parent instanceof TSubNetwork))
            parent = parent.getParent();
        return parent == subNetwork;
    }
}
