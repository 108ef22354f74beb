package pl.syroria.code.libevent.standardEvents;

import pl.syroria.code.libevent.Event;

/**
 * Represents graceful suicide of the program
 */
public class QuitEvent implements Event {

}
