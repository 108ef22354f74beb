/*
 * Holds three strings by passing them to ThreeTuple's constructor; getElements builds a new String
 * array from the inherited first, second and third fields on each call.
 */
package pl.syroria.code.jutils.data.containers.tuples.string;

import pl.syroria.code.jutils.data.containers.tuples.ThreeTuple;

public class ThreeStringTuple extends ThreeTuple<String, String, String> implements StringTuple {

    public ThreeStringTuple(String s1, String s2, String s3) {
        super(s1, s2, s3);
    }

    @Override
    public String[] getElements() {
        return new String[]{first, second, third};
    }

}
