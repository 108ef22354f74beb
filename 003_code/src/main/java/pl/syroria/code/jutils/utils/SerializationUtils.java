package pl.syroria.code.jutils.utils;

import java.util.HashMap;
import java.util.Map;

public class SerializationUtils {

    private SerializationUtils() {
    }

    public static String serializeStringArray( String[] in ) {
        String out = "";
        if(in.length == 0) return "";
        for ( String elem : in ) {
            // Backslashes are escaped before semicolons, else the backslash added for ";" would
            // itself be doubled: "a;b" becomes "a\;b".
            out += (elem.replace("\\", "\\\\").replace(";", "\\;") + ";");
        }
        // Drops the trailing separator.
        return out.substring(0, out.length() - 1);
    }

    public static String[] unserializeStringArray( String in ) {
        if(in.isEmpty()) return new String[]{};
        String[] elems = in.split(";");
        String[] out = new String[elems.length];
        int i = 0;
        for ( String elem : elems ) {
            out[i] = elem.replace("\\;", ";").replace("\\\\", "\\");
            i++;
        }
        return out;
    }

    public static String serializeStringMap( Map<String, String> in ) {
        String out = "";
        if(in.isEmpty()) return "";
        // Entry order follows the map's iteration order.
        for ( String key : in.keySet() ) {
            String value = in.get(key);
            String elem = key.replace("\\", "\\\\").replace("=", "\\=") + "=" + value.replace("\\", "\\\\").replace("=", "\\=");
            out += (elem.replace("\\", "\\\\").replace(";", "\\;") + ";");
        }
        return out.substring(0, out.length() - 1);
    }

    public static Map<String, String> unserializeStringMap( String in ) {
        if(in.isEmpty()) return new HashMap<>();
        Map<String, String> out = new HashMap<>();
        String[] elems = in.split(";");
        int i = 0;
        for ( String elem : elems ) {
            String[] keyvalue = elem.replace("\\;", ";").replace("\\\\", "\\").split("=");
            // An entry without "=" throws.
            if(keyvalue.length < 2) throw new RuntimeException("Malformed map. Value or key for entry not found.");
            out.put(keyvalue[0].replace("\\=", "=").replace("\\\\", "\\"), keyvalue[1].replace("\\=", "=").replace("\\\\", "\\"));
            i++;
        }
        return out;
    }
    
    public static String serializeByteArray(byte[] arr) {
        String out = "";
        boolean first = true;
        // Writes signed decimal values joined by "x", which never occurs in a number: {1, -2, 127}
        // gives "1x-2x127", and an empty array gives "".
        for(byte b : arr) {
            if(first) first = false;
            else out+="x";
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
            // Throws NumberFormatException for non-numeric tokens or values outside -128..127.
            bytes[i] = Byte.valueOf(s);
            i++;
        }
        return bytes;
    }

}
