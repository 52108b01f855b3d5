/*
 * Tests TwoStraightOpt on lines built from two points each: relationship is expected to give 1
 * when they cross, 2 when parallel and 0 when they are the same line, and getIntersection the
 * crossing point or null. The last test covers StraightLine.getPointPosition.
 */
package calralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.geom.Point2D;

import org.junit.Test;

public class TwoStraightOptTest
{
    private static StraightLine line(double x1, double y1, double x2, double y2)
    {
        return new StraightLine(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2));
    }

    @Test
    public void verticalLineCrossesSlopedLine()
    {
        // x=1 against y=2x+1
        TwoStraightOpt opt = new TwoStraightOpt(line(1, 0, 1, 5), line(0, 1, 2, 5));
        assertEquals(1, opt.relationship());
        assertEquals(new Point2D.Double(1, 3), opt.getIntersection());
        // Swapping the two lines gives the same point, so a vertical line is handled on either
        // side.
        opt = new TwoStraightOpt(line(0, 1, 2, 5), line(1, 0, 1, 5));
        assertEquals(new Point2D.Double(1, 3), opt.getIntersection());
    }

    @Test
    public void slopedLinesCross()
    {
        // y=2x+1 and y=-x+4 meet at (1,3)
        TwoStraightOpt opt = new TwoStraightOpt(line(0, 1, 2, 5), line(0, 4, 4, 0));
        assertEquals(1, opt.relationship());
        assertEquals(new Point2D.Double(1, 3), opt.getIntersection());
    }

    @Test
    public void parallelAndCoincidentLinesHaveNoIntersection()
    {
        TwoStraightOpt parallel = new TwoStraightOpt(line(0, 1, 2, 5), line(0, 2, 1, 4));
        assertEquals(2, parallel.relationship());
        assertNull(parallel.getIntersection());
        // (1, 3) and (3, 7) both lie on y = 2x + 1, so this is the same line from other points.
        TwoStraightOpt coincident = new TwoStraightOpt(line(0, 1, 2, 5), line(1, 3, 3, 7));
        assertEquals(0, coincident.relationship());
        assertNull(coincident.getIntersection());
        assertEquals(2, new TwoStraightOpt(line(1, 0, 1, 5), line(2, 0, 2, 5)).relationship());
        // Both lines are x = 1 although their point ranges do not overlap, so they count as the
        // same line.
        assertEquals(0, new TwoStraightOpt(line(1, 0, 1, 5), line(1, 7, 1, 9)).relationship());
    }

    @Test
    public void pointPositionAgainstTheSegmentBox()
    {
        StraightLine l = line(0, 0, 4, 2);
        // (4, 0) lies inside the box from (0, 0) to (4, 2) and is expected to give 1; (5, 1) lies
        // outside it and is expected to give 2.
        assertEquals(1f, l.getPointPosition(new Point2D.Double(4, 0)), 0f);
        assertEquals(2f, l.getPointPosition(new Point2D.Double(5, 1)), 0f);
    }
}
