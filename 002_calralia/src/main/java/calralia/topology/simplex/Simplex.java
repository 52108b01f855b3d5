/*
 * Models a simplex as an immutable, ordered list of vertices exposed as a java.util.Set. Equality
 * is by identity, and the hash comes from a sequential id, so two simplices with the same vertices
 * stay distinct. Faces come back as plain HashSets, which compare by content, and boundaryOf
 * relies on that to cancel faces shared between simplices.
 */
package calralia.topology.simplex;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

//-------------------------------------------------------------------------
public class Simplex extends AbstractSet implements Set {
    // Instance data

    private List vertices; // of type Vertex
    private long simplexId;
    private static long nextId = 0;
    /**
     * Static, so switching it changes toString for every simplex at once.
     */
    public static boolean verbose = false;
    private Vertex cachedVertex = null;

    // Constructors
    public Simplex(Collection vs) {
        // The vertices are copied into a new list, so later changes to the caller's collection do
        // not reach this simplex.
        this.vertices = Collections.unmodifiableList(new ArrayList(vs));
        // The id is taken before the duplicate check, so a rejected construction still advances
        // the shared counter.
        this.simplexId = nextId++;
        // Building a HashSet from this simplex walks the vertices, so any vertices that are equal
        // collapse and the sizes differ.
        if (new HashSet(this).size() != this.vertices.size()) {
            throw new IllegalArgumentException("Duplicate vertices in Simplex");
        }
    }

    public Simplex(Object[] array) {
        this(Arrays.asList(array));
    }

    // Methods
    @Override
    public String toString() {
        return verbose
                ? "Simplex" + this.simplexId + super.toString()
                : "Simplex" + this.simplexId;
    }

    public int dimension() {
        // Three vertices (a triangle) give dimension 2, and an empty simplex gives -1.
        return this.vertices.size()-1;
    }

    public boolean isAdjacentTo(Simplex that) {
        Set common1 = new HashSet(this);
        common1.removeAll(that);
        // {a,b,c} and {b,c,d} leave {a} after removal, so they are adjacent; equal sizes keep a
        // smaller simplex from matching a larger one.
        return this.size() == that.size() && common1.size() == 1;
    }

    public List getFaces() {
        // Each face drops one vertex, so n vertices yield n faces of n-1 vertices.
        List result = new LinkedList();
        for (Iterator i = this.iterator(); i.hasNext(); ) {
            Set face = new HashSet(this);
            face.remove(i.next());
            result.add(face);
        }
        return result;
    }

    public static Set boundaryOf(Set simplices) {
        Set result = new HashSet();
        for (Iterator i = simplices.iterator(); i.hasNext(); ) {
            Simplex simplex = (Simplex) i.next();
            for (Iterator j = simplex.getFaces().iterator(); j.hasNext(); ) {
                Set face = (Set) j.next();
                // Toggling means a face seen an even number of times cancels; for triangles
                // {a,b,c} and {b,c,d} the shared {b,c} drops out and four edges remain.
                if (result.contains(face)) {
                    result.remove(face);
                } 
                else {
                    result.add(face);
                }
            }
        }
        return result;
    }
    // java.util.Set interface

    @Override
    public Iterator iterator() {
        return this.vertices.iterator();
    }
    @Override
    public int size() {
        return this.vertices.size();
    }
    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, consistent with identity equality.
        return (int) (this.simplexId ^ (this.simplexId >>> 32));
    }
    @Override
    public boolean equals(Object that) {
        return this == that;
    }

    public Vertex findVertexNotIn(Vertex[] vertices) {
        List list = Arrays.asList(vertices);
        int index = 0;
        for (Iterator I = iterator(); I.hasNext();) {
            Vertex v = (Vertex) I.next();
            // Vertices are checked in this simplex's order, so the first one absent from the array
            // is returned.
            if (!list.contains(v)) return v;
        }
        throw new NoSuchElementException("No vertex found");
    }

    // computed once from this simplex's vertices
    public Vertex getCachedVertex() {
        // Computed with Vertex.centerOf on the first call, then reused by later calls.
        if (this.cachedVertex == null) {
            this.cachedVertex =
                    Vertex.centerOf((Vertex[]) this.toArray(new Vertex[0]));
        }
        return this.cachedVertex;
    }
}
