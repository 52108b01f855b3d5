package calralia;

import calralia.base.A.E.b;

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

    static Class wireUIClass;
    public String getUIClassID()
    {
        // The UI class is loaded by name once and kept in the static field, so later calls reuse
        // it.
        return (wireUIClass == null ? (wireUIClass = loadClass("calralia.network.ui.WireUI")) : wireUIClass).getName();
    }
    
    /**
     * 获取 wire.radian 属性值
     */
    public double getWireRadian()
    {
    	return b.M(this, "wire.radian");
    }
    
    /**
     * 设置 wire.radian 属性值
     */
    public void putWireRadian(double radian)
    {
    	// Stored under the same key that getWireRadian() reads.
    	super.putClientProperty("wire.radian", radian);
    }
    static Class loadClass(String className)
    {
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException ex)
            {
                // A missing class surfaces as NoClassDefFoundError, with the
                // ClassNotFoundException as its cause.
                throw new NoClassDefFoundError().initCause(ex);
            }
        }
        catch (Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        // The unchecked cast lets the original throwable pass out unchanged without being
        // declared.
        throw (T) t;
    }
    

}
