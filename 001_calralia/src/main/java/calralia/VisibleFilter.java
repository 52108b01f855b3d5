/*
 * Answers, per element, whether a network paints it and can hit it.
 */
package calralia;

public interface VisibleFilter
{
    boolean isVisible(Element element);
}
