/*
 * Contract for a queued tile task: load it, carry its result and report the outcome.
 */
package calralia.cache;

public interface CacheTask {

	public boolean load();

	public void setAttachment(Object obj);

	public Object getAttachment();

	public void notifySuccess();

	public void notifyFailure();

	public String getUrl();

}
