/*
 * Thrown when TEXT input is not one of the allowed strings.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class NotInListException extends ValidatorException {

    public NotInListException(String message) {
        super(message);
    }

}
