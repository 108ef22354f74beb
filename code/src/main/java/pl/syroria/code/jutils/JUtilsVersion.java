/*
 * Holds the library version as a float constant and cannot be instantiated.
 */
package pl.syroria.code.jutils;

public class JUtilsVersion {

    public static final float VERSION = 1.602f;

    private JUtilsVersion() {
    }
}
