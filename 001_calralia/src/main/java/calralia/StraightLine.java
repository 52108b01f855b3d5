package calralia;

import java.awt.geom.Point2D;

/**
 * 线段实体类 两点定线.
 */
public class StraightLine
{

    private Point2D pointA;

    private Point2D pointB;

    double dx;

    double dy;

    double length;

    public Point2D getA()
    {
        return pointA;
    }

    public void setA(Point2D a)
    {
        this.pointA = a;
    }

    public Point2D getB()
    {
        return pointB;
    }

    public void setB(Point2D b)
    {
        this.pointB = b;
    }

    public StraightLine(Point2D a, Point2D b)
    {
        // Coinciding points only print a stack trace. The constructor still keeps both points, so
        // checkLegal() reports the line illegal, and leaves dx, dy and length at zero.
        this.pointA = a;
        this.pointB = b;
        if (a.getX() == b.getX() && a.getY() == b.getY())
        {
            try
            {
                throw new Exception("线段不合法");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // dx and dy run from B to A. cos() and sin() take absolute values, so direction does
            // not matter. Example: A(0,0), B(3,4) gives length 5, cos 0.6, sin 0.8.
            this.dx = a.getX() - b.getX();
            this.dy = a.getY() - b.getY();
            this.length = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        }

    }

    /**
     * 判断线段是否垂直于X轴
     */
    public boolean isPerpendicularX()
    {
        if (checkLegal())
            return this.pointA.getX() == this.pointB.getX();
        else
        {
            try
            {
                throw new Exception("线段不合法");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 检验是否合法
     */
    public boolean checkLegal()
    {
        return !(this.pointA.getX() == this.pointB.getX() && this.pointA.getY() == this.pointB.getY());
    }

    /**
     * 求直线斜率
     */
    public double getSlop()
    {
        // A vertical line yields slope 0, the same as a horizontal one, so callers must test
        // isPerpendicularX() first.
        return !isPerpendicularX() ? (this.pointA.getY() - this.pointB.getY()) / (this.pointA.getX() - this.pointB.getX()) : 0;
    }

    public double cos()
    {
        return Math.abs(dx / length);
    }

    public double sin()
    {
        return Math.abs(dy / length);
    }

    /**
     * 求Y轴截距
     */
    public double getInterceptY()
    {
        return this.pointA.getY() - this.getSlop() * this.pointA.getX();
    }

    /**
     * 求X轴截距
     */
    public double getInterceptX()
    {
        // 不平行y时才有效
        if (!isPerpendicularX())
        {
            if (getSlop() != 0)
            {
                // Example: through (0,2) and (2,6) the slope is 2, the Y intercept 2 and the X
                // intercept -1.
                return -(this.getInterceptY() / this.getSlop());
            }
            else
            {
                try
                {
                    throw new Exception("平行于x轴");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A horizontal line never meets the X axis. 0 is returned after the trace is
                    // printed.
                    return 0;
                }
            }

        }
        else
        {
            return this.pointA.getX();
        }

    }

    public String toString()
    {
        return "StraightLine [a=" + pointA + ", b=" + pointB + "]";
    }

    /***
     * 判断点p在线段p1*p2的相对位置
     * 
     * @param p
     *            测试点p
     * @return 返回1，p 在线段p1*p2的外接矩形内,2 不在
     */
    public float getPointPosition(Point2D p)
    {
        float result = 2;
        // Bounds are inclusive and widened by e, so a point on the edge of the box, or a computed
        // crossing rounded just past it, counts as inside and gives 1.
        double e = 1e-6;
        if (p.getX() <= Math.max(pointA.getX(), pointB.getX()) + e && p.getX() >= Math.min(pointA.getX(), pointB.getX()) - e
                && p.getY() <= Math.max(pointA.getY(), pointB.getY()) + e && p.getY() >= Math.min(pointA.getY(), pointB.getY()) - e)
        {
            result = 1;
        }
        return result;
    }

    /***************************************************************************
     * 由x点计算在线段上对应的y点
     * 
     * @param x
     *            当前输入X点
     * @return 输出对应的Y点
     */
    public float getYByX(float x)
    {
        // Interpolates along A to B. Example: A(0,0), B(2,4), x=1 gives 2. A vertical segment
        // divides by zero here.
        return (float) (((pointB.getY() - pointA.getY()) * (x - pointA.getX()) / (pointB.getX() - pointA.getX())) + pointA.getY());
    }

}
