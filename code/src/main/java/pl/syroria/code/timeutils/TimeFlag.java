package pl.syroria.code.timeutils;

import java.util.concurrent.TimeUnit;

/**
 * Marks when a span of time started, so callers can ask whether it has passed and how much is left.
 */
public class TimeFlag {

    private final long start = System.nanoTime();
    private final long durationNanos;

    public TimeFlag(long durationNanos) {
        this.durationNanos = durationNanos;
    }

    public boolean hasElapsed() {
        return System.nanoTime() - start >= durationNanos;
    }

    /**
     * Never negative: 0 once the span has passed.
     */
    public long leftTime(TimeUnit unit) {
        return unit.convert(Math.max(0, durationNanos - (System.nanoTime() - start)), TimeUnit.NANOSECONDS);
    }
}
