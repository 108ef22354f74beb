/*
 * Signals that the custom ExternalValidator rejected a value during validation.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class ExternalValidatorException extends ValidatorException {

    public ExternalValidatorException(String message) {
        super(message);
    }

}
