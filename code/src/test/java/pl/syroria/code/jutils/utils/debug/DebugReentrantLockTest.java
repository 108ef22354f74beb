/*
 * Swaps System.out for an in-memory stream while the lock is taken and released, then expects
 * exactly one line per action, prefixed with the lock's name.
 */
package pl.syroria.code.jutils.utils.debug;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebugReentrantLockTest {

    @Test
    public void printsAcquireAndRelease() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            DebugReentrantLock lock = new DebugReentrantLock("L");
            lock.lock();
            assertTrue(lock.isHeldByCurrentThread());
            lock.unlock();
            assertFalse(lock.isLocked());
        } finally {
            System.setOut(old);
        }
        // Carriage returns are stripped so the expected text matches whether println ends lines
        // with \n or \r\n; the check runs only after System.out has been restored.
        assertEquals("L locked\nL unlocked\n", out.toString().replace("\r", ""));
    }
}
