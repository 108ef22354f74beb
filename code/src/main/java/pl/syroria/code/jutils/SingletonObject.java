/*
 * Lazily creates one shared instance through a holder class on the first getInstance call; the
 * protected constructor allows subclasses.
 */
package pl.syroria.code.jutils;

public class SingletonObject {

    protected SingletonObject() {
    }

    public static final SingletonObject getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        public static final SingletonObject INSTANCE = new SingletonObject();
    }
}
