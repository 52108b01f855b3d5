package calralia.impl.core.gis.listener;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;
import calralia.gis.GisManager;
import calralia.wms.tile.TileMath;
import calralia.gis.map.TileMap;
import calralia.gis.CalraLiaGisConst;

public class MouseWheelZoomListener implements MouseWheelListener {

    private GeographyMap map;

    public MouseWheelZoomListener(GeographyMap geographyMap) {
        this.map = geographyMap;
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
        if (GisManager.getBoolean("enable.wheel.zoom")) {
            int mapMode = this.map.getMapMode();

            if ((this.map instanceof TileMap)) {
                TileMap tileMap = (TileMap) this.map;
                if (!tileMap.isEnableMouseWheelZoom())
                    return;

                int zoom = tileMap.getZoom();

                // Each wheel notch changes the zoom by one level, rotating away from the user
                // (negative rotation) zooms in, for example zoom 5 with rotation -1 gives 6.
                int newZoom = zoom - event.getWheelRotation();
                // The map mode is set only for the length of this zoom, with 1 used for an
                // unchanged or lower zoom and 0 for a higher one.
                if (newZoom <= zoom) {
                    this.map.setMapMode(GeographyMap.MAPMODE_ZOOMOUT);
                } else {
                    this.map.setMapMode(GeographyMap.MAPMODE_ZOOMIN);
                }

                zoomAt(event.getPoint(), newZoom);
            }

            // Restores the mode read on entry, and it also runs when the map is not a
            // TileMap.
            this.map.setMapMode(mapMode);
        }
    }

    private GeoCoordinate toCoordinate(Point2D point) {
        return TileMath.pixelToGeo(point.getX(), point.getY(), this.map.getViewportBounds(), this.map.getZoom(), this.map.getProjectionType());
    }

    // zooms so that the coordinate under the given point stays under it
    private void zoomAt(Point2D point, int zoom) {
        int projectionType = this.map.getProjectionType();
        GeoCoordinate coordinate = toCoordinate(point);
        Point2D.Double center = new Point2D.Double(this.map.getViewport().getWidth() / 2.0D, this.map.getViewport().getHeight() / 2.0D);

        // Offset from the cursor to the viewport center, taken before the zoom changes, for
        // example a 800x600 viewport and a cursor at (100,100) give dx=300 and dy=200.
        double dx = center.getX() - point.getX();
        double dy = center.getY() - point.getY();
        // The history step is recorded before the zoom changes, as every other caller does. The
        // center moves only when setZoom accepts the new level.
        this.map.addBackAndForwardTask();
        if (this.map.setZoom(zoom)) {
            Point2D pixel = TileMath.geoToPixel(coordinate, zoom, projectionType);
            // The y offset is added as is for projection type 0 and subtracted otherwise, because
            // the two pixel spaces run y in opposite directions.
            int sign = projectionType == CalraLiaGisConst.PROJECTIONTYPE_MERCATOR ? 1 : -1;

            this.map.setCenterPoint(TileMath.pixelToGeo(pixel.getX() + dx, pixel.getY() + sign * dy, zoom, projectionType));
        }
    }
}
