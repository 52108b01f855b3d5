package calralia;

import java.awt.geom.Point2D;

/**
 * 保存中心点 cp 及三个相关点的实体类.
 */
public class IntersectionPoint
{

    /**
     * 第一点
     */
    private Point2D point1;

    /**
     * 第二点
     */
    private Point2D point2;

    /**
     * 第三点
     */
    private Point2D point3;

    /**
     * 当前中心点
     */
    private Point2D cp;

    /**
     * @return the point1
     */
    public Point2D getPoint1()
    {
        // The stored reference is returned, not a copy, so moving the returned point changes this
        // object.
        return point1;
    }

    /**
     * @param point1
     *            the point1 to set
     */
    public void setPoint1(Point2D point1)
    {
        this.point1 = point1;
    }

    /**
     * @return the point2
     */
    public Point2D getPoint2()
    {
        return point2;
    }

    /**
     * @param point2
     *            the point2 to set
     */
    public void setPoint2(Point2D point2)
    {
        this.point2 = point2;
    }

    /**
     * @return the point3
     */
    public Point2D getPoint3()
    {
        return point3;
    }

    /**
     * @param point3
     *            the point3 to set
     */
    public void setPoint3(Point2D point3)
    {
        this.point3 = point3;
    }

    /**
     * @return the cp
     */
    public Point2D getCp()
    {
        return cp;
    }

    /**
     * @param cp the cp to set
     */
    public void setCp(Point2D cp)
    {
        this.cp = cp;
    }

    /**
     * Only cp is set here. point1, point2 and point3 stay null until their setters run, so code
     * reading them must allow for null.
     */
    public IntersectionPoint(Point2D absPoint)
    {
        this.cp = absPoint;
    }

}
