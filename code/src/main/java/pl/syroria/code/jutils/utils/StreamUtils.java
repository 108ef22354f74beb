/*
 * Reads a BufferedReader to its end into one string, adding "\n" after every line including the
 * last, and closes the reader through try-with-resources.
 */
package pl.syroria.code.jutils.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamUtils {

    private StreamUtils() {
    }

    public static String readAndClose( BufferedReader bis ) throws IOException {
        String out = "";

        String line;
        try ( bis ) {
            while (( line = bis.readLine() ) != null) {
                out += line + "\n";
            }
        }
        return out;
    }

    /**
     * Reads the same way, but an IOException is logged and null is returned instead of thrown.
     */
    public static String readAndCloseDontThrowException( BufferedReader bis ) {
        try ( bis ) {
            String out = "";

            String line;
            while (( line = bis.readLine() ) != null) {
                out += line + "\n";
            }
            return out;
        } catch ( IOException ex ) {
            Logger.getLogger(StreamUtils.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
