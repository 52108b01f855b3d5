/*
 * TMS variant in the Mercator projection whose tile URLs are WMS 1.1.1 GetMap requests for each
 * tile's bounding box at 256 pixels with an empty style, printing every URL to standard output.
 */
package calralia.tilesource;

import calralia.gis.Tile;
import calralia.gis.layer.TileLayer;
import calralia.gis.ogc.WMSUtils;

public class DebugTmsTileSource extends TmsTileSource {
      
    public DebugTmsTileSource(TileLayer layer) {
        super(layer);
    }

    public String getStandTileURL(Tile tile) {
        String url
                = getService()
                + WMSUtils.getURL("GetMap", "1.1.1", getSRS(), getLayer().getRelativeLayers(),
                        new String[]{""}, getFormat(),  tile.getBbox(), TILE_FIXED_PIXEL_WIDTH, TILE_FIXED_PIXEL_HEIGHT);
        System.out.println(url);
        return url;
    }
    
}
