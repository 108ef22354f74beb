/*
 * Event carrying whether something started or stopped, one type in place of separate started and
 * stopped events.
 */
package pl.syroria.code.libevent.standardEvents;

import pl.syroria.code.libevent.Event;

/**
 * Generic equivalent of *StartedEvent's
 */
public class StartedStoppedEvent implements Event {
	public final Action action;

	public StartedStoppedEvent(Action action) {
		this.action = action;
	}

	public enum Action {
		STARTED, STOPPED
	}
}
