package pl.syroria.code.libevent;

/**
 * Generic interface for events. Events shouldn't be singletons, because they
 * might have some state that is passed to the listeners.
 * 
 */
public interface Event {

}
