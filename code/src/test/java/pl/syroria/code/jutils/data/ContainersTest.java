/*
 * Tests the small containers and synchronized numbers. ElementCounter counts only elements first
 * given a value. EnumOnOff falls back to its default state. String tuples return their values as
 * arrays. AlterableObjectHolder holds a replaceable object. The synchronized numbers are checked
 * once through sequences with worked values, and once under four threads that must not lose any
 * increment.
 */
package pl.syroria.code.jutils.data;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.syroria.code.jutils.concurrent.SynchronizedDouble;
import pl.syroria.code.jutils.concurrent.SynchronizedFloat;
import pl.syroria.code.jutils.data.containers.AlterableObjectHolder;
import pl.syroria.code.jutils.data.containers.ElementCounter;
import pl.syroria.code.jutils.data.containers.EnumOnOff;
import pl.syroria.code.jutils.data.containers.tuples.string.FourStringTuple;
import pl.syroria.code.jutils.data.containers.tuples.string.ThreeStringTuple;
import pl.syroria.code.jutils.data.containers.tuples.string.TwoStringTuple;

public class ContainersTest {

    @Test
    public void elementCounterCountsOnlyKnownElements() {
        ElementCounter<String> c = new ElementCounter<>();
        assertEquals(0, c.get("a"));
        // incrementAndGet on an element never set returns 0 and does not start counting it, as the
        // next get shows.
        assertEquals(0, c.incrementAndGet("a"));
        assertEquals(0, c.get("a"));
        c.reset("a");
        assertEquals(0, c.get("a"));
        c.set("a", 5);
        c.set("b", 1);
        // Once known: 5 + 1 = 6.
        assertEquals(6, c.incrementAndGet("a"));
        // 6 + 4 = 10.
        assertEquals(10, c.incrementAndGet("a", 4));
        c.reset("a");
        assertEquals(0, c.get("a"));
        c.resetAll();
        assertEquals(0, c.get("b"));
        // After resetAll, "b" is still known at 0, so incrementing gives 1, unlike "a" at the
        // start.
        assertEquals(1, c.incrementAndGet("b"));
    }

    @Test
    public void enumOnOffFallsBackToItsDefault() {
        EnumOnOff<TimeUnit> off = new EnumOnOff<>();
        // With no argument every constant starts off, until it is toggled or set.
        assertTrue(off.isOff(TimeUnit.DAYS));
        off.toggle(TimeUnit.DAYS);
        assertTrue(off.isOn(TimeUnit.DAYS));
        off.toggle(TimeUnit.DAYS);
        assertFalse(off.isOn(TimeUnit.DAYS));

        EnumOnOff<TimeUnit> on = new EnumOnOff<>(true);
        assertTrue(on.isOn(TimeUnit.HOURS));
        on.set(TimeUnit.HOURS, false);
        assertTrue(on.isOff(TimeUnit.HOURS));
        // Toggling a constant that follows an "on" default turns it off.
        on.toggle(TimeUnit.DAYS);
        assertFalse(on.isOn(TimeUnit.DAYS));
    }

    @Test
    public void stringTuplesGiveTheirElementsInOrder() {
        assertArrayEquals(new String[]{"a", "b"}, new TwoStringTuple("a", "b").getElements());
        assertArrayEquals(new String[]{"a", "b", "c"}, new ThreeStringTuple("a", "b", "c").getElements());
        FourStringTuple four = new FourStringTuple("a", "b", "c", "d");
        // getElements must give a fresh array each time, so writing into it leaves the tuple
        // unchanged.
        four.getElements()[0] = "x";
        assertArrayEquals(new String[]{"a", "b", "c", "d"}, four.getElements());
        AlterableObjectHolder<String> holder = new AlterableObjectHolder<>("a");
        holder.setObject("b");
        assertEquals("b", holder.getObject());
    }

    @Test
    public void synchronizedNumbers() throws Exception {
        SynchronizedDouble d = new SynchronizedDouble(5);
        // getAndIncrement returns the old 5 and leaves 7.
        assertEquals(5, d.getAndIncrement(2), 0);
        assertEquals(7, d.get(), 0);
        assertEquals(4, d.decrementAndGet(3), 0);
        // 7 - 3 = 4; getAndDecrement then returns that 4 and leaves 3, and 3 + 2 = 5 follows.
        assertEquals(4, d.getAndDecrement(1), 0);
        assertEquals(5, d.incrementAndGet(2), 0);

        final SynchronizedFloat f = new SynchronizedFloat(0);
        // Four threads × 1000 increments give 4000 only if each increment is atomic.
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new Runnable() {
                public void run() {
                    for (int j = 0; j < 1000; j++) {
                        f.incrementAndGet(1);
                    }
                }
            });
            threads[i].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        assertEquals(4000, f.get(), 0);
        // getAndDecrement returns 4000 and leaves 3998; getAndIncrement then returns 3998 and
        // leaves 3999.
        assertEquals(4000, f.getAndDecrement(2), 0);
        assertEquals(3998, f.getAndIncrement(1), 0);
        f.set(1);
        assertEquals(0, f.decrementAndGet(1), 0);
    }
}
