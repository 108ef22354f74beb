package pl.syroria.code.timeutils;

import java.util.concurrent.TimeUnit;

import pl.syroria.code.jutils.utils.time.TimeParser;

/**
 * An amount of time in one unit, e.g. 3 SECONDS.
 */
public class TimeValue {

    public final TimeUnit unit;
    public final long value;

    public TimeValue(TimeUnit unit, long value) {
        this.unit = unit;
        this.value = value;
    }

    /**
     * Parses "250ms", "3s", "2m" and the like, as TimeParser does.
     */
    public static TimeValue valueOf(String s) {
        return TimeParser.parse(s);
    }

    /**
     * Starts measuring this amount of time from now.
     */
    public TimeFlag startFlag() {
        return new TimeFlag(unit.toNanos(value));
    }
}
