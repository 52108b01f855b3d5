/*
 * Checks that three tile executors turn the same Tile into URLs in their own schemes once a
 * service base has been set.
 */
package calralia.gis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import calralia.gis.executors.ArcGISCacheExecutor;
import calralia.gis.executors.BaiduMapExecutor;
import calralia.gis.executors.BingMapExecutor;

public class TileProviderTest
{
    @Test
    public void providersAddressTilesInTheirOwnScheme()
    {
        // The ArcGIS URL below reads this tile as level 2, row 1, column 3.
        Tile tile = new Tile(2, 1, 3);
        BingMapExecutor bing = new BingMapExecutor(null);
        bing.setService("http://bing.example");
        // The Bing key "13" has one digit per level for the level-2 tile.
        assertEquals("http://bing.example/tiles/r13.png?g=1&mkt=en", bing.getStandTileURL(tile));
        ArcGISCacheExecutor arcgis = new ArcGISCacheExecutor(null);
        arcgis.setService("http://arcgis.example/MapServer");
        assertEquals("http://arcgis.example/MapServer/tile/2/1/3", arcgis.getStandTileURL(tile));
        BaiduMapExecutor baidu = new BaiduMapExecutor(null);
        baidu.setService("http://baidu.example/tile/?qt=tile");
        // Baidu numbers the same tile x=1, y=0, z=2 and adds a fixed udt parameter after the
        // service's own query.
        assertEquals("http://baidu.example/tile/?qt=tile&x=1&y=0&z=2&udt=20130712", baidu.getStandTileURL(tile));
    }
}
