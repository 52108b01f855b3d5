package calralia.gis.gadget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import calralia.Element;
import calralia.Generator;
import calralia.topology.simplex.Simplex;
import calralia.internal.gis.geometry.delaunay.Triangulation;
import calralia.topology.simplex.Vertex;

/**
 * A class to draw Voronoi diagram.
 */
public class VoronoiDiagram {

  /**
   * A super triangle containing all points in map
   */
  private Simplex superTriangle;

  private Map siteElements;

  /**
   * Boundary for diagram, set it to a larger value
   */
  private static int limit = 1000000;

  private static Random r = new Random();

  private Map colorCache;

  public VoronoiDiagram(){
    // The super triangle spans plus and minus limit, so corners are (-1000000,-1000000),
    // (1000000,-1000000) and (0,1000000). Every site must lie inside it to be triangulated.
    superTriangle = new Simplex(new Vertex[] {
        new Vertex(new double[] {
        - limit, - limit}),
        new Vertex(new double[] {
        limit, - limit}),
        new Vertex(new double[] {
            0.00, limit})
    });
    triangulation = new Triangulation(superTriangle);
    // Default clip is a 1000 by 800 rectangle at the origin until setClipShape replaces it.
    clipShape = new Rectangle2D.Double(0,0,1000, 800);
    colorCache = new HashMap();
    siteElements = new HashMap();
    visible = true;
    // Starts as an empty rectangle, so call setVisibleBounds before setClipShape. Otherwise the
    // new clip is intersected with nothing.
    visibleBounds = new Rectangle();
    boundsVisible = false;
  }

  /**
   * Set it to true to show the boundary of the voronoi diagram
   * @param boundsVisible true or false
   */
  public void setBoundsVisible(boolean boundsVisible){
    this.boundsVisible = boundsVisible;
  }

  /**
   * Return visibility of the boundary
   * @return true or false
   */
  public boolean isBoundsVisible(){
    return boundsVisible;
  }

  /**
   * The visibility of the whole diagram
   * @param visible If visible
   */
  public void setVisible(boolean visible){
    if (this.visible!=visible){
      this.visible = visible;
    }
  }

  private boolean boundsVisible;

  /**
   * Check if the whole diagram is displayed.
   * @return true or false
   */
  public boolean isVisible(){
    return visible;
  }

  private boolean visible;

  private Triangulation triangulation;

  /**
   * Add a point to the diagram
   * @param element
   */
  public void addSite(Element element){
    if (element != null){
      Point p = element.getCenterLocation();
      Vertex site = new Vertex(new double[] { p.getX(), p.getY()});
      // The vertex is inserted first and then mapped back to its element, which getCellColor looks
      // up later.
      triangulation.insert(site);
      siteElements.put(site, element);
    }
  }

  private Rectangle2D visibleBounds;

  /**
   * Set the bounds of the drawable rectangle
   * @param visibleBounds the boundaries
   */
  public void setVisibleBounds(Rectangle2D visibleBounds){
    this.visibleBounds = visibleBounds;
  }

  /**
   * Clean the diagram
   */
  public void clear(){
    // Reuses the same super triangle. The colour cache is kept across clears.
    triangulation = new Triangulation(superTriangle);
    siteElements.clear();
  }

  private Shape clipShape;

  /**
   * Set clip shape of the diagram<br>
   * if shape is out of visibleBounds, draw it clipped by visibleBounds<br>
   * @param newClipShape The shape to be clip
   */
  public void setClipShape(Shape newClipShape){
    // A null shape or the current shape is ignored.
    if (newClipShape!=null && clipShape != newClipShape){
      Rectangle2D newAreaBounds = newClipShape.getBounds2D();
      // A shape that lies wholly inside visibleBounds is used as is. Otherwise only its overlap
      // with visibleBounds becomes the clip.
      if (visibleBounds.contains(newAreaBounds)){
        clipShape = newClipShape;
      }
      else {
        Area intersect = new Area(visibleBounds);
        intersect.intersect(new Area(newClipShape));
        clipShape = intersect;
      }
    }
  }

  private Generator areaColorGenerator;

  /**
   * Set color generator of the cell
   * @param areaColorGenerator The generator of the cell color
   */
  public void setAreaColorGenerator(Generator areaColorGenerator){
    this.areaColorGenerator = areaColorGenerator;
  }

  /**
   * Draw the diagram
   * @param g graphics
   * @param fill Fill the color in cell with color generator
   * @param site Draw the points in the diagram
   */
  public void draw(Graphics g, boolean fill, boolean site){
    // The caller's clip is saved here and restored after all cells are drawn.
    Shape orig = g.getClip();
    g.setClip(clipShape);
    if (boundsVisible){
      ((Graphics2D)g).draw(clipShape);
    }
    // Seeded with the super triangle's vertices so their cells are never drawn. Each real site is
    // drawn once even though it belongs to several simplices.
    HashSet processed = new HashSet(superTriangle);
    for (Iterator iter = triangulation.simplexIterator(); iter.hasNext(); ) {
      Simplex simplex = (Simplex) iter.next();
      for (Iterator iterator = simplex.iterator(); iterator.hasNext(); ) {
        Vertex vertex = (Vertex) iterator.next();
        if (processed.contains(vertex)) {
          continue;
        }
        else {
          processed.add(vertex);
        }
        // One polygon corner per simplex around the vertex, taken in the order
        // surroundingSimplices returns them.
        List pointList = triangulation.surroundingSimplices(vertex, simplex);
        Vertex[] cell = new Vertex[pointList.size()];
        for (int i = 0; i < cell.length; i++) {
          cell[i] = ((Simplex)pointList.get(i)).getCachedVertex();
        }
        // With fill false the colour is null, so only the outline is drawn.
        drawCell(g, cell, fill?getCellColor(vertex):null);
        if (site){
          drawSite(g, vertex);
        }
      }
    }
    g.setClip(orig);
  }

  private void drawCell(Graphics g, Vertex[] polygon, Color color){
    int[] x = new int[polygon.length];
    int[] y = new int[polygon.length];
    for (int i = 0; i < polygon.length; i++) {
      // Coordinates are truncated to int pixels.
      x[i] = (int) polygon[i].coord(0);
      y[i] = (int) polygon[i].coord(1);
    }
    if (color!=null){
      Color origC = g.getColor();
      g.setColor(color);
      g.fillPolygon(x, y, polygon.length);
      g.setColor(origC);
    }
    g.drawPolygon(x, y, polygon.length);
  }

  private Color getCellColor(Object site){
    Object ee = siteElements.get(site);
    if (ee instanceof Element){
      if (areaColorGenerator!=null){
        return (Color)areaColorGenerator.generate(ee);
      }
      else {
        return ((Element)ee).getBorderColor();
      }
    }
    // The fallback colour is cached per site so a cell keeps the same colour across repaints.
    if (colorCache.containsKey(site)) {
      return (Color) colorCache.get(site);
    }
    else {
      // RGB with red random in [0,1), green and blue full, and alpha 0.5, so cells range from cyan
      // to white, half transparent.
      Color color = new Color(r.nextFloat(), 1.0F, 1.0F, 0.5F);
      colorCache.put(site, color);
      return color;
    }
  }

  public static int pointRadius = 3;

  private void drawSite(Graphics g, Vertex site){
    int r = pointRadius;
    int x = (int)site.coord(0);
    int y = (int) site.coord(1);
    // The bounding box is 2r wide and centred on the site; r = 3 gives a 6 by 6 box starting at
    // (x-3, y-3).
    g.fillOval(x - r, y - r, r + r, r + r);
  }

}
