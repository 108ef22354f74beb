/*
 * Holds a double whose reads, writes and read-modify-write steps all synchronize on this object,
 * so each update is atomic.
 */
package pl.syroria.code.jutils.concurrent;

public class SynchronizedDouble {

    private double value;

    public SynchronizedDouble(double value) {
        this.value = value;
    }

    public synchronized double get() {
        return value;
    }

    public synchronized void set(double newValue) {
        value = newValue;
    }

    public synchronized double incrementAndGet(double incremention) {
        value += incremention;
        return value;
    }

    /**
     * The return value is taken before the finally block adds; for example, value 2.0 with 0.5
     * returns 2.0 and leaves 2.5.
     */
    public synchronized double getAndIncrement(double incremention) {
        try {
            return value;
        } finally {
            value += incremention;
        }
    }

    public synchronized double decrementAndGet(double decremention) {
        value -= decremention;
        return value;
    }

    public synchronized double getAndDecrement(double decremention) {
        try {
            return value;
        } finally {
            value -= decremention;
        }
    }
}
