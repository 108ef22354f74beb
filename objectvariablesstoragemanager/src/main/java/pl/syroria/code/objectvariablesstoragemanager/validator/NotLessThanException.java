/*
 * Thrown when a value breaks an upper bound, strict or inclusive.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class NotLessThanException extends ValidatorException {

    public NotLessThanException(String message) {
        super(message);
    }

}
