/*
 * Holds a float whose reads, writes and read-modify-write steps all synchronize on this object, so
 * each update is atomic.
 */
package pl.syroria.code.jutils.concurrent;

public class SynchronizedFloat {

    private float value;

    public SynchronizedFloat(float value) {
        this.value = value;
    }

    public synchronized float get() {
        return value;
    }

    public synchronized void set(float newValue) {
        value = newValue;
    }

    public synchronized float incrementAndGet(float incremention) {
        value += incremention;
        return value;
    }

    public synchronized float getAndIncrement(float incremention) {
        try {
            return value;
        } finally {
            value += incremention;
        }
    }

    public synchronized float decrementAndGet(float decremention) {
        value -= decremention;
        return value;
    }

    /**
     * The return value is taken before the finally block subtracts; for example, value 3.0 with
     * 1.0 returns 3.0 and leaves 2.0.
     */
    public synchronized float getAndDecrement(float decremention) {
        try {
            return value;
        } finally {
            value -= decremention;
        }
    }
}
