package calralia.network.inputhandler;

import java.awt.event.MouseAdapter;

/**
 * An input handler whose callbacks do nothing until a subclass overrides them.
 */
public class InputAdapter extends MouseAdapter implements InputHandler
{
}
