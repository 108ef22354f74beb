package pl.syroria.code.libevent;

/**
 * @param <E> This is the type of event that this EventGenerator generates
 */
public interface EventGenerator<E extends Event> {
	/**
	 * @return ListenersManager instance for registering and unregistering
	 * listeners.
	 */
	public ListenersManager<E> getListenersManager();
}
