/*
 * Pairs a String with a Validator through the generic two-element tuple base class.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

import pl.syroria.code.jutils.data.containers.tuples.TwoTuple;

public class ValidatorTuple extends TwoTuple<String, Validator> {

    public ValidatorTuple(String s, Validator v) {
        super(s, v);
    }

}
