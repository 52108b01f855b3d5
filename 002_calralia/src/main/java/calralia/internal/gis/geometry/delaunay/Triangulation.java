package calralia.internal.gis.geometry.delaunay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import calralia.topology.simplex.Simplex;
import calralia.topology.simplex.Vertex;

/**
 * An incremental Delaunay triangulation inside a starting triangle: each vertex inserted removes
 * the triangles whose circumcircle holds it and fills the hole with triangles fanning out from it.
 */
public class Triangulation {

    /**
     * Insertion order is kept, so iteration and the triangles around a vertex come out in a
     * repeatable order.
     */
    private final Set simplices = new LinkedHashSet();

    public Triangulation(Simplex initialSimplex) {
        simplices.add(initialSimplex);
    }

    /** Adds a vertex; one already in the triangulation, or outside every triangle's circle, is ignored. */
    public void insert(Vertex vertex) {
        Set cavity = new HashSet();
        for (Iterator it = simplices.iterator(); it.hasNext();) {
            Simplex simplex = (Simplex) it.next();
            // Vertices are equal by coordinates, so a repeated point returns before anything is
            // changed.
            if (simplex.contains(vertex)) {
                return;
            }
            Vertex center = simplex.getCachedVertex();
            Vertex corner = (Vertex) simplex.iterator().next();
            // A triangle joins the cavity only when the vertex is strictly nearer its cached
            // vertex than its first corner. A vertex exactly at that distance leaves it alone.
            if (distance(center, vertex) < distance(center, corner)) {
                cavity.add(simplex);
            }
        }
        if (cavity.isEmpty()) {
            return;
        }
        // The boundary is taken before the cavity is removed. Each of its faces is joined to the
        // new vertex.
        Set boundary = Simplex.boundaryOf(cavity);
        simplices.removeAll(cavity);
        for (Iterator it = boundary.iterator(); it.hasNext();) {
            Set face = new LinkedHashSet((Set) it.next());
            face.add(vertex);
            simplices.add(new Simplex(face));
        }
    }

    public Iterator simplexIterator() {
        return Collections.unmodifiableSet(simplices).iterator();
    }

    /**
     * The triangles that have the vertex as a corner, in order around it, starting with the given
     * one.
     */
    public List surroundingSimplices(Vertex vertex, Simplex start) {
        List around = new ArrayList();
        for (Iterator it = simplices.iterator(); it.hasNext();) {
            Simplex simplex = (Simplex) it.next();
            if (simplex.contains(vertex)) {
                around.add(simplex);
            }
        }
        // atan2 runs from -pi to pi, so the triangles come out counter-clockwise in y-up
        // coordinates, beginning at the direction just past -pi.
        Collections.sort(around, (a, b) -> Double.compare(angle(vertex, (Simplex) a), angle(vertex, (Simplex) b)));
        int first = around.indexOf(start);
        // When start is missing (-1) or already first, the sorted order is left as it is.
        if (first > 0) {
            Collections.rotate(around, -first);
        }
        return around;
    }

    /** The direction from the vertex to the centroid of the triangle. */
    private static double angle(Vertex vertex, Simplex simplex) {
        double x = 0, y = 0;
        for (Iterator it = simplex.iterator(); it.hasNext();) {
            Vertex v = (Vertex) it.next();
            // Dividing each term by the count sums straight to the centroid.
            x += v.coord(0) / simplex.size();
            y += v.coord(1) / simplex.size();
        }
        return Math.atan2(y - vertex.coord(1), x - vertex.coord(0));
    }

    private static double distance(Vertex a, Vertex b) {
        return Math.hypot(a.coord(0) - b.coord(0), a.coord(1) - b.coord(1));
    }
}
