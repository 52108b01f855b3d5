/*
 * Link subclass whose UI class id names WireUI; it stores a "wire.radian" value as a client
 * property, which is read back through ElementProperties.getDouble.
 */
package calralia;

import calralia.base.ElementProperties;
import calralia.network.ui.WireUI;

/**
 * calralia Link 的子类
 */
public class Wire extends Link
{

    public Wire(Node fromNode, Node toNode)
    {
        super(fromNode, toNode);
    }

    public Wire()
    {
    }

    public String getUIClassID()
    {
        return WireUI.class.getName();
    }
    
    /**
     * 获取 wire.radian 属性值
     */
    public double getWireRadian()
    {
    	return ElementProperties.getDouble(this, "wire.radian");
    }
    
    /**
     * 设置 wire.radian 属性值
     */
    public void putWireRadian(double radian)
    {
    	super.putClientProperty("wire.radian", radian);
    }

}
