/*
 * Callback through which the tasks here hand back response text.
 */
package Utils;

public interface ResponseListener {
	public void onTaskComplete(String result);
}
