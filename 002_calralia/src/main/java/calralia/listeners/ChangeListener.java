/*
 * Called by ListenerRegistry.dispatch once for each registered listener, with the Counter.
 */
package calralia.listeners;

public interface ChangeListener{

	public void onChange(Counter counter);
	
}
