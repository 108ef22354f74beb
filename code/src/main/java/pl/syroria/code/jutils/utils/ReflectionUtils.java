/*
 * Looks up a public method, inherited ones included, by name alone and returns the first match or
 * null; with overloads, which one comes first follows the unspecified order of Class.getMethods.
 */
package pl.syroria.code.jutils.utils;

import java.lang.reflect.Method;

/**
 * This class contains useful reflection utility methods
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Method getFirstMethodForName( Class<?> clazz, String methodName ) {
        for ( Method m : clazz.getMethods() ) {
            if ( m.getName().equals(methodName) ) {
                return m;
            }
        }
        return null;
    }

}
