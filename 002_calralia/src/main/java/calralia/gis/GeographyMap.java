/*
 * Declares an interactive map: a stack of named layers that can be added, reordered, hidden and
 * removed, and a world window shown in a pixel viewport. It also covers drawing onto graphics or
 * images, feature selection, distance measurement, and navigation by pan, zoom, center point and a
 * back-and-forward history. Map and layer listeners come in add and remove pairs. Layers are
 * reached by name or by index; several layer operations have an overload for each, and
 * getLayerIndex maps a name to its index.
 */
package calralia.gis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.undo.CannotUndoException;

import calralia.GeoCoordinate;
import calralia.gis.event.MapLayerListener;
import calralia.gis.event.MapListener;
import calralia.gis.filter.PanActionFilter;
import calralia.gis.gadget.GridBbox;

public interface GeographyMap {

    /**
     * The LAYERMOVE_TYPE codes run from 0 to 3 as plain ints, so moveLayer's int parameter accepts
     * any value, not just these four.
     */
    public static final int
            IMAGELAYER_INDEX = -100,
            LAYERMOVE_TYPE_UP = 0,
            LAYERMOVE_TYPE_DOWN = 1,
            LAYERMOVE_TYPE_TOTOP = 2,
            LAYERMOVE_TYPE_TOBOTTOM = 3;
    /**
     * MAPMODE_DEFAULT is -1 and the other modes run from 0 to 8 with no gaps; setMapMode takes a
     * plain int, so the compiler does not limit it to these codes.
     */
    public static final int
            MAPMODE_DEFAULT = -1,
            MAPMODE_ZOOMIN = 0,
            MAPMODE_ZOOMOUT = 1,
            MAPMODE_ZOOMRESET = 2,
            MAPMODE_PAN = 3,
            MAPMODE_SELECT = 4,
            MAPMODE_DISTANCE = 5,
            MAPMODE_AREA_WITHIN_SELECT = 6,
            MAPMODE_AREA_DWITHIN_SELECT = 7,
            MAPMODE_ZOOMIN_BYSCALE = 8;

    public void setGroundingColor(Color aColor);

    public Color getGroundingColor();

    public int getMapMode();

    public void setMapMode(int aMapMode);

    public void addMapListener(MapListener aListener);

    public void removeMapListener(MapListener aListener);

    public void addMapLayerListeren(MapLayerListener aListener);

    public void removeMapLayerListener(MapLayerListener aListener);

    public boolean isVisible(String aLayerName);

    public void reset();

    public void moveLayer(String aLayerName, int aMoveToType);

    public Rectangle2D getMapArea();

    public GeographyLayer getLayer(int aIndex);

    public int getLayerIndex(String name);

    public GeographyLayer getLayer(String aLayerName);

    public int getLayerCount();

    public Object[] getAllLayerNames();

    public void setQueryLayer(int aIndex);

    public void setQueryLayer(String aLayerName);

    public boolean isVisible(int aIndex);

    /**
     * The window uses double corner coordinates, so fractional world coordinates are kept.
     */
    public void setWindow(double minx, double miny, double maxx, double maxy);

    public Rectangle2D getWindow();

    public double getWindowMinx();

    public double getWindowMiny();

    public double getWindowMaxx();

    public double getWindowMaxy();

    /**
     * Rectangle has int fields, unlike the Rectangle2D window, so a viewport is always
     * whole-numbered.
     */
    public void setViewport(Rectangle aViewport);

    public Rectangle getViewport();

    /**
     * Only the last two drawMap overloads take a viewport argument, and only the last also takes a
     * window.
     */
    public void drawMap(Graphics2D aGraphics);

    public void drawMap(BufferedImage aImage);

    public void drawMap(Graphics2D aGraphics, Rectangle aViewport);

    public void drawMap(Graphics2D aGraphics, Rectangle aViewport, Rectangle2D aWindow);

    public GeographyFeature[] getSelectedFeatures();

    public Rectangle2D getSelectedFeaturesArea();

    /**
     * compareType is a plain int; no codes for it are declared in this interface.
     */
    public void selectFeatures(String key, int compareType, Object object);

    public void selectFeatures(double x, double y);

    /**
     * The area is a Rectangle2D, so only rectangular regions can be passed.
     */
    public void selectFeatures(Rectangle2D area);

    public int getQueryLayerIndex();

    public double getDistance(double x1, double y1, double x2, double y2);

    /**
     * The raw ArrayList means the point element type is not checked at compile time.
     */
    public double getDistance(ArrayList points);

    public void removeLayer(String name);

    public void removeLayer(int index);

    public void removeAllLayers();

    public void removeLayers(String[] aLayerNames);

    public void clearSelection();

    public Color getSelectedFilledColor();

    public Color getSelectedStrokeColor();

    public void setBackAndForwardLimit(int aLimit);

    public void setSupportingBackAndForward(boolean support);

    public boolean isSupportingBackAndForward();

    public boolean canGoBack();

    public boolean canGoForward();

    /**
     * CannotUndoException is unchecked, so callers are not forced to catch it; the throws clause
     * only documents it.
     */
    public void goBack() throws CannotUndoException;

    public void goForward() throws CannotUndoException;

    public void addBackAndForwardTask();

    /**
     * getLL takes x and y while getXY takes lon and lat, so they convert in opposite directions;
     * each returns a double array.
     */
    public double[] getLL(double x, double y);

    public double[] getXY(double lon, double lat);

    public void addPanActionFilter(PanActionFilter aFilter);

    public boolean canPan();

    public void setZoomUpLimit(int aUpLimit);

    public void setZoomLowLimit(int aUpLimit);

    public int getZoomUpLimit();

    public int getZoomLowLimit();

    /**
     * Each addLayer overload takes an int position; the third also takes GridBbox bounds, a URL,
     * an SLD URL and a style name.
     */
    public void addLayer(String aType, int anAddIndex);
    
    public void addLayer(String aName, int anIndex, String aFile);

    public void addLayer(String aLayerName, int anAddIndex, GridBbox aBounds, String aUrl, String aSldUrl, String aStyle);

    public void setCenterPoint(GeoCoordinate aCenterPoint);

    public GeoCoordinate getCenterPoint();

    public void setCenterPoint(double aX, double aY);

    /**
     * Unlike the other setters here, setZoom returns a boolean.
     */
    public boolean setZoom(int aZoom);

    public int getZoom();

    public int getProjectionType();

    public void setProjectionType(int proType);

    public Rectangle2D getViewportBounds();

    public void setOverviewTitle(String aTitle);

    public String getOverviewTitle();

    public void setEnableMouseWheelZoom(boolean snap);

    public boolean isEnableMouseWheelZoom();

    /**
     * The limited area is a GridBbox, the same type as the bounds of the URL-based addLayer
     * overload.
     */
    public void setLimitedArea(GridBbox area);
    
    public GridBbox getLimitedArea();
    public void setZoomLevels(int[] zoomLevels);
    
    public void setGradientColor(Color gc);
    
    public Color getGradientColor();

}
