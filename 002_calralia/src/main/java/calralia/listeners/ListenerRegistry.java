/*
 * A single static listener list for the whole program: adding null or a duplicate does nothing,
 * and dispatch calls each ChangeListener in order under the list lock.
 */
package calralia.listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry of change listeners.
 */
public class ListenerRegistry{
	
	private static List listeners = new ArrayList();
	
	public static void addListener(ChangeListener listener){
		synchronized(listeners){
			if(listener != null && !listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	
	public static void removeListener(ChangeListener listener){
		synchronized(listeners){
			listeners.remove(listener);
		}
	}
	
	public static void dispatch(Counter counter){
		synchronized(listeners){
			for(int i=0,size=listeners.size();i<size;i++){
				ChangeListener listener = (ChangeListener)listeners.get(i);
				listener.onChange(counter);
			}
		}
	}
	
	/**
	 * Unlike the other methods, this copy is taken without the lock.
	 */
	public static Object[] getListeners(){
		return listeners.toArray();
	}
	
}
