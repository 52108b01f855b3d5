/*
 * Classifies two StraightLine objects as coincident (0), intersecting (1) or parallel (2) and,
 * when they intersect, computes the crossing point from slopes and y-intercepts. Lines
 * perpendicular to the x-axis get separate branches because getSlop returns 0 for them.
 * getIntersection relies on relationship, and both need line1 and line2 set first.
 */
package calralia;

import java.awt.geom.Point2D;

/**
 * 两条直线计算.
 */
public class TwoStraightOpt
{

	private StraightLine line1;

	private StraightLine line2;

	public TwoStraightOpt()
	{

	}

	public TwoStraightOpt(StraightLine line1, StraightLine line2)
	{
		this.line1 = line1;
		this.line2 = line2;
	}

	/**
	 * @return the line1
	 */
	public StraightLine getLine1()
	{
		return line1;
	}

	/**
	 * @param line1
	 *            the line1 to set
	 */
	public void setLine1(StraightLine line1)
	{
		this.line1 = line1;
	}

	/**
	 * @return the line2
	 */
	public StraightLine getLine2()
	{
		return line2;
	}

	/**
	 * @param line2
	 *            the line2 to set
	 */
	public void setLine2(StraightLine line2)
	{
		this.line2 = line2;
	}

	/**
	 * 判断两条直线的关系 0 重合 1 相交 2 平行
	 */
	public int relationship()
	{
		if (!line1.isPerpendicularX() && !line2.isPerpendicularX()) // 都不平行于y轴
		{
			// Slopes and intercepts are compared with exact double equality, so nearly parallel
			// lines count as intersecting.
			if (line1.getSlop() == line2.getSlop())
			{
				if (line1.getInterceptY() == line2.getInterceptY())
					return 0;
				else
					return 2;
			}
			else
				return 1;
		}
		else if (line1.isPerpendicularX() && line2.isPerpendicularX()) // 两条都垂直于x轴
		{
			// Two vertical lines coincide only when their x values match.
			if (line1.getA().getX() == line2.getA().getX())
				return 0;
			else
				return 2;
		}
		else
		{
			// One vertical and one non-vertical line always cross.
			return 1;
		}
	}

	/**
	 * 获取交点
	 */
	public Point2D getIntersection()
	{
		if (relationship() == 1)
		{

			if (!line1.isPerpendicularX() && !line2.isPerpendicularX())
			{
				// From k1*x + b1 = k2*x + b2; for y=x and y=-x+2, x = (2-0)/(1+1) = 1, y = 1.
				double x = (line2.getInterceptY() - line1.getInterceptY()) / (line1.getSlop() - line2.getSlop());

				double y = line1.getSlop() * x + line1.getInterceptY();

				return new Point2D.Double(x, y);
			}
			else if (line1.isPerpendicularX()) // 有一条垂直x
			{
				// 直接代入另一条
				double x = line1.getA().getX();

				// line1 fixes x, so it is substituted into line2's equation.
				double y = line2.getSlop() * x + line2.getInterceptY();

				return new Point2D.Double(x, y);
			}
			else
			{
				// 直接代入另一条
				double x = line2.getA().getX();

				double y = line1.getSlop() * x + line1.getInterceptY();

				return new Point2D.Double(x, y);
			}
		}
		else
		{
			// Coincident and parallel lines both yield null.
			return null;
		}
	}

	public String toString()
	{
		return "TwoStraightOpt [line1=" + line1 + ", line2=" + line2 + "]";
	}

}
