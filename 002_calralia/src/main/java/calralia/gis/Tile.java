/*
 * Describes one map tile. Its zoom level, row and column are fixed when it is built. The server
 * request details (host, layers, SRS, format, URL) and the screen state (location, pixel bounds,
 * visibility, validity) are filled in later through setters. Size defaults to 256 by 256 pixels,
 * and no setter validates its input.
 */
package calralia.gis;

import java.awt.geom.Rectangle2D;

import calralia.wms.tile.GridIndex;
import calralia.gis.gadget.GridBbox;

public class Tile {

	private String host;

	private String[] layers;

	private int zoom;

	private String srs;

	private boolean visible;

	private int rowIndex;

	private int colIndex;

	private GridBbox bbox;

	private boolean valid;

	private double screenX;

	private double screenY;

	/**
	 * Starts as "png"; setFormat can replace it with another format.
	 */
	private String format = "png";

	private int width;

	private int height;

	private String url;

	public int getZoom() {
		return zoom;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * Delegates with a default size of 256 by 256 pixels.
	 */
	public Tile(int zoom, int rowIndex, int colIndex) {
		this(zoom, rowIndex, colIndex, 256, 256);
	}

	public Tile(int zoom, int rowIndex, int colIndex,int width,int height) {
		this.zoom = zoom;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.width = width;
		this.height = height;
	}

	public void setBbox(GridBbox bbox) {
		this.bbox = bbox;
	}

	public GridBbox getBbox() {
		return this.bbox;
	}

	@Override
	public String toString() {
		// bbox must be set before this is called, because bbox.toString() would otherwise fail on
		// null.
		return "Level is " + zoom + "Tile (" + colIndex + "," + rowIndex + ") "
				+ "\n" + bbox.toString() + " and location on screen is "
				+ screenX + "," + screenY;
	}

	public GridIndex getTileIndex() {
		// Arguments are passed column first, then row, which is the reverse of the constructor's
		// row-then-column order.
		return new GridIndex(colIndex, rowIndex);
	}

	/**
	 * Stores screen coordinates, which are separate from the geographic box held in bbox.
	 */
	public void setLocation(double x, double y) {
		this.screenX = x;
		this.screenY = y;
	}

	public double getX() {
		return screenX;
	}

	public double getY() {
		return screenY;
	}

	public int getTileColIndex() {
		return colIndex;
	}

	public int getTileRowIndex() {
		return rowIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String[] getLayers() {
		return layers;
	}

	public void setLayers(String[] layers) {
		this.layers = layers;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getSrs() {
		return srs;
	}

	public void setSrs(String srs) {
		this.srs = srs;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public void setWidth(int w){
		this.width = w;
	}
	
	public void setHeight(int h){
		this.height = h;
	}

  private Rectangle2D pixelsBounds;

  public void setPixelsBounds(Rectangle2D bounds) {
    this.pixelsBounds = bounds;
  }

  public Rectangle2D getPixelsBounds() {
    return pixelsBounds;
  }
}
