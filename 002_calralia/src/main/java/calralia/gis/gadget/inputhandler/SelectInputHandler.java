/*
 * Selects map features inside a rectangle dragged with the right mouse button. A right press
 * records the start, and drags repaint the rubber band through the inherited pressed and current
 * points. On release, when the map has layers and is in one of three select modes, the two points
 * become a rectangle passed to selectFeatures. Construction puts the map into area-dwithin
 * selection mode.
 */
package calralia.gis.gadget.inputhandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.gis.GeographyMap;
import calralia.network.TNetwork;
import calralia.network.inputhandler.RectangleInputHandler;

/**<p>地图选择处理类。</p>
 * <p>注册了鼠标事件，用来处理选择相关的操作。</p>
 */
public class SelectInputHandler extends RectangleInputHandler {

    private GeographyMap map;

    private Point pressPoint;
    private Point releasePoint;

    /**
     * <p>构造方法。</p>
     *
     * @param network TNetwork
     * @param map GeographyMap
     */
    public SelectInputHandler(TNetwork network, GeographyMap map) {
        super(network);
        this.map = map;
        this.map.setMapMode(GeographyMap.MAPMODE_AREA_DWITHIN_SELECT);
    }

    private void handleRelease(MouseEvent e) {
        this.releasePoint = e.getPoint();
        applySelection();
    }

    private void applySelection() {
        // A left-button drag leaves pressPoint null, so nothing is selected; both points are reset
        // either way.
        if (pressPoint != null && releasePoint != null) {
            // The press and release points are opposite corners, whichever way the drag went.
            Rectangle2D rect = CalraLiaUtil.getRectangle(pressPoint, releasePoint);
            this.map.selectFeatures(rect);
        }
        this.pressPoint = null;
        this.releasePoint = null;
    }

    /**
     * <p>鼠标按下。</p>
     * 
     * @param e MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (SwingUtilities.isRightMouseButton(e)) {
            this.pressPoint = e.getPoint();
        }
    }

    /**
     * <p>鼠标释放。</p>
     *
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // With no map or no layers the release is ignored after the base handler has run.
        if (this.map == null || map.getLayerCount() == 0) {
            return;
        }

        int mode = this.map.getMapMode();
        if (mode == GeographyMap.MAPMODE_SELECT || mode == GeographyMap.MAPMODE_AREA_DWITHIN_SELECT
                || mode == GeographyMap.MAPMODE_AREA_WITHIN_SELECT) {
            handleRelease(e);
        }
    }

    /**
     * <p>鼠标拖动。</p>
     *
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        // Drags without a right press are ignored, so no rubber band is painted for other buttons.
        if (this.pressPoint == null) return;

        // 先重绘原选择框区域，再重绘新选择框区域
        for (int i = 0; i < 2; i++) {
            if (this.mousePressedPoint != null && this.mouseCurrentPoint != null) {
                Rectangle rect = CalraLiaUtil.getRectangle(this.mousePressedPoint, this.mouseCurrentPoint);
                network.getRenderer().repaintPhysicalBounds(rect);
            }
            // Set inside the loop so the second pass uses the new corner.
            this.mouseCurrentPoint = e.getPoint();
        }
    }

    /**
     * <p>选择区处理。</p>
     *
     * @param network TNetwork
     * @param rectangle Rectangle
     */
    @Override
    public void rectangleProcess(TNetwork network, Rectangle rectangle) {

    }
}
