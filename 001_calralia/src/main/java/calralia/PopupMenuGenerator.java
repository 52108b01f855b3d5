/*
 * Builds the popup menu for a mouse event on a view.
 */
package calralia;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public interface PopupMenuGenerator
{
    JPopupMenu generate(TView view, MouseEvent e);
}
