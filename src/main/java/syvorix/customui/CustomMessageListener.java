/*
 * Callback for a message click with its button index, 0 or 1.
 */
package syvorix.customui;

public interface CustomMessageListener
{
	public abstract void onMeesageClick(final CustomMessage msg, final int button);
}
