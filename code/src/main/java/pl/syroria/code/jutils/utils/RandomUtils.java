/*
 * Random helpers built on Math.random: dice rolls, ranges, probability checks and random picks.
 * Most go through getInt, whose range includes both ends.
 */
package pl.syroria.code.jutils.utils;

public class RandomUtils {

    private RandomUtils() {
    }

    /**
     * Keeps each character with a chance of percent in 100 and replaces it with '.' otherwise; 100
     * keeps all of them and 0 or less replaces all.
     */
    public static String getTextDestroyedForPercent( String text, int percent ) {
        String out = "";
        for ( char c : text.toCharArray() ) {
            if ( getTrueForPercent(percent) ) {
                out += String.valueOf(c);
            } else {
                out += ".";
            }
        }
        return out;
    }

    /**
     * Each kN returns 1 to N inclusive, e.g. k6 is getInt(0, 5) + 1.
     */
    public static int k100() {
        return getInt(0, 99) + 1;
    }

    public static int k20() {
        return getInt(0, 19) + 1;
    }

    public static int k10() {
        return getInt(0, 9) + 1;
    }

    public static int k8() {
        return getInt(0, 7) + 1;
    }

    public static int k6() {
        return getInt(0, 5) + 1;
    }

    public static int k4() {
        return getInt(0, 3) + 1;
    }

    public static int k2() {
        return getInt(0, 1) + 1;
    }

    public static boolean getTrue( float probability ) {
        if ( Math.random() < probability ) {
            return true;
        } else {
            return false;
        }

    }

    public static int getInt( int from, int to ) {
        // Floors random times the count of values, e.g. from 1 to 6 gives 0 to 5 plus 1, so both
        // ends can come up.
        return (int) (from + Math.floor(Math.random()*(to - from + 1)));

    }

    public static int getNormalInt( int from, int to ) {
        // The cast truncates, so the result runs from from up to but not including to when from is
        // less than to.
        return (int) (from + Math.random()*(to - from));
    }

    public static double getDouble( double from, double to ) {
        return (from + Math.random()*(to - from));
    }

    public static boolean getTrueForPercent( int percent ) {
        // getInt(0, 99) has 100 equally likely values, so percent 30 is true for 30 of them.
        if ( getInt(0, 99) < percent ) {
            return true;
        } else {
            return false;
        }
    }

    public static String chooseStringRandomly( String[] elems ) {
        // An empty array makes the index 0 and throws ArrayIndexOutOfBoundsException.
        return elems[getInt(0, elems.length - 1)];
    }

    public static Object chooseObjectRandomly( Object[] elems ) {
        return elems[getInt(0, elems.length - 1)];
    }

    public static String generateRandomString( int length, String characters ) {
        String out = "";
        for ( int i = 0; i < length; i++ ) {
            out += characters.charAt(getInt(0, characters.length() - 1));
        }
        return out;
    }
}
