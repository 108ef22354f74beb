package pl.syroria.code.libevent.standardEvents;

import pl.syroria.code.libevent.Event;

/**
 * Any module that starts, should emit these events upon finish of his work. Do
 * not emit StartedEvent before removing a module from the AbstractModuleManager!
 *
 */
public class StartedEvent implements Event {

}
