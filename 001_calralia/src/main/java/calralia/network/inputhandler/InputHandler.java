package calralia.network.inputhandler;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * One step of an interaction mode: the mouse callbacks a network's canvas passes on to it.
 */
public interface InputHandler extends MouseListener, MouseMotionListener
{
}
