/*
 * Pairs an int, boxed to Integer by the super call, with a string.
 */
package pl.syroria.code.jutils.jezykpolski;

import pl.syroria.code.jutils.data.containers.tuples.TwoTuple;

class IntegerStringTuple extends TwoTuple<Integer, String> {

    public IntegerStringTuple(int n, String s) {
        super(n, s);
    }

}
