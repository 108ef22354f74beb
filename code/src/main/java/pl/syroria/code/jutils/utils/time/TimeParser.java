/*
 * Parses a positive count followed by a unit suffix (d, h, m, s, ms, us or ns) into a TimeValue.
 * The suffix is read from the end of the string, and what remains before it must parse as a long
 * greater than zero.
 */
package pl.syroria.code.jutils.utils.time;

import java.util.concurrent.TimeUnit;

import pl.syroria.code.timeutils.TimeValue;

public class TimeParser {
    private TimeParser() {
    }
    
    @Deprecated
    public static TimeValue parse(String s) {
        // An empty string is rejected here; a null string throws NullPointerException from
        // length().
        if (s.length() < 1) {
            throw new IllegalArgumentException("Cannot parse time: " + s + ".");
        }

        TimeUnit unit = null;
        int skipChars = 1;

        char lastChar = s.charAt(s.length() - 1);
        if (lastChar == 'd') {
            unit = TimeUnit.DAYS;
        } else if (lastChar == 'h') {
            unit = TimeUnit.HOURS;
        } else if (lastChar == 'm') {
            // A trailing 'm' is checked before 's', so "5m" means five minutes while "5ms" reaches
            // the seconds branch.
            unit = TimeUnit.MINUTES;
        } else if (lastChar == 's') {
            // A lone "s" makes this index -1, which throws StringIndexOutOfBoundsException.
            char beforeLastChar = s.charAt(s.length() - 2);
            skipChars = 2;
            // A digit before the 's' means plain seconds with one suffix character, so "30s" gives
            // 30 SECONDS, while "30ms" gives 30 MILLISECONDS with two characters cut.
            if (beforeLastChar == '0' ||
                    beforeLastChar == '1' ||
                    beforeLastChar == '2' ||
                    beforeLastChar == '3' ||
                    beforeLastChar == '4' ||
                    beforeLastChar == '5' ||
                    beforeLastChar == '6' ||
                    beforeLastChar == '7' ||
                    beforeLastChar == '8' ||
                    beforeLastChar == '9') {
                unit = TimeUnit.SECONDS;
                skipChars = 1;
            } else if (beforeLastChar == 'm') {
                unit = TimeUnit.MILLISECONDS;
            } else if (beforeLastChar == 'u') {
                unit = TimeUnit.MICROSECONDS;
            } else if (beforeLastChar == 'n') {
                unit = TimeUnit.NANOSECONDS;
            } else {
                throw new IllegalArgumentException("Cannot parse time: " + s + ".");
            }
        } else {
            throw new IllegalArgumentException("Cannot parse time: " + s + ".");
        }

        // A non-numeric prefix, as in "xh", or an empty one, as in "h", throws
        // NumberFormatException.
        long value = Long.valueOf(s.substring(0, s.length() - skipChars));
        // Zero or negative counts, such as "0d" or "-5h", are rejected.
        if (value < 1) {
            throw new IllegalArgumentException("Time cannot be negative or zero.");
        }

        return new TimeValue(unit, value);

    }
}
