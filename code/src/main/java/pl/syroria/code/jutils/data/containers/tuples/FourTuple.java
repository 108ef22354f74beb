/*
 * A tuple of four public final values that adds fourth to ThreeTuple.
 */
package pl.syroria.code.jutils.data.containers.tuples;

public class FourTuple<A, B, C, D> extends ThreeTuple<A, B, C> {

    public final D fourth;

    public FourTuple(A first, B second, C third, D fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }
}
