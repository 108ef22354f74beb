package pl.syroria.code.libevent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Can be added as an instance in EventGenerator
 *
 */
public class ListenersManager<E extends Event> {
	private final List<EventListener<E>> listeners = Collections.synchronizedList(new LinkedList<EventListener<E>>());

	/**
	 * The listener is added at the end of the execution queue
	 */
	public synchronized void addListener(EventListener<E> listener) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		listeners.add(listener);
	}

	/**
	 * @throws NoSuchElementException when the listener was not registered
	 * before.
	 */
	public synchronized void removeListener(EventListener<E> listener) {
		// Only the first equal entry is removed, so a listener added twice stays registered once.
		if (!listeners.remove(listener)) {
			throw new NoSuchElementException("EventListener " + listener);
		}
	}

	/**
	 * Returns a snapshot, so listeners may be added or removed while it is iterated.
	 */
	protected synchronized List<EventListener<E>> getListeners() {
		return Collections.unmodifiableList(new ArrayList<EventListener<E>>(listeners));
	}
}
