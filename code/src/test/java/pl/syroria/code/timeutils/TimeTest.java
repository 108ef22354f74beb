/*
 * Parses duration strings such as "250ms" into a value and a TimeUnit, and rejects zero, negative,
 * fractional and malformed input. It starts a countdown flag from a parsed value. It also checks a
 * timer that shifts the system clock by a correction given in milliseconds.
 */
package pl.syroria.code.timeutils;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.syroria.code.jutils.utils.time.TimeParser;

public class TimeTest {

    @Test
    public void parsesEveryUnit() {
        // The three arrays are parallel: inputs[i] must parse to units[i] and values[i].
        String[] inputs = {"250ms", "3s", "2m", "1h", "1d", "5us", "7ns"};
        TimeUnit[] units = {TimeUnit.MILLISECONDS, TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS, TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS};
        long[] values = {250, 3, 2, 1, 1, 5, 7};
        for (int i = 0; i < inputs.length; i++) {
            TimeValue t = TimeValue.valueOf(inputs[i]);
            assertEquals(units[i], t.unit);
            assertEquals(values[i], t.value);
        }
        // TimeParser, from another package, is expected to give the same unit for the same kind of
        // text.
        assertEquals(TimeUnit.SECONDS, TimeParser.parse("10s").unit);
    }

    @Test
    public void refusesZeroNegativeAndMalformed() {
        for (String s : new String[]{"0s", "-5m", "1.5h", "x", "", "5xs"}) {
            try {
                TimeValue.valueOf(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void timeFlagCountsDown() throws Exception {
        TimeFlag flag = TimeValue.valueOf("200ms").startFlag();
        assertFalse(flag.hasElapsed());
        // Checked against 100 ms rather than 200, so time spent since the flag started cannot fail
        // it.
        assertTrue(flag.leftTime(TimeUnit.MILLISECONDS) > 100);
        Thread.sleep(250);
        assertTrue(flag.hasElapsed());
        // Once expired, the remaining time is expected to stop at zero rather than go negative.
        assertEquals(0, flag.leftTime(TimeUnit.NANOSECONDS));
    }

    @Test
    public void precisionTimerAddsItsCorrection() {
        SimplePrecisionTimer timer = new SimplePrecisionTimer(1500);
        // 1500 ms converted to seconds truncates to 1.
        assertEquals(1, timer.getCorrection(TimeUnit.SECONDS));
        long diff = timer.getCurrentTimeMillis() - System.currentTimeMillis();
        // The timer is read before the system clock, so the later reading can only shrink the
        // difference below 1500; the lower limit allows 100 ms between the two reads.
        assertTrue(diff >= 1400 && diff <= 1500);
        timer.setCorrection(-60000);
        // -60000 ms is exactly -1 minute.
        assertEquals(-1, timer.getCorrection(TimeUnit.MINUTES));
    }
}
