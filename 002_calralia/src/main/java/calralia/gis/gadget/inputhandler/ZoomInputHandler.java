/*
 * Zooms a tiled map one level in or out on each mouse release, taking the new centre from getLL of
 * the released point. The map's zoom-in or zoom-out mode picks the direction; any other mode
 * leaves the map as it is. In those two modes the map must be a TileMap, because the zoom methods
 * cast it.
 */
package calralia.gis.gadget.inputhandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import calralia.gis.GeographyMap;
import calralia.gis.map.TileMap;
import calralia.network.TNetwork;
import calralia.network.inputhandler.RectangleInputHandler;

public class ZoomInputHandler extends RectangleInputHandler {

    private GeographyMap map;

    private Point pressPoint;
    private Point lastPoint;

    public ZoomInputHandler(TNetwork network, GeographyMap map) {
        super(network);
        this.map = map;
        // The map's mode is not set here.
    }

    public ZoomInputHandler(TNetwork network, GeographyMap map, int mode) {
        super(network);
        this.map = map;
        this.map.setMapMode(mode);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        this.pressPoint = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
        // Without a map the base handler is not told of the release either.
        if (this.map == null) {
            return;
        }
        super.mouseReleased(e);
        zoomByMode(e);
    }

    public void mouseMoved(MouseEvent e) {
    }

    private void zoomByMode(MouseEvent e) {
        switch (this.map.getMapMode()) {
            case GeographyMap.MAPMODE_ZOOMIN:
                zoomIn(e);
                break;
            case GeographyMap.MAPMODE_ZOOMOUT:
                zoomOut(e);
                break;
            default:
        }
    }

    public void rectangleProcess(TNetwork network, Rectangle rectangle) {

    }

    private void zoomIn(MouseEvent e) {
        double centerx = e.getPoint().getX();
        double centery = e.getPoint().getY();

        // The back/forward step is recorded before the limit check, so it is added even when the
        // zoom stays.
        this.map.addBackAndForwardTask();

        TileMap tm = (TileMap) map;
        double ll[] = tm.getLL(centerx, centery);
        // At the upper limit the view stays, as zoomOut does at the lower limit.
        if (ll != null && tm.getZoom() < tm.getZoomUpLimit()) {
            tm.setCenterPoint(ll[0], ll[1]);
            tm.setZoom(tm.getZoom() + 1);
        }
    }

    private void zoomOut(MouseEvent e) {
        double centerx = e.getPoint().getX();
        double centery = e.getPoint().getY();

        this.map.addBackAndForwardTask();

        TileMap tm = (TileMap) map;

        int mapZoom = tm.getZoom();

        // The limit is checked before the point is converted, so at the lower limit no conversion
        // is made.
        if (mapZoom > tm.getZoomLowLimit()) {
            double ll[] = tm.getLL(centerx, centery);
            if (ll != null) {
                tm.setCenterPoint(ll[0], ll[1]);
                tm.setZoom(tm.getZoom() - 1);
            }
        }
    }
}
