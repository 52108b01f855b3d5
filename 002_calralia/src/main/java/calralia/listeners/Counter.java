package calralia.listeners;

/**
 * Value passed to change listeners by the listener registry.
 * 
 * @see ListenerRegistry
 * @see ChangeListener
 */
public class Counter{

	/**
	 * Defaults to 0; nothing in this class changes it.
	 */
	private int count;
	
}
