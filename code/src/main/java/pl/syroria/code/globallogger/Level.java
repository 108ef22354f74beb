package pl.syroria.code.globallogger;

/**
 * The java.util.logging levels that callers name through this package.
 */
public class Level {

    public static final java.util.logging.Level SEVERE = java.util.logging.Level.SEVERE;
    public static final java.util.logging.Level WARNING = java.util.logging.Level.WARNING;

    private Level() {
    }
}
