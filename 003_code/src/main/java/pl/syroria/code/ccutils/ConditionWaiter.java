package pl.syroria.code.ccutils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import pl.syroria.code.jutils.utils.IdGenerator;

/**
 * One background thread polls every registered condition over and over, yielding after each full
 * pass.
 */
public class ConditionWaiter {
    private final Thread conditionWaiterThread;
    private final HashMap<Callable<Boolean>, Object> waitingForConditions =
            new HashMap<Callable<Boolean>, Object>();

    public ConditionWaiter() {
        conditionWaiterThread = new Thread(new Runnable() {

            @Override
            public void run() {
                do {
                    for (Callable<Boolean> condition : waitingForConditions.keySet()) {
                        try {
                            if (condition.call().booleanValue()) {
                            }
                        } catch (Exception ex) {
                            throw new RuntimeException();
                        }
                    }
                    Thread.currentThread();
                    // Yield between passes so this endless polling loop gives other runnable
                    // threads a turn.
                    Thread.yield();
                } while (true);
            }
        }, "Condition-waiter-"+ IdGenerator.generate());
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        conditionWaiterThread.start();
    }

    public void waitForCondition(Callable<Boolean> condition) throws InterruptedException {
        // A fresh monitor per call, so each waiting caller blocks on its own object and no two
        // callers share a wait set.
        Object o = new Object();
        synchronized(o) {
            waitingForConditions.put(condition, o);
            o.wait();
            waitingForConditions.remove(condition);
        }
    }
    
    public static ConditionWaiter getGlobal() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: the global waiter and its thread are created only when getGlobal is first
     * called.
     */
    private static class InstanceHolder {
        public static final ConditionWaiter INSTANCE = new ConditionWaiter();
    }
}
