/*
 * Runs tasks on three kinds of threads: a cached pool for immediate work, one scheduler thread
 * that only hands timed tasks to that pool, and a dedicated single-thread executor for each long
 * task. Because the scheduler only submits, a slow task never delays later ticks, but runs of a
 * cyclic task can overlap if one run outlasts the period. Thread names carry this manager's number
 * and a fresh id per thread. shutdown stops both shared executors; long tasks are stopped
 * separately through their TaskObject.
 */
package pl.syroria.code.ccutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import pl.syroria.code.jutils.utils.IdGenerator;
import pl.syroria.code.timeutils.TimeFlag;
import pl.syroria.code.timeutils.TimeValue;

public class ThreadsManager {

    private final ExecutorService executor;
    private final ScheduledExecutorService scheduledExecutor;
    /**
     * Embedded in every thread name this manager creates.
     */
    private final int num = IdGenerator.generate();
    /**
     * Lets the anonymous scheduled runnables call executeImmediately on this manager.
     */
    private final ThreadsManager ManagerInstance = this;

    public ThreadsManager() {
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadsManager-"+num+"-cached-" + IdGenerator.generate());
            }
        });
        this.scheduledExecutor = Executors.newScheduledThreadPool(1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadsManager-"+num+"-scheduled-" + IdGenerator.generate());
            }
        });
    }

    public void executeImmediately(final Runnable runnable) {
        executor.execute(runnable);
    }

    public TaskObject runLongTask(final Runnable r) {
        // The task object starts the runnable on its own dedicated thread.
        return new TaskObject(r);
    }

    /**
     * The first run comes one period after the call and then once every period; for example, 5
     * seconds gives runs at 5, 10 and 15 s. An exception in r does not cancel the schedule,
     * because it is thrown on the pool thread and not in the scheduled wrapper.
     */
    public void scheduleCyclicTask(final Runnable r, TimeValue frequency) {
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                ManagerInstance.executeImmediately(r);
            }
        }, frequency.value, frequency.value, frequency.unit);
    }

    public void scheduleTask(final Runnable r, TimeValue delay) {
        scheduledExecutor.schedule(new Runnable() {

            @Override
            public void run() {
                ManagerInstance.executeImmediately(r);
            }
        }, delay.value, delay.unit);
    }

    public void shutdown(TimeValue waitForTermination) {
        executor.shutdown();
        scheduledExecutor.shutdown();

        TimeFlag flag = waitForTermination.startFlag();

        // An interrupt ends the wait early, and the catch ignores it; shutdownNow follows if tasks
        // are still running.
        try {
            executor.awaitTermination(waitForTermination.value, waitForTermination.unit);
        } catch (InterruptedException ex) {
        }
        if (!executor.isTerminated()) {
            // Interrupts running tasks and drops queued ones; a task that ignores interrupts may
            // keep running.
            executor.shutdownNow();
        }

        // The scheduler waits only if the flag started above has not elapsed, and then only for
        // its leftTime in nanoseconds.
        if (!flag.hasElapsed()) {
            try {
                scheduledExecutor.awaitTermination(flag.leftTime(TimeUnit.NANOSECONDS), TimeUnit.NANOSECONDS);
            } catch (InterruptedException ex) {
            }
        }
        if (!scheduledExecutor.isTerminated()) {
            scheduledExecutor.shutdownNow();
        }
    }
    
    /**
     * The instance is created once, on the first call, when the holder class is initialized.
     */
    public static ThreadsManager getGlobal() {
        return InstanceHolder.INSTANCE;
    }
    
    private static class InstanceHolder {
        public static final ThreadsManager INSTANCE = new ThreadsManager();
    }
    /**
     * Handle for one runnable that starts at construction on its own single-thread executor.
     */
    public class TaskObject {

        private final ExecutorService executor;
        private final Runnable runnable;

        private TaskObject(final Runnable runnable) {
            this.runnable = runnable;
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "ThreadsManager-"+num+"-long-task-" + IdGenerator.generate());
                }
            });

            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // Lets the dedicated thread end once the runnable returns or throws.
                        executor.shutdown();
                    }
                }
            });
        }

        /**
         * Waits up to the given time for the runnable to finish, then interrupts it through
         * shutdownNow; a runnable that ignores interrupts keeps running.
         */
        public void stop(TimeValue waitForTermination) {
            executor.shutdown();
            try {
                executor.awaitTermination(waitForTermination.value, waitForTermination.unit);
            } catch (InterruptedException ex) {
            }
            if (!executor.isTerminated()) {
                executor.shutdownNow();
            }
        }
    }
}
