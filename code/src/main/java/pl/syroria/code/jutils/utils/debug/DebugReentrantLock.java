/*
 * Wraps ReentrantLock with a name and prints that name to standard output on each acquire and
 * release, to trace lock use.
 */
package pl.syroria.code.jutils.utils.debug;

import java.util.concurrent.locks.ReentrantLock;

class DebugReentrantLock extends ReentrantLock {
	private static final long serialVersionUID = 1L;

	private String name = "";

	public DebugReentrantLock(String name_) {
		name = name_;
	}

	@Override
	public void lock() {
		super.lock();
		// The message is printed only once the lock is held, so a thread blocked in lock prints
		// nothing.
		System.out.println(name + " locked");
	}

	@Override
	public void lockInterruptibly() throws InterruptedException {
		super.lockInterruptibly();
		System.out.println(name + " locked");
	}

	@Override
	public void unlock() {
		// The lock is released before printing, so another thread's "locked" line can appear
		// before this one.
		super.unlock();
		System.out.println(name + " unlocked");
	}
}
