/*
 * Keeps a listener registry and hands each fired event to the global ThreadsManager. The listeners
 * in a snapshot then run in order on that task, so fireEvent returns without waiting for them.
 */
package pl.syroria.code.libevent;

import pl.syroria.code.ccutils.ThreadsManager;

public class AbstractEventManager<E extends Event> implements EventGenerator<E> {
	private final ListenersManager<E> listenersManager = new ListenersManager<E>();

	protected synchronized void fireEvent(final E event) {
		ThreadsManager.getGlobal().executeImmediately(new Runnable() {
			@Override
			public void run() {
				for (EventListener<E> listener : listenersManager.getListeners()) {
					listener.actionPerformed(event);
				}
			}
		});
	}

	@Override
	public synchronized ListenersManager<E> getListenersManager() {
		return listenersManager;
	}
}
