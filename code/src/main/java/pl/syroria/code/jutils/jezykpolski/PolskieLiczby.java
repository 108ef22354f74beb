/*
 * Turns integers into Polish words through three independent static methods, with no shared state.
 * liczebnik gives the cardinal form of values up to ±999999999999: it splits the absolute value
 * into billion, million and thousand groups plus a final 0–999 part, and spells each with
 * _convert. It then picks the form of each scale word from how that group's words end.
 * liczebnikPorzadkowy spells ordinals from 0 to 1000 with its own tables and does not call
 * _convert. godzina maps hours 1 to 24 to feminine ordinals.
 */
package pl.syroria.code.jutils.jezykpolski;

public class PolskieLiczby {

    /**
     * Cannot be instantiated
     */
    private PolskieLiczby() {
    }

    /**
     * This function transforms a number to it's word equivalent.
     *
     * @param num Number to be converted
     * @return String A string representing the word version of the input
     * number
     */
    public static String liczebnik(long num) {
        // str keeps the words of the current group so their ending can choose the scale word; out
        // collects the result, with a space after each scale word.
        String str = "";
        String out = "";

        // The bound also excludes Long.MIN_VALUE, so Math.abs below cannot overflow and every
        // group quotient fits in an int of at most 999.
        if (num > 999999999999L || num < -999999999999L) {
            throw new IllegalArgumentException("Num(" + num + ") must be greater than -999999999999 and less than 999999999999.");
        }

        // Zero must return early, because _convert(0) yields an empty string and the result would
        // otherwise be blank; a negative value only adds the prefix, so -5 becomes "minus pięć".
        if (num < 0) {
            out = out + "minus ";
        } else if (num == 0) {
            return "zero";
        }

        num = Math.abs(num);

        // Get the billions
        int bilions = (int) ((num - (num % 1000000000)) / 1000000000);
        // The quotient equals num / 1000000000. For 2345000000 it gives 2, which yields "dwa
        // miliardy"; the remaining 345000000 later yields "trzysta czterdzieści pięć milionów".
        if (bilions > 0) {
            str = _convert(bilions);
            // Only an exact "jeden" (the value 1) drops the numeral. Endings "dwa", "trzy" and
            // "cztery" also cover 22, 33 or 104, so 22 gives "dwadzieścia dwa miliardy". Twelve to
            // fourteen end in "naście" and fall through to the last form.
            if (str.equals("jeden")) {
                out = out + "miliard ";
            } else if (str.endsWith("y") || str.endsWith("dwa")) {
                // 2, 3 and 4 take the nominative plural
                out = out + str + " miliardy ";
            } else {
                // Everything else takes the genitive plural, for example 5 gives "pięć miliardów"
                // and 21 gives "dwadzieścia jeden miliardów", since "dwadzieścia jeden" is not
                // equal to "jeden".
                out = out + str + " miliardów ";
            }
        }
        // Drops the billions so that the million step sees less than 1000000000.
        num %= 1000000000;

        // Get the millions
        int milions = (int) ((num - (num % 1000000)) / 1000000);
        // Same three-way choice as for billions: 1000000 gives "milion", 3000000 gives "trzy
        // miliony", 5000000 gives "pięć milionów".
        if (milions > 0) {
            str = _convert(milions);
            if (str.equals("jeden")) {
                out = out + "milion ";
            } else if (str.endsWith("y") || str.endsWith("dwa")) {
                out = out + str + " miliony ";
            } else {
                out = out + str + " milionów ";
            }
        }
        // Leaves only the value below one million for the thousand step and the final group.
        num %= 1000000;

        // Get the thousands
        int thousands = (int) ((num - (num % 1000)) / 1000);
        // For example, 1000 gives "tysiąc", 4000 gives "cztery tysiące" and 12000 gives "dwanaście
        // tysięcy".
        if (thousands > 0) {
            str = _convert(thousands);
            if (str.equals("jeden")) {
                out = out + "tysiąc ";
            } else if (str.endsWith("y") || str.endsWith("dwa")) {
                out = out + str + " tysiące ";
            } else {
                out = out + str + " tysięcy ";
            }
        }
        // Get the hundreds
        out = out + _convert((int) (num % 1000));
        // Removes the space left after a scale word when the last group is zero. For 1000, "tysiąc
        // " plus the empty _convert(0) becomes "tysiąc".
        return out.trim();
    }

    /**
     * Spells 0–999 by adding a space and the word for each of hundreds, tens and units, then
     * trimming. Values from 10 to 19 use a single word instead of tens plus units. For 345 this
     * builds " trzysta czterdzieści pięć", returned as "trzysta czterdzieści pięć"; for 0 it
     * returns an empty string, which callers rely on for empty groups.
     */
    private static String _convert(int num) {
        int i = 0;
        String out = "";

        // Is the nummber off 3 digits yet?
        // YES, go down the rabbit hole
        if (num >= 100) {
            // Add a separating space
            out = out + " ";
            // Callers pass at most 999, so this hundreds digit is 1 to 9 and every value has a
            // word.
            i = num / 100;

            if (i == 1) {
                out = out + "sto";
            } else if (i == 2) {
                out = out + "dwieście";
            } else if (i == 3) {
                out = out + "trzysta";
            } else if (i == 4) {
                out = out + "czterysta";
            } else if (i == 5) {
                out = out + "pięćset";
            } else if (i == 6) {
                out = out + "sześćset";
            } else if (i == 7) {
                out = out + "siedemset";
            } else if (i == 8) {
                out = out + "osiemset";
            } else if (i == 9) {
                out = out + "dziewięćset";
            }
        }

        // Get the last 2 numbers and put them in between 00 and 99
        num %= 100;
        // Tens from 20 up, followed by the units
        if (num >= 20) {
            out = out + " ";
            // Tens digit 2 to 9 here, because 10–19 are handled by the next branch.
            i = num / 10;

            if (i == 2) {
                out = out + "dwadzieścia";
            } else if (i == 3) {
                out = out + "trzydzieści";
            } else if (i == 4) {
                out = out + "czterdzieści";
            } else if (i == 5) {
                out = out + "pięćdziesiąt";
            } else if (i == 6) {
                out = out + "sześćdziesiąt";
            } else if (i == 7) {
                out = out + "siedemdziesiąt";
            } else if (i == 8) {
                out = out + "osiemdziesiąt";
            } else if (i == 9) {
                out = out + "dziewięćdziesiąt";
            }

            // Appends the units word after the tens; a units digit of 0 adds only a space, which
            // the final trim removes, so 20 gives "dwadzieścia".
            if ((num % 10) < 10) {
                out = out + " ";
                i = num % 10;
                if (i == 1) {
                    out = out + "jeden";
                } else if (i == 2) {
                    out = out + "dwa";
                } else if (i == 3) {
                    out = out + "trzy";
                } else if (i == 4) {
                    out = out + "cztery";
                } else if (i == 5) {
                    out = out + "pięć";
                } else if (i == 6) {
                    out = out + "sześć";
                } else if (i == 7) {
                    out = out + "siedem";
                } else if (i == 8) {
                    out = out + "osiem";
                } else if (i == 9) {
                    out = out + "dziewięć";
                }
            }
        } else if (num >= 10) {
            out = out + " ";
            // Ten to nineteen each have their own word, so no separate units word is added.
            i = num;

            if (i == 10) {
                out = out + "dziesięć";
            } else if (i == 11) {
                out = out + "jedenaście";
            } else if (i == 12) {
                out = out + "dwanaście";
            } else if (i == 13) {
                out = out + "trzynaście";
            } else if (i == 14) {
                out = out + "czternaście";
            } else if (i == 15) {
                out = out + "piętnaście";
            } else if (i == 16) {
                out = out + "szesnaście";
            } else if (i == 17) {
                out = out + "siedemnaście";
            } else if (i == 18) {
                out = out + "osiemnaście";
            } else if (i == 19) {
                out = out + "dziewiętnaście";
            }
        } else {
            out = out + " ";
            // Units 1 to 9 after an optional hundred, for example 105 gives "sto pięć"; 0 matches
            // no word, which is how _convert(0) ends up as "".
            i = num % 10;
            if (i == 1) {
                out = out + "jeden";
            } else if (i == 2) {
                out = out + "dwa";
            } else if (i == 3) {
                out = out + "trzy";
            } else if (i == 4) {
                out = out + "cztery";
            } else if (i == 5) {
                out = out + "pięć";
            } else if (i == 6) {
                out = out + "sześć";
            } else if (i == 7) {
                out = out + "siedem";
            } else if (i == 8) {
                out = out + "osiem";
            } else if (i == 9) {
                out = out + "dziewięć";
            }
        }

        // Trim the out and return it
        return out.trim();
    }

    /**
     * Spells ordinals 0 to 1000 in the masculine nominative. Hundreds keep their cardinal form and
     * only the tens and units become ordinal, so 342 gives "trzysta czterdziesty drugi". Unlike
     * _convert, the hundreds word gets no leading space; later parts add their own, and the final
     * trim clears the rest.
     */
    public static String liczebnikPorzadkowy(int num) {
        int i = 0;
        String out = "";

        if (num > 1000 || num < 0) {
            throw new IllegalArgumentException("Num (" + num + ") must be greater or equal 0 and less or equal 1000.");
        }

        // Zero, round hundreds and 1000 are returned whole. Their ordinal changes the hundred word
        // itself ("dwusetny" rather than "dwieście"), and 1000 would otherwise give a hundreds
        // digit of 10 with no word. Zero would otherwise end as an empty string.
        if (num == 0) {
            return "zerowy";
        } else if (num == 100) {
            return "setny";
        } else if (num == 200) {
            return "dwusetny";
        } else if (num == 300) {
            return "trzysetny";
        } else if (num == 400) {
            return "czterysetny";
        } else if (num == 500) {
            return "pięćsetny";
        } else if (num == 600) {
            return "sześćsetny";
        } else if (num == 700) {
            return "siedemsetny";
        } else if (num == 800) {
            return "osiemsetny";
        } else if (num == 900) {
            return "dziewięćsetny";
        } else if (num == 1000) {
            return "tysięczny";
        }

        // Is the nummber off 3 digits yet?
        // YES, go down the rabbit hole
        if (num >= 100) {
            // Round hundreds were returned above, so a hundreds digit of 1 to 9 here is always
            // followed by non-zero tens or units.
            i = num / 100;

            if (i == 1) {
                out = out + "sto";
            } else if (i == 2) {
                out = out + "dwieście";
            } else if (i == 3) {
                out = out + "trzysta";
            } else if (i == 4) {
                out = out + "czterysta";
            } else if (i == 5) {
                out = out + "pięćset";
            } else if (i == 6) {
                out = out + "sześćset";
            } else if (i == 7) {
                out = out + "siedemset";
            } else if (i == 8) {
                out = out + "osiemset";
            } else if (i == 9) {
                out = out + "dziewięćset";
            }
        }

        // Get the last 2 numbers and put them in between 00 and 99
        num %= 100;
        // Tens from 20 up, followed by the units
        if (num >= 20) {
            out = out + " ";
            // Ordinal tens 2 to 9, for example 20 gives "dwudziesty" and 120 gives "sto
            // dwudziesty" once the trailing space is trimmed.
            i = num / 10;

            if (i == 2) {
                out = out + "dwudziesty";
            } else if (i == 3) {
                out = out + "trzydziesty";
            } else if (i == 4) {
                out = out + "czterdziesty";
            } else if (i == 5) {
                out = out + "pięćdziesiąty";
            } else if (i == 6) {
                out = out + "sześćdziesiąty";
            } else if (i == 7) {
                out = out + "siedemdziesiąty";
            } else if (i == 8) {
                out = out + "osiemdziesiąty";
            } else if (i == 9) {
                out = out + "dziewięćdziesiąty";
            }

            // Units 1 to 9 add an ordinal word after the tens; units 0 add only a space that the
            // trim removes.
            if ((num % 10) < 10) {
                out = out + " ";
                i = num % 10;
                if (i == 1) {
                    out = out + "pierwszy";
                } else if (i == 2) {
                    out = out + "drugi";
                } else if (i == 3) {
                    out = out + "trzeci";
                } else if (i == 4) {
                    out = out + "czwarty";
                } else if (i == 5) {
                    out = out + "piąty";
                } else if (i == 6) {
                    out = out + "szósty";
                } else if (i == 7) {
                    out = out + "siódmy";
                } else if (i == 8) {
                    out = out + "ósmy";
                } else if (i == 9) {
                    out = out + "dziewiąty";
                }
            }
        } else if (num >= 10) {
            out = out + " ";
            // Ten to nineteen have one-word ordinals, so 115 gives "sto piętnasty".
            i = num;

            if (i == 10) {
                out = out + "dziesiąty";
            } else if (i == 11) {
                out = out + "jedenasty";
            } else if (i == 12) {
                out = out + "dwunasty";
            } else if (i == 13) {
                out = out + "trzynasty";
            } else if (i == 14) {
                out = out + "czternasty";
            } else if (i == 15) {
                out = out + "piętnasty";
            } else if (i == 16) {
                out = out + "szesnasty";
            } else if (i == 17) {
                out = out + "siedemnasty";
            } else if (i == 18) {
                out = out + "osiemnasty";
            } else if (i == 19) {
                out = out + "dziewiętnasty";
            }
        } else {
            out = out + " ";
            // Units 1 to 9 below ten, or after a hundred as in 101, which gives "sto pierwszy".
            i = num % 10;
            if (i == 1) {
                out = out + "pierwszy";
            } else if (i == 2) {
                out = out + "drugi";
            } else if (i == 3) {
                out = out + "trzeci";
            } else if (i == 4) {
                out = out + "czwarty";
            } else if (i == 5) {
                out = out + "piąty";
            } else if (i == 6) {
                out = out + "szósty";
            } else if (i == 7) {
                out = out + "siódmy";
            } else if (i == 8) {
                out = out + "ósmy";
            } else if (i == 9) {
                out = out + "dziewiąty";
            }
        }

        // Trim the out and return it
        return out.trim();
    }

    /**
     * Returns the feminine ordinal used to name hours, from "pierwsza" for 1 to "dwudziesta
     * czwarta" for 24, by direct lookup without the tables of the other methods.
     */
    public static String godzina(int num) {
        if (num > 24 || num < 1) {
            throw new IllegalArgumentException("Num (" + num + ") must be greater than 0 and less or equal 24.");
        }

        // Hours 21 to 24 are two words, the tens form "dwudziesta" followed by the feminine units
        // ordinal.
        if (num == 1) {
            return "pierwsza";
        } else if (num == 2) {
            return "druga";
        } else if (num == 3) {
            return "trzecia";
        } else if (num == 4) {
            return "czwarta";
        } else if (num == 5) {
            return "piąta";
        } else if (num == 6) {
            return "szósta";
        } else if (num == 7) {
            return "siódma";
        } else if (num == 8) {
            return "ósma";
        } else if (num == 9) {
            return "dziewiąta";
        } else if (num == 10) {
            return "dziesiąta";
        } else if (num == 11) {
            return "jedenasta";
        } else if (num == 12) {
            return "dwunasta";
        } else if (num == 13) {
            return "trzynasta";
        } else if (num == 14) {
            return "czternasta";
        } else if (num == 15) {
            return "piętnasta";
        } else if (num == 16) {
            return "szesnasta";
        } else if (num == 17) {
            return "siedemnasta";
        } else if (num == 18) {
            return "osiemnasta";
        } else if (num == 19) {
            return "dziewiętnasta";
        } else if (num == 20) {
            return "dwudziesta";
        } else if (num == 21) {
            return "dwudziesta pierwsza";
        } else if (num == 22) {
            return "dwudziesta druga";
        } else if (num == 23) {
            return "dwudziesta trzecia";
        } else if (num == 24) {
            return "dwudziesta czwarta";
        }

        return "" + num;
    }

}
