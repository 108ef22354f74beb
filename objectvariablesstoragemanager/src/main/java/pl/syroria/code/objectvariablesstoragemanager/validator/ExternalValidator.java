/*
 * Custom check hook: subclasses judge a value against its previous value and supply an error
 * message.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public abstract class ExternalValidator {
    public abstract boolean isValid(String s, String oldValue);

    public String getErrorMessage() {
        return "Value is invalid.";
    }
}
