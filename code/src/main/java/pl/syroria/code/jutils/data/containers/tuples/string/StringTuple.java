/*
 * Narrows ObjectTuple's getElements to String[], which Java's covariant return types allow.
 */
package pl.syroria.code.jutils.data.containers.tuples.string;

import pl.syroria.code.jutils.data.containers.tuples.ObjectTuple;

public interface StringTuple extends ObjectTuple {

    String[] getElements();

}
