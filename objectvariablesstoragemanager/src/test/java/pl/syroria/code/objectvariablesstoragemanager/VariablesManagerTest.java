/*
 * Tests the manager that holds one object's variables, identified by class name and id, in a
 * database-backed store. Each test starts on a freshly dropped table, with rules that give "age"
 * and "height" a default and a validator. The last constructor argument turns validation on. With
 * it, missing or invalid stored values are replaced by defaults and written back, sets that fail
 * validation are dropped, and unknown keys throw. Without it, any key is stored.
 */
package pl.syroria.code.objectvariablesstoragemanager;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.syroria.code.objectvariablesstoragemanager.storagesystems.DatabaseStorageSystem;
import pl.syroria.code.objectvariablesstoragemanager.validator.NotLessThanException;
import pl.syroria.code.objectvariablesstoragemanager.validator.Validator;
import pl.syroria.code.objectvariablesstoragemanager.validator.ValidatorTuple;
import pl.syroria.code.objectvariablesstoragemanager.validator.ValidatorType;

public class VariablesManagerTest {

    private Connection connection;
    private DatabaseStorageSystem dss;
    /**
     * Each ValidatorTuple pairs a default value with its validator; JUnit builds a new test
     * instance per method, so the map starts empty in every setUp.
     */
    private final Map<String, ValidatorTuple> rules = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        connection = Db.connect();
        dss = Db.fresh(connection, "vm_test");
        // Age must be an integer below 150 with default 18; height takes any float with default
        // 1.5.
        rules.put("age", new ValidatorTuple("18", new Validator.Builder().setType(ValidatorType.INTEGER_NUMBER).lessThanInt(150).build()));
        rules.put("height", new ValidatorTuple("1.5", new Validator.Builder().setType(ValidatorType.FLOAT_NUMBER).build()));
    }

    @After
    public void tearDown() throws Exception {
        // Only the connection is closed; the table is dropped by the next setUp through Db.fresh.
        connection.close();
    }

    @Test
    public void loadsStoredVariablesAndImports() {
        dss.newRecord("people", "1", "name", "Ann");
        VariablesManager vm = new VariablesManager(dss, "people", "1", Collections.<String, ValidatorTuple>emptyMap(), false);
        assertEquals("Ann", vm.getString("name"));
        assertTrue(vm.hasVariable("name"));

        VariablesManager other = new VariablesManager(dss, "people", "2", Collections.<String, ValidatorTuple>emptyMap(), false);
        // Copies the first manager's values, so "name" becomes readable on the manager for id 2.
        other.importVariables(vm);
        assertEquals("Ann", other.get("name"));
    }

    @Test
    public void fillsDefaultsAndResetsInvalidStoredValues() {
        // A stored 200 breaks the below-150 rule, so loading with validation is expected to reset
        // it to 18 and add the missing height 1.5, writing both back to the store.
        dss.newRecord("people", "1", "age", "200");
        VariablesManager vm = new VariablesManager(dss, "people", "1", rules, true);
        assertEquals(18, vm.getInt("age"));
        assertEquals(1.5f, vm.getFloat("height"), 0);
        assertEquals("18", dss.getRecords("people", "1").get("age"));
        assertEquals("1.5", dss.getRecords("people", "1").get("height"));

        Map<String, ValidatorTuple> more = new HashMap<>(rules);
        more.put("name", new ValidatorTuple("nobody", new Validator.Builder().build()));
        // Installing a map with an extra rule is expected to write that rule's default into the
        // store at once.
        vm.setValidationMap(more);
        assertEquals("nobody", dss.getRecords("people", "1").get("name"));
    }

    @Test
    public void validatesSets() throws Exception {
        VariablesManager vm = new VariablesManager(dss, "people", "1", rules, true);
        vm.set("age", 40);
        vm.set("height", 1.8f);
        assertEquals("40", dss.getRecords("people", "1").get("age"));
        assertEquals(1.8f, vm.getFloat("height"), 0);

        // Both sets are expected to be dropped without an error: "x" is not an integer and 150 is
        // not below 150, so age stays 40.
        vm.set("age", "x");
        vm.set("age", 150);
        assertEquals(40, vm.getInt("age"));
        try {
            // The throwing variant reports the same failure for 150 as NotLessThanException, and
            // the store still holds 40.
            vm.setThrowingValidatorException("age", "150");
            fail();
        } catch (NotLessThanException expected) {
        }
        assertEquals("40", dss.getRecords("people", "1").get("age"));

        try {
            // Under validation, keys missing from the rules map are unknown to both set and get.
            vm.set("unknown", "1");
            fail();
        } catch (NoSuchElementException expected) {
        }
        try {
            vm.get("unknown");
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void withoutValidationAnyKeyIsStored() {
        VariablesManager vm = new VariablesManager(dss, "people", "1", rules, false);
        // Without validation no defaults are filled in, so age from the rules is absent.
        assertFalse(vm.hasVariable("age"));
        vm.set("anything", "x");
        vm.set("anything", "y");
        assertEquals("y", dss.getRecords("people", "1").get("anything"));
        try {
            // Replacing the rules is expected to be refused on a manager built without validation.
            vm.setValidationMap(rules);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
