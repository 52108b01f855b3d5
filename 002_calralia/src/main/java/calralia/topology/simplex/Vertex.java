package calralia.topology.simplex;

import java.util.Arrays;

/**
 * A point of a triangulation, equal to another with the same coordinates.
 */
public class Vertex {

    private final double[] coordinates;

    public Vertex(double[] coordinates) {
        // The array is copied, so later changes by the caller cannot alter equals or hashCode.
        this.coordinates = coordinates.clone();
    }

    public double coord(int i) {
        return coordinates[i];
    }

    /**
     * The centre of the circle through three points (a triangle's circumcentre), which is a corner
     * of the Voronoi cells around them; the centroid when the points are in a line or not three.
     */
    public static Vertex centerOf(Vertex[] vertices) {
        if (vertices.length == 3) {
            double ax = vertices[0].coord(0), ay = vertices[0].coord(1);
            double bx = vertices[1].coord(0), by = vertices[1].coord(1);
            double cx = vertices[2].coord(0), cy = vertices[2].coord(1);
            // d is zero exactly when the three points lie in a line. For (0,0),(2,0),(0,2): d=8,
            // a2=0, b2=4, c2=4, giving the centre (1,1).
            double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
            if (d != 0) {
                double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
                return new Vertex(new double[] { (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d,
                        (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d });
            }
        }
        // A fallback with no vertices fails here.
        double[] sum = new double[vertices[0].coordinates.length];
        for (int i = 0; i < vertices.length; i++) {
            for (int j = 0; j < sum.length; j++) {
                sum[j] += vertices[i].coord(j) / vertices.length;
            }
        }
        return new Vertex(sum);
    }


    @Override
    public boolean equals(Object that) {
        // Coordinates must match exactly. 0.0 and -0.0 differ, and NaN equals NaN.
        return that instanceof Vertex && Arrays.equals(coordinates, ((Vertex) that).coordinates);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(coordinates);
    }

    @Override
    public String toString() {
        return "Vertex" + Arrays.toString(coordinates);
    }
}
