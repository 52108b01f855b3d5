package calralia.gis.gadget.inputhandler;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import calralia.network.TNetwork;
import calralia.network.inputhandler.SelectionInputHandler;

/**
 * 自定义的选择模式，不处理鼠标拖动和释放，也不画出选择框。
 */
public class CustomSelectionInteraction extends SelectionInputHandler {

    /**
     * <p>构造方法。</p>
     * @param network TNetwork
     */
    public CustomSelectionInteraction(TNetwork network) {
        // Only dragging, releasing and marking are overridden, so a press still reaches the
        // inherited selection handling while drags neither move nor box-select.
        super(network);
    }

    /**
     * <p>鼠标拖动，不做处理。</p>
     *
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * <p>鼠标释放，不做处理。</p>
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * <p>不画出选择框。</p>
     *
     * @param g Graphics2D
     */
    public void mark(Graphics2D g) {
    }
}
