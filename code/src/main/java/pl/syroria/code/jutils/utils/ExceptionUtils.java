/*
 * Formats a throwable as its toString line followed by one line per stack frame, each indented
 * three spaces; causes are not included.
 */
package pl.syroria.code.jutils.utils;

public class ExceptionUtils {
    private ExceptionUtils() {}

    public static String getLongDescription(Throwable t) {
        String out=t.toString()+"\n";
        for(StackTraceElement elem : t.getStackTrace()) {
            out+="   "+elem.toString()+"\n";
        }
        return out;
    }
}
