/*
 * Holds two strings through TwoTuple's constructor; getElements returns a new String array of the
 * inherited first and second fields on each call.
 */
package pl.syroria.code.jutils.data.containers.tuples.string;

import pl.syroria.code.jutils.data.containers.tuples.TwoTuple;

public class TwoStringTuple extends TwoTuple<String, String> implements StringTuple {

    public TwoStringTuple(String a, String b) {
        super(a, b);
    }

    @Override
    public String[] getElements() {
        return new String[]{first, second};
    }

}
