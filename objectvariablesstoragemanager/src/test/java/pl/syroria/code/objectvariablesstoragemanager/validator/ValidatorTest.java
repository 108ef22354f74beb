/*
 * Tests validators built by a builder that check a string value by type, allowed list, bounds,
 * null handling and an external rule. isValid(value, true) throws a ValidatorException subclass
 * that names the failure, while isValid(value, false) returns false. The refuses helper checks
 * both modes and the exact exception class. Misusing the builder, such as giving a list to a
 * non-text type, is expected to throw.
 */
package pl.syroria.code.objectvariablesstoragemanager.validator;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValidatorTest {

    private static Validator.Builder type(ValidatorType t) {
        return new Validator.Builder().setType(t);
    }

    /**
     * Uses throwing mode so an unexpected refusal shows up with its own exception.
     */
    private static void accepts(Validator v, String... values) throws ValidatorException {
        for (String s : values) {
            assertTrue(s, v.isValid(s, true));
        }
    }

    private static void refuses(Validator v, Class<? extends ValidatorException> expected, String... values) throws ValidatorException {
        for (String s : values) {
            assertFalse(s, v.isValid(s, false));
            try {
                v.isValid(s, true);
                fail(s);
            } catch (ValidatorException e) {
                // The value is passed as the assertion message, so a failing case can be
                // identified inside the loop.
                assertEquals(s, expected, e.getClass());
            }
        }
    }

    @Test
    public void textWithList() throws Exception {
        Validator v = type(ValidatorType.TEXT).list(new String[]{"red", "green"}).build();
        // The empty string passes although it is not in the list, and matching is case-sensitive,
        // so "Red" fails.
        accepts(v, "red", "green", "");
        refuses(v, NotInListException.class, "Red", "blue");
        try {
            v.isValid("blue", true);
        } catch (NotInListException e) {
            // The message is expected to list the allowed values joined by a comma and a space.
            assertTrue(e.getMessage().contains("red, green"));
        }
        try {
            // A list combined with an integer type is refused in either order: list first then
            // type, or type first then list.
            type(ValidatorType.INTEGER_NUMBER).list(new String[]{"1"});
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            type(ValidatorType.TEXT).list(new String[]{"1"}).setType(ValidatorType.INTEGER_NUMBER);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void integerBoundsStrictAndInclusive() throws Exception {
        Validator strict = type(ValidatorType.INTEGER_NUMBER).greaterThanInt(0).lessThanInt(10).build();
        accepts(strict, "1", "9");
        refuses(strict, NotGreatherThanException.class, "0");
        refuses(strict, NotLessThanException.class, "10");
        // 2147483648 is one more than Integer.MAX_VALUE, so it fails as the wrong type rather than
        // as out of bounds.
        refuses(strict, WrongTypeException.class, "1.5", "x", "2147483648");

        Validator inclusive = type(ValidatorType.INTEGER_NUMBER).greaterThanOrEqualsInt(0).lessThanOrEqualsInt(10).build();
        // The OrEquals variants accept the bounds themselves.
        accepts(inclusive, "0", "10");
        refuses(inclusive, NotGreatherThanException.class, "-1");
        refuses(inclusive, NotLessThanException.class, "11");
    }

    @Test
    public void floatAndDoubleBounds() throws Exception {
        for (ValidatorType t : new ValidatorType[]{ValidatorType.FLOAT_NUMBER, ValidatorType.DOUBLE_NUMBER}) {
            // The Int-named bound methods also apply to float and double types; 0 and 1.0 fail the
            // strict bounds 0 and 1.
            Validator v = type(t).greaterThanInt(0).lessThanInt(1).build();
            accepts(v, "0.5", "0.99");
            refuses(v, NotGreatherThanException.class, "0", "-0.1");
            refuses(v, NotLessThanException.class, "1.0");
            refuses(v, WrongTypeException.class, "x");
            Validator inclusive = type(t).greaterThanOrEqualsInt(0).lessThanOrEqualsInt(1).build();
            accepts(inclusive, "0", "1");
            refuses(inclusive, NotGreatherThanException.class, "-0.5");
            refuses(inclusive, NotLessThanException.class, "1.5");
        }
    }

    @Test
    public void float01AndIntegerBoolean() throws Exception {
        // FLOAT_01 still accepts values from 0 to 1 despite the -5 bound set here, and NaN is
        // reported as not greater than the lower bound.
        Validator f01 = type(ValidatorType.FLOAT_01_NUMBER).lessThanInt(-5).build();
        accepts(f01, "0", "0.5", "1");
        refuses(f01, NotGreatherThanException.class, "-0.1", "NaN");
        refuses(f01, NotLessThanException.class, "1.1");
        refuses(f01, WrongTypeException.class, "x");

        Validator bool = type(ValidatorType.INTEGER_BOOLEAN).build();
        // "01" is accepted like "1", while "2" and "true" are refused.
        accepts(bool, "0", "1", "01");
        refuses(bool, WrongTypeException.class, "2", "true");
    }

    @Test
    public void notNullDoesntMatterAndExternal() throws Exception {
        // A default validator accepts null and empty text; notNull refuses both, treating empty as
        // null.
        accepts(new Validator.Builder().build(), "anything", "", null);
        refuses(new Validator.Builder().notNull().build(), ValueIsNullException.class, "", null);

        Validator external = type(ValidatorType.INTEGER_NUMBER).externalCheck(new ExternalValidator() {
            @Override
            public boolean isValid(String s, String oldValue) {
                // The rule requires the new value to exceed the old one, and a null old value lets
                // anything pass.
                return oldValue == null || Integer.valueOf(s) > Integer.valueOf(oldValue);
            }

            @Override
            public String getErrorMessage() {
                return "Musi rosnąć.";
            }
        }).build();
        // The three-argument form passes the old value on to the external rule.
        assertTrue(external.isValid("5", true, "4"));
        assertFalse(external.isValid("3", false, "4"));
        try {
            external.isValid("3", true, "4");
            fail();
        } catch (ExternalValidatorException e) {
            assertTrue(e.getMessage().contains("Musi rosnąć."));
        }
        // A non-number is expected to fail as WrongTypeException, without reaching the rule's
        // Integer.valueOf.
        refuses(external, WrongTypeException.class, "x");
    }
}
