package pl.syroria.code.globallogger;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging logger of the given name, so messages reach its handlers.
 */
public class GlobalLogger {

    private GlobalLogger() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
