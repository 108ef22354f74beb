/*
 * Encodes string arrays, string maps and byte arrays as single strings and decodes them back.
 * Arrays and maps join items with ';' after escaping backslashes and separators, and each
 * splitEscaped call undoes one level of escaping; byte arrays become decimal values joined by 'x'.
 */
package pl.syroria.code.jutils.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerializationUtils {

    private SerializationUtils() {
    }

    public static String serializeStringArray( String[] in ) {
        String out = "";
        if(in.length == 0) return "";
        for ( String elem : in ) {
            // Each element is escaped and followed by ';', and the final ';' is cut off below,
            // e.g. {"a;b", "c"} becomes "a\;b;c".
            out += (elem.replace("\\", "\\\\").replace(";", "\\;") + ";");
        }
        return out.substring(0, out.length() - 1);
    }

    public static String[] unserializeStringArray( String in ) {
        // An empty string decodes to an empty array rather than to one empty element.
        if(in.isEmpty()) return new String[]{};
        List<String> elems = splitEscaped(in, ';');
        return elems.toArray(new String[elems.size()]);
    }

    public static String serializeStringMap( Map<String, String> in ) {
        String out = "";
        if(in.isEmpty()) return "";
        for ( String key : in.keySet() ) {
            String value = in.get(key);
            // Key and value are escaped for '=' first, then the whole entry again for ';', e.g.
            // key "a=b" and value "c" give "a\\=b=c"; decoding strips one level when splitting on
            // ';' and the next when splitting on '='.
            String elem = key.replace("\\", "\\\\").replace("=", "\\=") + "=" + value.replace("\\", "\\\\").replace("=", "\\=");
            out += (elem.replace("\\", "\\\\").replace(";", "\\;") + ";");
        }
        return out.substring(0, out.length() - 1);
    }

    public static Map<String, String> unserializeStringMap( String in ) {
        if(in.isEmpty()) return new HashMap<>();
        Map<String, String> out = new HashMap<>();
        for ( String elem : splitEscaped(in, ';') ) {
            List<String> keyvalue = splitEscaped(elem, '=');
            // An entry with no unescaped '=' gives one part and is rejected; parts after the
            // second are ignored.
            if(keyvalue.size() < 2) throw new RuntimeException("Malformed map. Value or key for entry not found.");
            out.put(keyvalue.get(0), keyvalue.get(1));
        }
        return out;
    }

    /**
     * Splits at each separator that no backslash escapes, keeping empty parts, and drops the
     * escaping backslashes: a\;b;c\\d; with ';' gives "a;b", "c\d" and "".
     */
    private static List<String> splitEscaped( String in, char separator ) {
        List<String> out = new ArrayList<>();
        String part = "";
        for ( int i = 0; i < in.length(); i++ ) {
            char c = in.charAt(i);
            if ( c == '\\' && i + 1 < in.length() ) {
                part += in.charAt(++i);
            } else if ( c == separator ) {
                out.add(part);
                part = "";
            } else {
                part += c;
            }
        }
        out.add(part);
        return out;
    }
    
    public static String serializeByteArray(byte[] arr) {
        String out = "";
        boolean first = true;
        for(byte b : arr) {
            if(first) first = false;
            else out+="x";
            // Bytes print as signed decimals, e.g. {1, -2, 3} gives "1x-2x3", and an empty array
            // gives an empty string.
            out+=b;
        }
        return out;
    }
    
    public static byte[] unserializeByteArray(String in) {
        if(in.isEmpty()) return new byte[]{};
        String[] sbytes = in.split("x");
        byte[] bytes = new byte[sbytes.length];
        int i = 0;
        for(String s : sbytes) {
            // Text outside -128 to 127, or not a number, throws NumberFormatException.
            bytes[i] = Byte.valueOf(s);
            i++;
        }
        return bytes;
    }

}
