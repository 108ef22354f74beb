package pl.syroria.code.libevent.standardEvents;

import pl.syroria.code.libevent.Event;

/**
 * Any module that stops, should emit these events upon finish of its work. Do
 * not emit StoppedEvent before removing a module from the AbstractModuleManager!
 * 
 */
public class StoppedEvent implements Event {

}
