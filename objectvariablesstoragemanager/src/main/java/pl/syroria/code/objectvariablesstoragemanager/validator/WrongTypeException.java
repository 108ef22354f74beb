/*
 * Thrown when a value fails its type parse, or for INTEGER_BOOLEAN is not 0 or 1.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class WrongTypeException extends ValidatorException {

    public WrongTypeException(String message) {
        super(message);
    }

}
