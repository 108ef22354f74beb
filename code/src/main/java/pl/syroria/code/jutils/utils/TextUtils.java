/*
 * String helpers for display and matching: case changes, stripping Polish diacritics, shortcut
 * prefix matching, repetition, truncation and HTML escaping. checkShortcut builds on
 * removePolishLetters, and getUpperCasedLetters with upperCaseMarkedLetters record a case pattern
 * and apply it again.
 */
package pl.syroria.code.jutils.utils;

public class TextUtils {

    /**
     * Paired by index with NIEPOLSKIE_LITERY, e.g. "ł" at index 6 becomes "l"; both arrays must
     * keep the same length and order.
     */
    private final static String[] POLSKIE_LITERY = new String[]{"ą", "Ą", "ę", "Ę", "ó", "Ó", "ł", "Ł", "ń", "Ń", "ś", "Ś", "ć", "Ć", "ź", "Ź", "ż", "Ż"};
    private final static String[] NIEPOLSKIE_LITERY = new String[]{"a", "A", "e", "E", "o", "O", "l", "L", "n", "N", "s", "S", "c", "C", "z", "Z", "z", "Z"};

    private TextUtils() {
    }

    public static String ucfirst( String str ) {
        return upperCaseFirstLetter(str);
    }

    public static String upperCaseFirstLetter( String str ) {
        if ( str == null ) {
            return null;
        }
        if ( str.length() == 0 ) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String removePolishLetters( String str ) {
        String out = str;
        int i = 0;
        for ( String s : POLSKIE_LITERY ) {
            out = out.replace(s, NIEPOLSKIE_LITERY[i]);
            i++;
        }
        return out;
    }

    public static boolean checkShortcut( String full, String input ) {
        // Both sides are trimmed, stripped of diacritics and lowercased, and each '{' is removed
        // here together with the character after it.
        String fullNormalized = removePolishLetters(full.trim()).toLowerCase().replaceAll("\\{.", "");
        String inputNormalized = removePolishLetters(input.trim()).toLowerCase();
        if ( inputNormalized.length() < 2 ) {
            return false;
        }
        // Full "Wielki Łuk" and input "łu" normalize to "wielki luk" and "lu"; the whole text does
        // not start with "lu", but the word "luk" does, so the result is true.
        if ( fullNormalized.startsWith(inputNormalized) ) {
            return true;
        }
        String[] fullArr = fullNormalized.split(" ");
        for ( String s : fullArr ) {
            if ( s.startsWith(inputNormalized) ) {
                return true;
            }
        }
        return false;
    }

    public static boolean[] getUpperCasedLetters( String str ) {
        boolean[] out = new boolean[str.length()];
        // Only letters in this list count as uppercase; any other character is marked false.
        String upperCaseLetters = "ABC\u0104D\u0106EFGH\u0118IJKL\u0141MN\u0143O\u00d3PQRS\u015aTUWVXY\u017bZ\u0179";
        int i = 0;
        for ( char c : str.toCharArray() ) {
            if ( upperCaseLetters.indexOf(c) != -1 ) {
                out[i] = true;
            } else {
                out[i] = false;
            }
            i++;
        }
        return out;
    }

    public static String upperCaseMarkedLetters( String str, boolean[] marked ) {
        // The whole string is lowercased first, so only marked positions end up uppercase; marked
        // needs an entry for every character.
        String in = str.toLowerCase();
        String out = "";
        int i = 0;
        for ( char c : in.toCharArray() ) {
            if ( marked[i] ) {
                out += String.valueOf(c).toUpperCase();
            } else {
                out += String.valueOf(c);
            }
            i++;
        }
        return out;
    }

    public static String repeatString( String str, int howManyTimes ) {
        String out = "";
        for ( int i = 0; i < howManyTimes; i++ ) {
            out += str;
        }
        return out;
    }

    public static String shorten( String in, int width ) {
        if ( in.length() > width ) {
            // Keeps width - 3 characters plus "...", e.g. "abcdefghij" with width 8 gives
            // "abcde...", eight characters in all.
            return in.substring(0, width - 3) + "...";

        } else {
            return in;
        }
    }

    public static String htmlize( String in ) {
        // '&' is replaced first so that the ampersands of the entities added after it are not
        // escaped again.
        return in.replace("&", "&amp;")
                .replace(">", "&gt;")
                .replace("<", "&lt;")
                .replace("\"", "&quot;");
    }
}
