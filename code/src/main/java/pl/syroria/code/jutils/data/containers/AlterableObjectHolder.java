/*
 * Holds one replaceable reference; get and set synchronize on the holder, so other threads see a
 * set value on later gets.
 */
package pl.syroria.code.jutils.data.containers;

public class AlterableObjectHolder<E> {
    private E object;

    public AlterableObjectHolder(E object) {
        this.object = object;
    }

    public synchronized E getObject() {
        return object;
    }

    public synchronized void setObject(E object) {
        this.object = object;
    }
}
