package calralia;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding child elements; a child joins through its setParent.
 */
public class Group extends Node
{
    private final List children = new ArrayList();

    public List getChildren()
    {
        return children;
    }

    public void addChild(Element child)
    {
        // This also takes the child out of any group it was in before.
        child.setParent(this);
    }
}
