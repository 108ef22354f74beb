/*
 * Downloads the text at a URL by reading it line by line and joining the lines with no separators,
 * so line breaks are lost. The reader uses the platform default charset and is closed by
 * try-with-resources even on failure; a bad URL string throws MalformedURLException from the URL
 * constructor.
 */
package pl.syroria.code.jutils.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getContent( String url ) throws MalformedURLException, IOException {
        String out = "";
        URL urlObject = new URL( url );
        try ( BufferedReader reader = new BufferedReader( new InputStreamReader( urlObject.openStream() ) ) ) {
            String line;
            while ( ( line = reader.readLine() ) != null ) {
                out += line;
            }
        }
        return out;
    }
}
