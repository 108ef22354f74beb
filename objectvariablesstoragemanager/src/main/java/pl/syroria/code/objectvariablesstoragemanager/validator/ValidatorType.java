/*
 * Selects which type-specific checks Validator.isValid applies to a value.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

public enum ValidatorType {

    DOESNT_MATTER,
    INTEGER_NUMBER,
    FLOAT_NUMBER,
    DOUBLE_NUMBER,
    TEXT,
    INTEGER_BOOLEAN,
    FLOAT_01_NUMBER;

}
