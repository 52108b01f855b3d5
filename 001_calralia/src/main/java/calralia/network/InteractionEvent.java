package calralia.network;

import java.util.EventObject;

/**
 * Something the user did on a network; for ELEMENTS_MOVED the source is the selection model
 * whose elements were moved.
 */
public class InteractionEvent extends EventObject
{
    /**
     * The type is stored as given and is not checked against this constant.
     */
    public static final int ELEMENTS_MOVED = 3;

    private final int type;

    public InteractionEvent(Object source, int type)
    {
        super(source);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
