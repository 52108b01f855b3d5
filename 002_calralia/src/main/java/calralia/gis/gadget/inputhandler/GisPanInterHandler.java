package calralia.gis.gadget.inputhandler;

import calralia.gis.GeographyMap;
import calralia.network.TNetwork;

/**<p>Gis的转换点处理类。</p>
 * <p>需要实现GeographyMap接口，支持Pan操作。</p>
 */
public class GisPanInterHandler extends DefaultGisInterHandler {

    /**
     * <p>构造方法。</p>
     * @param network 网络
     * @param map 地图
     */
    public GisPanInterHandler(TNetwork network, GeographyMap map) {
        super(network, map);
        // Mode 3 is one of the two modes in which DefaultGisInterHandler commits a pan on release.
        map.setMapMode(GeographyMap.MAPMODE_PAN);
    }

    /**
     * <p>构造方法。</p>
     * @param map 地图
     */
    public GisPanInterHandler(GeographyMap map) {
        // With only a map, network stays null, so presses are ignored and no pan starts.
        super(map);
    }

    /**
     * <p>判断是否平移地图。</p>
     * 
     * @return boolean
     */
    @Override
    protected boolean shouldPan() {
        // Drops the pressed-element check, so dragging on an element still pans the map.
        return map.canPan();
    }
}
