package pl.syroria.code.libevent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import pl.syroria.code.jutils.utils.IdGenerator;

/**
 * Utility class. In order to use this as an EventGenerator just add registerListener
 * and unregisterListener methods exposing getListenersManager() and use fireEvent()
 * method from this class.
 *
 */
public class EventManager<E extends Event> {
	private final ListenersManager<E> listenersManager = new ListenersManager<E>();

	/**
	 * Shared by every EventManager. The cached pool adds threads on demand, so events fired close
	 * together may be dispatched concurrently and out of order.
	 */
	private static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "EventDispatchingThread-" + IdGenerator.generate());
		}
	});

	/**
	 * Passes the event to all listeners, one after another, on a separate thread.
	 */
	public synchronized void fireEvent(final E event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The list is read when the task runs, not when fireEvent was called.
				for (EventListener<E> listener : listenersManager.getListeners()) {
					listener.actionPerformed(event);
				}
			}
		});
	}

	public synchronized ListenersManager<E> getListenersManager() {
		return listenersManager;
	}
}
