package calralia;

/**
 * A group whose children form a sub-network of their own.
 */
public class TSubNetwork extends Group
{
}
