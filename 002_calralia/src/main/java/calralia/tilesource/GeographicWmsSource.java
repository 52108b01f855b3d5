/*
 * WMS source in the geographic projection whose tiles are 256-pixel GetMap requests for each
 * tile's bounding box, loaded through MapTileLoader.
 */
package calralia.tilesource;

import calralia.cache.CacheTask;
import calralia.cache.tile.MapTileLoader;
import calralia.gis.Tile;
import calralia.gis.gadget.GridBbox;
import calralia.gis.layer.TileLayer;
import calralia.gis.ogc.WMSUtils;
import calralia.gis.CalraLiaGisConst;

public class GeographicWmsSource extends AbstractTileSource {
    
    public double getResolution(int level) {
        // Degrees per tile side: 180 at level 0, so the 360 by 180 world is 2 by 1 tiles, halving
        // with each level.
        return 180 / (Math.pow(2, level));
    }

    /**
     * Inclusive range {minCol, minRow, maxCol, maxRow} counted from (-180, -90); at level 1, 90
     * degrees per tile, x from -10 to 10 gives columns 1 to 2.
     */
    public int[] getGridArea(int level, GridBbox box) {
        int[] cxy = new int[4];
        double res = getResolution(level);
        cxy[0] = (int) Math.floor((box.getMinx() - (-180.0)) / res);
        cxy[1] = (int) Math.floor((box.getMiny() - (-90.0)) / res);
        cxy[2] = (int) Math.ceil((box.getMaxx() - (-180.0)) / res) - 1;
        cxy[3] = (int) Math.ceil((box.getMaxy() - (-90.0)) / res) - 1;
        return cxy;
    }

    public GeographicWmsSource(TileLayer layer) {
        super(layer);
        this.projectionType = CalraLiaGisConst.PROJECTIONTYPE_4326;
    }

    public String getStandTileURL(Tile tile) {
        String url = getService()
                + WMSUtils.getURL("GetMap", "1.1.1", getSRS(), getLayer().getRelativeLayers(), new String[]{getStyle()}, getFormat(),  tile.getBbox(), TILE_FIXED_PIXEL_WIDTH, TILE_FIXED_PIXEL_HEIGHT);
        return url;
    }

    public CacheTask createTask(Tile tile) {
        return new MapTileLoader(this, tile);
    }

    public void setTileLocation(Tile tile, Tile referencingTile) {
        double xx = referencingTile.getX() + (tile.getTileColIndex() - referencingTile.getTileColIndex()) * TILE_FIXED_PIXEL_WIDTH;
        // Rows count upward here, so a higher row moves the tile up the screen.
        double dy = tile.getTileRowIndex() - referencingTile.getTileRowIndex();
        double yy = referencingTile.getY() - dy * TILE_FIXED_PIXEL_HEIGHT;
        tile.setLocation(xx, yy);

    }
}
