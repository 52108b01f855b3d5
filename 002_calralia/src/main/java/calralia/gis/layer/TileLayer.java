package calralia.gis.layer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;

import calralia.GeoCoordinate;
import calralia.gis.GeographyLayer;
import calralia.gis.gadget.GridBbox;
import calralia.tilesource.TileSource;

/**
 * A TileLayer is a user interface which corresponds to a sub-region of the whole TiledNetworks。
 * like the geographic atlas, this component includes multiple tile and other generic graph elements.<br>
 * 
 */
public interface TileLayer extends GeographyLayer{
	
	/**
	 * @param name
	 */
	public void setName(String name);
	/**
	 * @return name
	 */
	
	public String getName();
	/**
	 * @param srs
	 */
	public void setSrs(String srs);
	/**
	 * @return srs
	 */
	
	public String getSrs();
	/**
	 * Renders the map tiles of the layer into the given graphics
	 * 
	 * @param g2d
	 */
	public void paint(Graphics2D g2d);
	/**
	 * Fill the rectangular area at range and the designated zoom width tile
	 * @param graphics
	 * @param clipBounds
	 * @param coordinate
	 * @param zoom
	 */
	public void paint(Graphics2D graphics, Rectangle clipBounds, GeoCoordinate coordinate, int zoom);
	
	/**
	 * Set the coordinates of the center graphics to move graphics
	 * 
	 * @param coordinate
	 */
	public void setCenterPoint(GeoCoordinate coordinate);
	/**
	 * Gets the center coordinate
	 * @return
	 */
	public GeoCoordinate getCenterPoint();
	
	/**
	 * Get the loading methods of tile 
	 * @return
	 */
	public TileSource getExecutor();

	/**
	 * Set the  loading methods of tile.
	 * @param executor
	 */
	public void setTileExecutor(TileSource executor);

	/**
	 * Set the current zooming depth
	 * @param zoom
	 */
	public void setZoom(int zoom);
	/**
	 * Return the current zooming depth
	 * @return
	 */
	public int getZoom();
	
	/**
	 * Set the viewable range of the current layer
	 * @param r
	 */
	public void setViewport(Rectangle2D r);
	/**
	 * Return the viewable range of the current layer
	 * @return
	 */
	public Rectangle2D getViewport();



	/**
	 * Set the restrictions rectangle of the layer and all the business boundaries in this rectangle
	 * @param bounds1
	 */
	public void setLayerBounds(GridBbox bounds1);

	/**
	 * Return the restrictions rectangle
	 * @return
	 */
	public GridBbox getTileLayerBounds();

	/**
	 * Add changes of property listener
	 * @param listener
	 */
	public void addPropertyChangedListener(PropertyChangeListener listener);
	
	/**
	 * Delete changes of property listener
	 * @param listener
	 */
	public void removPropertyChangedListener(PropertyChangeListener listener);

	/**
	 * Returns the layer's state as a JSON string.
	 */
	public String outputJSON();
	
	/**
	 * Run time, the map type
	 * @return
	 */
	public int getExecutorType();
	/**
	 * Sets the limited area. This is a separate GridBbox property from the bounds given to
	 * setLayerBounds.
	 */
	public void setLimitedArea(GridBbox limitedArea);
	/**
	 * Returns the area last given to setLimitedArea.
	 */
	public GridBbox getLimitedArea();
}
