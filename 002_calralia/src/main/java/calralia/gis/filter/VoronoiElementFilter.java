/*
 * Lets callers decide, element by element, which elements count as Voronoi elements.
 */
package calralia.gis.filter;

import calralia.Element;

public interface VoronoiElementFilter {
    
    public boolean isVoronoiElement(Element elem);
}
