package pl.syroria.code.libevent;

/**
 * Generic interface for event listeners. Listeners must be registered in a ListenersManager
 *
 * @param <E> Event type
 *
 */
public interface EventListener<E extends Event> {
	/**
	 * This method is executed when an event is fired.
	 *
	 * @param e Event instance
	 */
	public void actionPerformed(E e);
}
