/*
 * Thrown when a value breaks a lower bound, strict or inclusive.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class NotGreatherThanException extends ValidatorException {

    public NotGreatherThanException(String message) {
        super(message);
    }

}
