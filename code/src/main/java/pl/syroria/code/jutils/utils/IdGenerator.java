/*
 * Hands out increasing int ids from a single counter created lazily on the first call, through a
 * holder class that the JVM initialises once. generateMultiSessionId puts the current milliseconds
 * in front of the counter, e.g. time 1000 and id 12 give "100012".
 */
package pl.syroria.code.jutils.utils;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    private final AtomicInteger id = new AtomicInteger(0);

    private IdGenerator() {
        System.out.println("New instance of IDGenerator (counting from 0).");
    }

    public static int generate() {
        return getInstance().id.getAndIncrement();
    }

    public static String generateMultiSessionId() {
        return System.currentTimeMillis() + "" + generate();
    }

    private static IdGenerator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final IdGenerator INSTANCE = new IdGenerator();
    }
}
