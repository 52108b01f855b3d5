package calralia.gis;

import calralia.internal.gis.background.VoronoiMapBackground;

/**
 * <code>MapBackground</code> displays layered map on background of {@link calralia.network.TNetwork}
 */
public class MapBackground extends  VoronoiMapBackground
{

}
