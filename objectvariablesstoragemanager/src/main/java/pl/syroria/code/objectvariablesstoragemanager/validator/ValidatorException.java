/*
 * Checked base type extended by each specific validation failure exception here.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public class ValidatorException extends Exception {

    public ValidatorException() {
        super();
    }

    public ValidatorException(String message) {
        super(message);
    }

}
