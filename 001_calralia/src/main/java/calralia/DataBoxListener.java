/*
 * Callbacks a TDataBox fires after it adds, removes or clears elements.
 */
package calralia;

import java.util.EventListener;

public interface DataBoxListener extends EventListener
{
    void elementAdded(DataBoxEvent e);

    void elementRemoved(DataBoxEvent e);

    void elementsCleared(DataBoxEvent e);
}
