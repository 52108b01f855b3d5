package calralia;

/**
 * An antenna node, placed by its station rather than by its own coordinates.
 */
public class BTSAntenna extends Node
{
}
