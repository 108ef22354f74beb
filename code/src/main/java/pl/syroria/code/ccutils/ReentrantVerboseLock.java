/*
 * Wraps a ReentrantLock and prints each acquire and release to standard output with the caller's
 * label and the current hold count. With lockOn false every method does nothing: both tryLock
 * forms return true, and newCondition throws because there is no lock to bind a condition to.
 */
package pl.syroria.code.ccutils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReentrantVerboseLock {

    private final Lock lock;
    /**
     * Raised after each acquire and lowered just before each release; nested acquires by one
     * thread print 1, 2, 3 and so on.
     */
    private int lockCount = 0;
    private final boolean lockOn;

    public ReentrantVerboseLock(boolean lockOn) {
        this.lock = new ReentrantLock();
        this.lockOn = lockOn;
    }

    public void lock(String name) {
        if (lockOn) {
            lock.lock();
            // Raised only after the lock is held, so only the owning thread changes the counter.
            lockCount++;
            System.out.println("Locked for " + name + ". Lock count: " + lockCount + ".");
        }
    }

    public void lockInterruptibly(String name) throws InterruptedException {
        if (lockOn) {
            lock.lockInterruptibly();
            lockCount++;
            System.out.println("Locked interruptibly for " + name + ". Lock count: " + lockCount + ".");
        }
    }

    public boolean tryLock(String name) {
        if (lockOn) {
            // A failed try leaves the count untouched and prints nothing.
            boolean result = lock.tryLock();
            if (result) {
                lockCount++;
                System.out.println("Locked for " + name + ". Lock count: " + lockCount + ".");
            }

            return result;
        } else {
            return true;
        }
    }

    public boolean tryLock(long time, TimeUnit unit, String name) throws InterruptedException {
        if (lockOn) {
            boolean result = lock.tryLock(time, unit);
            if (result) {
                lockCount++;
                System.out.println("Locked for " + name + ". Lock count: " + lockCount + ".");
            }

            return result;
        } else {
            return true;
        }
    }

    public void unlock(String name) {
        if (lockOn) {
            // Lowered and printed before unlock, while this thread still holds the lock.
            lockCount--;
            System.out.println("Unlocked for " + name + ". Lock count: " + lockCount + ".");
            lock.unlock();
        }
    }

    public Condition newCondition() {
        if (lockOn) {
            // The condition binds to the inner lock, so await and signal need that lock held
            // through this wrapper's lock methods.
            return lock.newCondition();
        } else {
            throw new UnsupportedOperationException("Cannot create condition when lock isn't on.");
        }
    }
}
