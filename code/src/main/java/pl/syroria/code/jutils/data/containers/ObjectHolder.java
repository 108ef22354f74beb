/*
 * Holds one reference fixed at construction; the final field makes it visible to other threads
 * once construction ends.
 */
package pl.syroria.code.jutils.data.containers;

public class ObjectHolder<E> {
    private final E object;

    public ObjectHolder(E object) {
        this.object = object;
    }

    public E getObject() {
        return object;
    }
}
