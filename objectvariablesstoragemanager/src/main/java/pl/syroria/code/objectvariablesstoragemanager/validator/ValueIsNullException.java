/*
 * Thrown when a required value is null or an empty string.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class ValueIsNullException extends ValidatorException {

    public ValueIsNullException(String message) {
        super(message);
    }

}
