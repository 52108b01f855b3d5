/*
 * A single-method callback that produces an object from a given object.
 */
package calralia;

public interface Generator
{
    Object generate(Object object);
}
