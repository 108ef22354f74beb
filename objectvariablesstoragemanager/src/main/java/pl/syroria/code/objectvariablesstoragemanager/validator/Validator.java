/*
 * Checks one string value against rules fixed at build time: a required flag, a value type,
 * optional numeric bounds, an allowed-text list and an external callback. Rules are collected on
 * the nested Builder and copied into a Validator by build(). The Builder only lets a list go with
 * TEXT, so setType(TEXT) has to come before list(). isValid runs its checks in a fixed order
 * (emptiness, then type-specific checks, then the external validator) and stops at the first
 * failure, either returning false or throwing the matching ValidatorException subclass.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

import java.util.Arrays;
import java.util.List;

import pl.syroria.code.jutils.helpers.ListBuilder;

public class Validator {

    /**
     * These initial values are all replaced by the constructor except list, which stays null
     * unless a list was set on the builder.
     */
    private boolean notNull = false;
    private ValidatorType type = ValidatorType.DOESNT_MATTER;
    private boolean greaterThan = false;
    private boolean less = false;
    /**
     * Bounds are kept as int even for FLOAT_NUMBER and DOUBLE_NUMBER, where they are widened to
     * float or double at comparison time.
     */
    private int intGreaterThan = 0;
    private int intLessThan = 0;
    private boolean externalCheck = false;
    private ExternalValidator externalValidator = null;
    private boolean greaterEq = false;
    private boolean lessEq = false;
    private int intGreaterEq = 0;
    private int intLessEq = 0;
    private boolean isList = false;
    private List<String> list = null;

    private Validator(Builder builder) {
        this.notNull = builder.notNull;
        this.type = builder.type;
        this.greaterThan = builder.greaterThan;
        this.less = builder.less;
        this.intGreaterThan = builder.intGreaterThan;
        this.intLessThan = builder.intLessThan;
        this.greaterEq = builder.greaterEq;
        this.lessEq = builder.lessEq;
        this.intGreaterEq = builder.intGreaterEq;
        this.intLessEq = builder.intLessEq;
        this.externalCheck = builder.externalCheck;
        this.externalValidator = builder.externalValidator;
        this.isList = builder.isList;
        if (isList) {
            // Arrays.asList wraps the builder's array rather than copying it, so later changes to
            // the caller's array elements show up in the allowed list.
            this.list = Arrays.asList(builder.list);
        }
    }

    /**
     * Each setter records one rule and returns this for chaining; several bounds can be combined,
     * and calling a setter twice keeps the last value.
     */
    public static class Builder {

        private boolean notNull = false;
        private boolean greaterThan = false;
        private boolean less = false;
        private int intGreaterThan = 0;
        private int intLessThan = 0;
        private boolean greaterEq = false;
        private boolean lessEq = false;
        private int intGreaterEq = 0;
        private int intLessEq = 0;
        private ValidatorType type = ValidatorType.DOESNT_MATTER;
        private boolean externalCheck = false;
        private ExternalValidator externalValidator = null;
        private boolean isList = false;
        private String[] list = null;

        public Builder() {
        }

        public Builder notNull() {
            notNull = true;
            return this;
        }

        /**
         * The type is assigned before the check, so when this throws the builder already holds the
         * new type; the exception only fires if list() was called earlier.
         */
        public Builder setType(ValidatorType type_) {
            type = type_;
            if (type != ValidatorType.TEXT && isList) {
                throw new RuntimeException("List in validator is allowed only for Text.");
            }
            return this;
        }

        /**
         * This and the three bound setters below only affect INTEGER_NUMBER, FLOAT_NUMBER and
         * DOUBLE_NUMBER; every other type ignores them.
         */
        public Builder greaterThanInt(int num) {
            greaterThan = true;
            intGreaterThan = num;
            return this;
        }

        public Builder lessThanInt(int num) {
            less = true;
            intLessThan = num;
            return this;
        }

        public Builder greaterThanOrEqualsInt(int i) {
            greaterEq = true;
            intGreaterEq = i;
            return this;
        }

        public Builder lessThanOrEqualsInt(int i) {
            lessEq = true;
            intLessEq = i;
            return this;
        }

        /**
         * The given validator is consulted last in isValid, after all built-in checks pass, and
         * receives the value together with the caller's oldValue.
         */
        public Builder externalCheck(ExternalValidator validator) {
            externalCheck = true;
            externalValidator = validator;
            return this;
        }

        /**
         * Type defaults to DOESNT_MATTER, so this throws unless setType(TEXT) was called first;
         * the array is held by reference until build.
         */
        public Builder list(String[] list_) {
            if (type != ValidatorType.TEXT) {
                throw new RuntimeException("List in validator is allowed only for Text.");
            }
            list = list_;
            isList = true;
            return this;
        }

        public Validator build() {
            return new Validator(this);
        }
    }

    /**
     * Delegates with a null oldValue, so an external validator sees null as the previous value.
     */
    public boolean isValid(String s, boolean throwExceptions) throws ValidatorException {
        return isValid(s, throwExceptions, null);
    }

    /**
     * Returns true when every enabled rule holds; at the first failing rule it returns false, or
     * throws that rule's exception when throwExceptions is true.
     */
    public boolean isValid(String s, boolean throwExceptions, String oldValue) throws ValidatorException {
        // Both null and "" count as empty; with notNull set, either fails with
        // ValueIsNullException.
        if (notNull && (s == null || s.isEmpty())) {
            if (throwExceptions) {
                throw new ValueIsNullException("Wartość nie może być pusta! [Podano " + s + "].");
            } else {
                return false;
            }
        }
        // Without notNull an empty value passes at once, skipping the type, range, list and
        // external checks.
        if (!notNull && (s == null || s.isEmpty())) {
            return true;
        }
        switch (type) {
            case TEXT:
                // Matching uses List.contains, so it is exact and case-sensitive: with a list of
                // "a" and "b", the input "A" is rejected.
                if (isList) {
                    if (!list.contains(s)) {
                        if (throwExceptions) {
                            throw new NotInListException("Element spoza listy! Dozwolone elementy: " + ListBuilder.createSimpleList(list, ", ") + "." + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                break;
            case INTEGER_NUMBER:
                // Parsed only to detect a bad format; surrounding spaces, or a value outside int
                // range such as "2147483648", also throw NumberFormatException and are reported as
                // a wrong type.
                try {
                    Integer.valueOf(s);
                } catch (NumberFormatException e) {
                    if (throwExceptions) {
                        throw new WrongTypeException("Ta wartość musi być liczbą całkowitą! [Podano " + s + "].");
                    } else {
                        return false;
                    }
                }
                // The enabled bounds are independent and checked in this order, and the first that
                // fails picks the exception; with greaterThanInt(0) and lessThanInt(10), input
                // "10" passes the first and throws NotLessThanException.
                if (greaterThan) {
                    if (!(Integer.valueOf(s) > intGreaterThan)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa niż " + intGreaterThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (less) {
                    if (!(Integer.valueOf(s) < intLessThan)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza niż " + intLessThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (greaterEq) {
                    if (!(Integer.valueOf(s) >= intGreaterEq)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa, lub równa " + intGreaterEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (lessEq) {
                    if (!(Integer.valueOf(s) <= intLessEq)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza, lub równa " + intLessEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                break;
            case FLOAT_NUMBER:
                // Float.valueOf also accepts forms such as "NaN"; NaN passes this parse but fails
                // any enabled bound, since every comparison with NaN is false.
                try {
                    Float.valueOf(s);
                } catch (NumberFormatException e) {
                    if (throwExceptions) {
                        throw new WrongTypeException("Ta wartość musi być typu zmiennoprzecinkowego (float). [Podano " + s + "].");
                    } else {
                        return false;
                    }
                }
                // The int bound is widened to float before comparing, so greaterThanInt(1) rejects
                // "1.0" but accepts "1.01".
                if (greaterThan) {
                    if (!(Float.valueOf(s) > intGreaterThan)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa niż " + intGreaterThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (less) {
                    if (!(Float.valueOf(s) < intLessThan)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza niż " + intLessThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (greaterEq) {
                    if (!(Float.valueOf(s) >= intGreaterEq)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa, lub równa " + intGreaterEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (lessEq) {
                    if (!(Float.valueOf(s) <= intLessEq)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza, lub równa " + intLessEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                break;
            case FLOAT_01_NUMBER:
                try {
                    Float.valueOf(s);
                } catch (NumberFormatException e) {
                    if (throwExceptions) {
                        throw new WrongTypeException("Ta wartość musi być typu zmiennoprzecinkowego (float). [Podano " + s + "].");
                    } else {
                        return false;
                    }
                }
                // This type uses a fixed 0 to 1 inclusive range and ignores the builder's bounds;
                // NaN fails here because the comparison is false.
                if (!(Float.valueOf(s) >= 0)) {
                    if (throwExceptions) {
                        throw new NotGreatherThanException("Ta wartość musi być większa, lub równa 0. Wprowadzono: " + s);
                    } else {
                        return false;
                    }
                }
                // For example "1.5" parses, passes the check above, and then fails here with
                // NotLessThanException.
                if (!(Float.valueOf(s) <= 1)) {
                    if (throwExceptions) {
                        throw new NotLessThanException("Ta wartość musi być mniejsza, lub równa 1. Wprowadzono: " + s);
                    } else {
                        return false;
                    }
                }
                break;
            case DOUBLE_NUMBER:
                try {
                    // Same flow as FLOAT_NUMBER, but the value is parsed with double precision and
                    // the int bounds are widened to double.
                    Double.valueOf(s);
                } catch (NumberFormatException e) {
                    if (throwExceptions) {
                        throw new WrongTypeException("Ta wartość musi być typu zmiennoprzecinkowego (double). [Podano " + s + "].");
                    } else {
                        return false;
                    }
                }
                if (greaterThan) {
                    if (!(Double.valueOf(s) > intGreaterThan)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa niż " + intGreaterThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (less) {
                    if (!(Double.valueOf(s) < intLessThan)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza niż " + intLessThan + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (greaterEq) {
                    if (!(Double.valueOf(s) >= intGreaterEq)) {
                        if (throwExceptions) {
                            throw new NotGreatherThanException("Ta wartość musi być większa, lub równa " + intGreaterEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                if (lessEq) {
                    if (!(Double.valueOf(s) <= intLessEq)) {
                        if (throwExceptions) {
                            throw new NotLessThanException("Ta wartość musi być mniejsza, lub równa " + intLessEq + " [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                }
                break;
            // Only the integers 0 and 1 pass: "2" ends in WrongTypeException from the explicit
            // check, while "x" reaches the catch below, which the inner throw never does since it
            // is not a NumberFormatException.
            case INTEGER_BOOLEAN:
                try {
                    int v = Integer.valueOf(s);
                    if (!(v == 0 || v == 1)) {
                        if (throwExceptions) {
                            throw new WrongTypeException("Ta wartość musi być równa 1 lub 0! [Podano " + s + "].");
                        } else {
                            return false;
                        }
                    }
                } catch (NumberFormatException e) {
                    if (throwExceptions) {
                        throw new WrongTypeException("Ta wartość musi być równa 1 lub 0! [Podano " + s + "].");
                    } else {
                        return false;
                    }
                }
                break;
            // DOESNT_MATTER arrives here, so only the emptiness rule and the external check apply
            // to it.
            default:
                break;
        }
        // Reached only after every built-in check has passed, so the external validator never sees
        // a value that the type or range checks rejected; its getErrorMessage text is added to the
        // exception message.
        if (externalCheck) {
            if (!externalValidator.isValid(s, oldValue)) {
                if (throwExceptions) {
                    throw new ExternalValidatorException("Zewnętrzny walidator zwrócił, że wartość jest NIEPRAWIDŁOWA! Szczegóły: " + externalValidator.getErrorMessage() + " [Podano " + s + "].");
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
