package calralia.cache.tile;

/**
 * Counts pending tile loads; waiters on the lock are notified on every change.
 */
public class TaskCounter {

	private Boolean lock = Boolean.TRUE;
	
	private int pending = 0;
	
	public void acquire(){
		synchronized(lock){
			pending++;
			lock.notifyAll();
		}
	}
	
	public void release(){
		synchronized(lock){
			// No lower bound: more releases than acquires make pending negative, and isIdle then
			// returns false.
			pending--;
			lock.notifyAll();
		}
	}
	
	public boolean isIdle(){
		synchronized(lock){
			boolean idle = (pending == 0);
			lock.notifyAll();
			return idle;
		}
	}
	
}
