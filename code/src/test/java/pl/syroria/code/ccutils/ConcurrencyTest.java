/*
 * Tests ThreadsManager, ConditionWaiter and ReentrantVerboseLock from other threads. A latch
 * counted down by a task proves that the task ran. Each wait is bounded, so a broken manager fails
 * an assertion instead of hanging the build. Threads are found by name prefix to check that they
 * have ended or are daemons.
 */
package pl.syroria.code.ccutils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import pl.syroria.code.timeutils.TimeValue;

public class ConcurrencyTest {

    /**
     * The task only counts the latch down, so a bounded await on the latch tells whether the
     * manager ran it.
     */
    private static Runnable countDown(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        };
    }

    @Test
    public void threadsManagerRunsNowLongOnceAndCyclic() throws Exception {
        ThreadsManager tm = new ThreadsManager();
        // cyclic needs three counts, so the cyclic task must run at least three times.
        CountDownLatch now = new CountDownLatch(1), longTask = new CountDownLatch(1), cyclic = new CountDownLatch(3);
        tm.executeImmediately(countDown(now));
        tm.runLongTask(countDown(longTask));
        assertTrue(now.await(2, TimeUnit.SECONDS));
        assertTrue(longTask.await(2, TimeUnit.SECONDS));

        // a long task that throws leaves no thread behind
        final String[] failedTaskThread = new String[1];
        tm.runLongTask(new Runnable() {
            @Override
            public void run() {
                String name = Thread.currentThread().getName();
                // Keeps the name up to and including its last '-', so "x-3" gives "x-" and the
                // lookup catches every thread of that family.
                failedTaskThread[0] = name.substring(0, name.lastIndexOf('-') + 1);
                throw new IllegalStateException("task failed");
            }
        });
        // Polls up to 100 × 50 ms = 5 s until the task has recorded its name and no thread with
        // that prefix is left.
        for (int i = 0; i < 100 && (failedTaskThread[0] == null || !threadsNamed(failedTaskThread[0]).isEmpty()); i++) {
            Thread.sleep(50);
        }
        // The failing task's thread must be gone, not kept alive by the exception.
        assertTrue(threadsNamed(failedTaskThread[0]).isEmpty());

        CountDownLatch once = new CountDownLatch(1);
        long start = System.nanoTime();
        tm.scheduleTask(countDown(once), TimeValue.valueOf("200ms"));
        assertTrue(once.await(2, TimeUnit.SECONDS));
        // Timed from before scheduling, the 200 ms delay is checked with 10 ms of slack for clock
        // granularity.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(190));

        tm.scheduleCyclicTask(countDown(cyclic), TimeValue.valueOf("50ms"));
        assertTrue(cyclic.await(2, TimeUnit.SECONDS));
        // getGlobal hands out one shared instance.
        assertSame(ThreadsManager.getGlobal(), ThreadsManager.getGlobal());
    }

    @Test
    public void shutdownStaysWithinItsWaitAndStopsTasks() throws Exception {
        ThreadsManager tm = new ThreadsManager();
        final AtomicBoolean interrupted = new AtomicBoolean();
        tm.executeImmediately(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an interrupt can end this sleep within the test's time.
                    Thread.sleep(10000);
                } catch (InterruptedException ex) {
                    interrupted.set(true);
                }
            }
        });
        long start = System.nanoTime();
        // The running task would take 10 s, so shutdown must give up waiting and stop it.
        tm.shutdown(TimeValue.valueOf("300ms"));
        long took = System.nanoTime() - start;
        // The bound allows for the 300 ms wait plus the time to interrupt.
        assertTrue(took < TimeUnit.MILLISECONDS.toNanos(1500));
        // Gives the task's thread time to catch the interrupt and set the flag.
        Thread.sleep(100);
        assertTrue(interrupted.get());
        try {
            // Once shut down, the manager must reject new work with RejectedExecutionException.
            tm.executeImmediately(countDown(new CountDownLatch(1)));
            fail("a shut down manager takes no work");
        } catch (java.util.concurrent.RejectedExecutionException expected) {
        }
    }

    @Test
    public void conditionWaiterWakesEachCallerOnItsOwnCondition() throws Exception {
        final ConditionWaiter waiter = new ConditionWaiter();
        final AtomicBoolean first = new AtomicBoolean(), second = new AtomicBoolean();
        final AtomicInteger woken = new AtomicInteger();
        final CountDownLatch firstDone = new CountDownLatch(1), secondDone = new CountDownLatch(1);
        startWaiting(waiter, first, woken, firstDone);
        startWaiting(waiter, second, woken, secondDone);

        // Neither condition holds yet, so the first waiter must still be blocked after 200 ms.
        assertFalse(firstDone.await(200, TimeUnit.MILLISECONDS));
        second.set(true);
        assertTrue(secondDone.await(2, TimeUnit.SECONDS));
        // Only the waiter whose condition became true may wake; the other keeps waiting.
        assertEquals(1, woken.get());
        first.set(true);
        assertTrue(firstDone.await(2, TimeUnit.SECONDS));
        assertEquals(2, woken.get());
    }

    /**
     * The timeout catches a waitForCondition that never returns.
     */
    @Test(timeout = 10000)
    public void conditionWaiterHandsAFailureToItsCaller() throws Exception {
        ConditionWaiter waiter = new ConditionWaiter();
        try {
            waiter.waitForCondition(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    throw new IllegalStateException("broken");
                }
            });
            fail();
        } catch (ConditionExecutionException e) {
            // An exception thrown by the condition reaches the caller as the cause of
            // ConditionExecutionException.
            assertEquals("broken", e.getCause().getMessage());
        }
        final AtomicBoolean flag = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        // The same waiter must still serve new callers after a failure.
        startWaiting(waiter, flag, new AtomicInteger(), done);
        flag.set(true);
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // its thread does not keep the program running
        for (Thread t : threadsNamed("Condition-waiter-")) {
            assertTrue(t.isDaemon());
        }
    }

    /**
     * Reads the live threads from the keys of getAllStackTraces and keeps those whose names start
     * with the prefix.
     */
    private static List<Thread> threadsNamed(String prefix) {
        List<Thread> out = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith(prefix)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Blocks a new thread in waitForCondition until flag is true, then counts it as woken and
     * releases done. An interrupt ends the thread without counting.
     */
    private static void startWaiting(final ConditionWaiter waiter, final AtomicBoolean flag, final AtomicInteger woken, final CountDownLatch done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waiter.waitForCondition(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return flag.get();
                        }
                    });
                    woken.incrementAndGet();
                    done.countDown();
                } catch (InterruptedException ex) {
                }
            }
        }).start();
    }

    @Test
    public void verboseLockOnAndOff() throws Exception {
        ReentrantVerboseLock on = new ReentrantVerboseLock(true);
        on.lock("a");
        // The lock is reentrant: the same thread takes it again under a second label, and releases
        // come in reverse order.
        assertTrue(on.tryLock("b"));
        on.unlock("b");
        on.unlock("a");
        // The enabled lock hands out a Condition. The disabled one throws
        // UnsupportedOperationException for newCondition while still accepting lock and tryLock.
        assertNotNull(on.newCondition());

        ReentrantVerboseLock off = new ReentrantVerboseLock(false);
        off.lock("a");
        assertTrue(off.tryLock("b"));
        assertTrue(off.tryLock(1, TimeUnit.MILLISECONDS, "c"));
        off.unlock("a");
        try {
            off.newCondition();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
