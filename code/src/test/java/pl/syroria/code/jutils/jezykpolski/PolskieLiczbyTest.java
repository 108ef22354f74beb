/*
 * Tests PolskieLiczby's spelling of numbers in Polish words: cardinal numbers with the counted
 * noun in the right form, negatives, ordinals and hour names. It also checks the range each method
 * accepts, with refused cases expected to throw IllegalArgumentException.
 */
package pl.syroria.code.jutils.jezykpolski;

import static org.junit.Assert.*;

import org.junit.Test;

public class PolskieLiczbyTest {

    /**
     * Passes only if r throws IllegalArgumentException.
     */
    private static void refused(Runnable r) {
        try {
            r.run();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cardinalsTakeTheirNounForms() {
        assertEquals("zero", PolskieLiczby.liczebnik(0));
        assertEquals("sto piętnaście", PolskieLiczby.liczebnik(115));
        // A single thousand or million is the bare noun, as "milion tysiąc" for 1001000 also
        // shows.
        assertEquals("tysiąc", PolskieLiczby.liczebnik(1000));
        assertEquals("dwa tysiące", PolskieLiczby.liczebnik(2000));
        assertEquals("pięć tysięcy", PolskieLiczby.liczebnik(5000));
        assertEquals("dwa miliony", PolskieLiczby.liczebnik(2000000));
        assertEquals("milion tysiąc", PolskieLiczby.liczebnik(1001000));
        assertEquals("dwanaście miliardów", PolskieLiczby.liczebnik(12000000000L));
        // The noun form follows the count: 2 and 22 take "tysiące" and "miliardy", while 5 and 12
        // take "tysięcy" and "miliardów".
        assertEquals("dwadzieścia dwa miliardy", PolskieLiczby.liczebnik(22000000000L));
        assertEquals("minus siedem", PolskieLiczby.liczebnik(-7));
        assertTrue(PolskieLiczby.liczebnik(999999999999L).startsWith("dziewięćset dziewięćdziesiąt dziewięć miliardów"));
        // A negative is "minus " followed by the spelling of its absolute value.
        assertEquals("minus " + PolskieLiczby.liczebnik(999999999999L), PolskieLiczby.liczebnik(-999999999999L));
        refused(new Runnable() {
            public void run() {
                // 999 999 999 999 is the largest accepted value; 10^12 is refused.
                PolskieLiczby.liczebnik(1000000000000L);
            }
        });
    }

    @Test
    public void ordinalsAndHours() {
        assertEquals("zerowy", PolskieLiczby.liczebnikPorzadkowy(0));
        assertEquals("sto dwudziesty pierwszy", PolskieLiczby.liczebnikPorzadkowy(121));
        assertEquals("pięćset dwunasty", PolskieLiczby.liczebnikPorzadkowy(512));
        // Round hundreds become one word, while 121 stays a compound of three.
        assertEquals("dwusetny", PolskieLiczby.liczebnikPorzadkowy(200));
        assertEquals("tysięczny", PolskieLiczby.liczebnikPorzadkowy(1000));
        assertEquals("pierwsza", PolskieLiczby.godzina(1));
        assertEquals("dwudziesta czwarta", PolskieLiczby.godzina(24));
        // Hours run from 1 to 24 as feminine ordinals; 0 and 25 are refused.
        for (final int n : new int[]{0, 25}) {
            refused(new Runnable() {
                public void run() {
                    PolskieLiczby.godzina(n);
                }
            });
        }
        refused(new Runnable() {
            public void run() {
                // Ordinals stop at 1000.
                PolskieLiczby.liczebnikPorzadkowy(1001);
            }
        });
    }
}
