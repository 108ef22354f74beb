/*
 * Holds four strings by passing them to FourTuple's constructor, and narrows getElements to a
 * String array built from the inherited first to fourth fields, with a new array on each call.
 */
package pl.syroria.code.jutils.data.containers.tuples.string;

import pl.syroria.code.jutils.data.containers.tuples.FourTuple;

public class FourStringTuple extends FourTuple<String, String, String, String> implements StringTuple {

    public FourStringTuple(String s1, String s2, String s3, String s4) {
        super(s1, s2, s3, s4);
    }

    @Override
    public String[] getElements() {
        return new String[]{first, second, third, fourth};
    }

}
