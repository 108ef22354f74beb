/*
 * Gives tuples a common way to return all their elements as one array.
 */
package pl.syroria.code.jutils.data.containers.tuples;

public interface ObjectTuple {

    public Object[] getElements();

}
