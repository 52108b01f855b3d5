/*
 * Holds an axis-aligned box as min and max x and y, with x read as longitude and y as latitude
 * when testing a GeoCoordinate. It gives width, height, a point test, a box test and value
 * equality on the four bounds.
 */
package calralia.gis.gadget;

import calralia.GeoCoordinate;

public class GridBbox {
    private double minx;
    private double miny;
    private double maxx;
    private double maxy;
    
    public GridBbox() {
        
    }
    
    public GridBbox(double minx, double miny, double maxx, double maxy) {
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
    }
    
    /**
     * Reads the array in the order minx, miny, maxx, maxy, so it needs at least four elements.
     */
    public GridBbox(double[] bounds) {
        minx = bounds[0];
        miny = bounds[1];
        maxx = bounds[2];
        maxy = bounds[3];
    }
    
    public double getMaxx() {
        return maxx;
    }
    
    public double getMaxy() {
        return maxy;
    }
    
    public double getMinx() {
        return minx;
    }
    
    public double getMiny() {
        return miny;
    }
    
    /**
     * No ordering of min and max is enforced, so width and height come out negative when a min
     * exceeds its max.
     */
    public double getWidth() {
        return maxx - minx;
    }
    
    public double getHeight() {
        return maxy - miny;
    }
    
    @Override
    public String toString() {
        return " bbox is " + minx + "," + miny + "," + maxx + "," + maxy;
    }
    
    public boolean contain(GeoCoordinate coordinate) {
        double longitude = coordinate.getLongitude();
        double latitude = coordinate.getLatitude();
        // Edges count as inside: with bounds 0,0,10,10 the point (10, 0) is contained.
        if ((longitude >= minx) && (longitude <= maxx) && (latitude >= miny)
                && (latitude <= maxy))
            return true;
        else
            return false;
    }
    
    public boolean contain(GridBbox bbox) {
        if (bbox == null)
            return false;
        // Every edge comparison is strict, so a box sharing an edge is not contained: 0,0,10,10
        // contains 1,1,9,9 but not 0,0,5,5.
        return (maxx > bbox.getMaxx()) && (minx < bbox.getMinx()) && (miny < bbox.getMiny()) && (maxy > bbox.getMaxy());
    }
    
    public void setMaxx(double maxx) {
        this.maxx = maxx;
    }
    
    public void setMaxy(double maxy) {
        this.maxy = maxy;
    }
    
    public void setMinx(double minx) {
        this.minx = minx;
    }
    
    public void setMiny(double miny) {
        this.miny = miny;
    }
    
    @Override
    public boolean equals(Object target) {
        if (target instanceof GridBbox) {
            GridBbox tb = (GridBbox) target;
            // Bounds are compared with exact double equality, so NaN bounds never match, while 0.0
            // and -0.0 do.
            if (minx == tb.getMinx() && miny == tb.getMiny() && maxx == tb.getMaxx() && maxy == tb.getMaxy())
                return true;
        }
        return false;
    }
    
}
