/*
 * Pans a GIS map by dragging with the left mouse button. A press records the point and any element
 * under it, and drags move the GisBackground live. On release the handler either commits a pan or,
 * when panning is not allowed, calls goBack on the background. Panning needs a network and a
 * GisBackground taken from it at construction; with only a map, mousePressed never records a
 * point, so drags do nothing.
 */
package calralia.gis.gadget.inputhandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.network.TNetwork;
import calralia.network.background.Background;
import calralia.network.inputhandler.InputAdapter;

/**<p>默认地图平移处理类。</p>
 * <p>当地图处于平移状态时触发事件来平移地图。</p>
 */
public class DefaultGisInterHandler extends InputAdapter {

    /**
     * <p>地图。</p>
     */
    protected GeographyMap map;

    /**
     * pressPoint is set on a left press and cleared by finishPan; dragPoint holds the release
     * point only while finishPan runs.
     */
    private Point pressPoint;
    private Point dragPoint;

    private GisBackground gisBackground;

    /**
     * True from a left press until the first drag, so grab is called once per press and before any
     * drag call.
     */
    private boolean grabbed;

    private TNetwork network;

    /**
     * The element hit by the press, or null over empty map; any non-null value makes shouldPan
     * return false.
     */
    private Element pressedElement;

    /**
     * <p>构造方法。</p>
     * 
     * @param network 网络组件
     * @param map 地图
     */
    public DefaultGisInterHandler(TNetwork network, GeographyMap map) {
        this.map = map;
        this.network = network;
        Background bk = network.getCurrentBackground();
        if (bk instanceof GisBackground) {
            gisBackground = (GisBackground) bk;
        }
    }

    /**
     * <p>构造方法。</p>
     * @param map 地图
     */
    public DefaultGisInterHandler(GeographyMap map) {
        this.map = map;
    }

    /**
     * <p>判断是否平移地图。</p>
     * @return boolean
     */
    protected boolean shouldPan() {
        return this.map.canPan() && this.pressedElement == null;
    }

    /**
     * <p>鼠标按下。</p>
     *
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && map != null && this.network != null) {
            this.pressPoint = e.getPoint();
            this.pressedElement = this.network.getElementPhysicalAt(e.getPoint());
            this.grabbed = true;
        }
    }

    /**
     * <p>鼠标拖动。</p>
     *
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        if (!shouldPan() || this.pressPoint == null) {
            return;
        }
        if (gisBackground != null) {
            if (this.grabbed) {
                gisBackground.grab(e.getPoint());
                this.grabbed = false;
            }
            gisBackground.drag(e.getPoint());
        }
    }

    /**
     * <p>鼠标释放。</p>
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // Pressing on an element, or on a map that cannot pan, leads to goBack on the background
        // instead of a pan.
        if (!shouldPan()) {
            if (gisBackground != null) {
                gisBackground.goBack();
            }
            return;
        }
        this.pressedElement = null;

        if (gisBackground != null) {
            // The map is re-read from the background, so the mode checked is that of the
            // background's current map.
            this.map = gisBackground.getMap();
            if (this.map != null) {
                int mode = this.map.getMapMode();
                if (GeographyMap.MAPMODE_PAN == mode || GeographyMap.MAPMODE_DEFAULT == mode) {
                    finishPan(e);
                }
            }
            gisBackground.releaseGrabbing();
        }
    }

    private void finishPan(MouseEvent e) {
        this.dragPoint = e.getPoint();
        // Only a move of more than 5 pixels pans: press (10,10) and release (13,14) are exactly 5
        // apart, so no pan and no back/forward task is recorded.
        if (this.pressPoint != null && this.dragPoint.distance(this.pressPoint) > 5.0D) {
            map.addBackAndForwardTask();
            gisBackground.panMap(this.pressPoint, this.dragPoint);
        }
        this.pressPoint = null;
        this.dragPoint = null;
    }
}
