package calralia;

/**
 * A view of a data box's elements: the network and the element table.
 */
public interface TView
{
}
