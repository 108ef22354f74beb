/*
 * Blocks callers until a boolean condition holds by polling every registered condition on one
 * shared daemon thread at minimum priority, yielding between passes. waitForCondition registers
 * the condition with a fresh monitor and waits on it. The poller notifies that monitor when the
 * condition returns true, or stores a ConditionExecutionException in its place when the condition
 * throws. The woken caller removes its entry and rethrows any stored failure.
 */
package pl.syroria.code.ccutils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import pl.syroria.code.jutils.utils.IdGenerator;

public class ConditionWaiter {
    private final Thread conditionWaiterThread;
    /**
     * Keyed by the condition, so concurrent waits need distinct Callable objects; a second put
     * with the same one replaces the first caller's monitor.
     */
    private final Map<Callable<Boolean>, Object> waitingForConditions =
            new ConcurrentHashMap<Callable<Boolean>, Object>();

    public ConditionWaiter() {
        conditionWaiterThread = new Thread(new Runnable() {

            @Override
            public void run() {
                do {
                    for (Map.Entry<Callable<Boolean>, Object> entry : waitingForConditions.entrySet()) {
                        try {
                            // Conditions run on the poller thread and are evaluated again on each
                            // pass until the woken caller removes them.
                            if (entry.getKey().call().booleanValue()) {
                                // The caller holds its monitor until it waits, so this notify
                                // cannot come before the wait.
                                synchronized (entry.getValue()) {
                                    entry.getValue().notifyAll();
                                }
                            }
                        } catch (Exception ex) {
                            // The failure takes the place of the caller's monitor, and the woken
                            // caller throws it.
                            if (waitingForConditions.replace(entry.getKey(), entry.getValue(), new ConditionExecutionException(ex))) {
                                synchronized (entry.getValue()) {
                                    entry.getValue().notifyAll();
                                }
                            }
                        }
                    }
                    Thread.yield();
                } while (true);
            }
        }, "Condition-waiter-"+ IdGenerator.generate());
        conditionWaiterThread.setPriority(Thread.MIN_PRIORITY);
        // Daemon, so the endless polling loop does not keep the JVM alive.
        conditionWaiterThread.setDaemon(true);
        conditionWaiterThread.start();
    }

    public void waitForCondition(Callable<Boolean> condition) throws InterruptedException {
        Object o = new Object();
        synchronized(o) {
            waitingForConditions.put(condition, o);
            o.wait();
            Object failure = waitingForConditions.remove(condition);
            if (failure instanceof ConditionExecutionException) {
                throw (ConditionExecutionException) failure;
            }
        }
    }
    
    public static ConditionWaiter getGlobal() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final ConditionWaiter INSTANCE = new ConditionWaiter();
    }
}
