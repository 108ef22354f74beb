/*
 * An immutable pair of two public final values, the base of the larger tuples.
 */
package pl.syroria.code.jutils.data.containers.tuples;

public class TwoTuple<A, B> {

    public final A first;
    public final B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
