/*
 * Adjusts a TileMap's full extent, and a layer's viewport and center, when the map reports an
 * event of type 0 for a layer it can resolve by name to a TileLayer. The layer first takes the
 * map's viewport, and its bounds are then merged into the map's full extent.
 */
package calralia.impl.core.gis.listener;

import calralia.GeoCoordinate;
import calralia.gis.event.MapLayerChangedEvent;
import calralia.gis.event.MapLayerListener;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.gis.map.TileMap;

public class TileLayerBoundsListener
        implements MapLayerListener {

    TileMap map;

    public TileLayerBoundsListener(TileMap tileMap) {
        this.map = tileMap;
    }

    public void layerChanged(MapLayerChangedEvent event) {
        String layerName = event.getLayerName();

        // A name that the map does not resolve to a TileLayer is ignored.
        Object layer = this.map.getLayer(layerName);

        if ((layer instanceof TileLayer)) {
            TileLayer tileLayer = (TileLayer) layer;
            switch (event.getEventType()) {
                case 0:
                    GridBbox mapBounds = this.map.getFullExtent();
                    tileLayer.setViewport(this.map.getViewport());

                    GridBbox layerBounds = tileLayer.getTileLayerBounds();

                    // A map with no extent yet adopts the layer's bounds; a layer without bounds
                    // leaves the extent as it is.
                    if ((mapBounds == null) && (layerBounds != null)) {
                        this.map.setFullExtent(layerBounds);
                    } else if ((mapBounds != null) && (layerBounds != null)) {
                        // union of the map's bounds and the new layer's bounds
                        GridBbox mergedBounds = new GridBbox();
                        // For example, map (0, 0, 10, 10) and layer (5, 5, 20, 20) merge to (0, 0,
                        // 20, 20).
                        mergedBounds.setMinx(mapBounds.getMinx() < layerBounds.getMinx() ? mapBounds.getMinx() : layerBounds.getMinx());
                        mergedBounds.setMiny(mapBounds.getMiny() < layerBounds.getMiny() ? mapBounds.getMiny() : layerBounds.getMiny());
                        mergedBounds.setMaxx(mapBounds.getMaxx() < layerBounds.getMaxx() ? layerBounds.getMaxx() : mapBounds.getMaxx());
                        mergedBounds.setMaxy(mapBounds.getMaxy() < layerBounds.getMaxy() ? layerBounds.getMaxy() : mapBounds.getMaxy());
                        // If the layer already lies inside the map's extent, only the layer's
                        // center is aligned with the map's.
                        if (mergedBounds.equals(mapBounds))
                            tileLayer.setCenterPoint(this.map.getCenterPoint());
                        else {
                            GeoCoordinate mergedCenter = new GeoCoordinate((mergedBounds.getMinx() + mergedBounds.getMaxx()) / 2.0D, (mergedBounds.getMiny() + mergedBounds.getMaxy()) / 2.0D);

                            // The layer's center is set only when the merged center already equals
                            // the map's center, as (10, 10) must in the example; the extent is
                            // widened either way.
                            if (mergedCenter.equals(this.map.getCenterPoint())) {
                                tileLayer.setCenterPoint(mergedCenter);
                            }

                            this.map.setFullExtent(mergedBounds);
                        }
                    }break;
            }
        }
    }
}
