/*
 * Tests the SQL-backed store of records, each a class name, object id, key and value. The test
 * database is reached through Db, and every test uses its own table, which Db.fresh drops first.
 * The tests cover table creation and reuse, grouped reads, updates and deletes, and whether read
 * statements get closed. They also cover availability checks, passing external changes to
 * registered VariablesManager instances, and copying every record from one store to another.
 */
package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.syroria.code.objectvariablesstoragemanager.Db;
import pl.syroria.code.objectvariablesstoragemanager.Record;
import pl.syroria.code.objectvariablesstoragemanager.StorageSystemDataTransformer;
import pl.syroria.code.objectvariablesstoragemanager.VariablesManager;
import pl.syroria.code.objectvariablesstoragemanager.validator.ValidatorTuple;

public class DatabaseStorageSystemTest {

    /**
     * One connection per test, opened before and closed after each.
     */
    private Connection connection;

    @Before
    public void connect() throws Exception {
        connection = Db.connect();
    }

    @After
    public void disconnect() throws Exception {
        connection.close();
    }

    @Test
    public void createsItsTableAndReusesIt() throws Exception {
        DatabaseStorageSystem dss = Db.fresh(connection, "dss_create");
        dss.newRecord("people", "1", "name", "Ann");
        // A second store on the same table must find the existing table and read the earlier row
        // rather than start empty.
        DatabaseStorageSystem again = new DatabaseStorageSystem(connection, "dss_create");
        assertEquals("Ann", again.getRecords("people", "1").get("name"));
    }

    @Test
    public void readsAndWritesRecords() throws Exception {
        DatabaseStorageSystem dss = Db.fresh(connection, "dss_records");
        dss.newRecord("people", "1", "name", "Ann");
        dss.newRecord("people", "1", "age", "30");
        dss.newRecord("people", "2", "name", "Bob");
        dss.newRecord("pets", "3", "name", "Rex");
        dss.updateRecord("people", "1", "name", "Anna");

        Map<String, String> one = new HashMap<>();
        one.put("name", "Anna");
        one.put("age", "30");
        assertEquals(one, dss.getRecords("people", "1"));
        assertEquals("Bob", dss.getRecords("people", "2").get("name"));
        // Four rows in total: two for people 1, one for people 2 and one for pets 3; the update
        // replaced a value rather than adding a row.
        assertEquals(4, dss.getAllRecords().size());
        assertEquals(3, dss.getAllRecords("people").size());
        Record pet = dss.getAllRecords("pets").iterator().next();
        // The fields are joined with slashes so one assertion covers all four fields of the only
        // pet record.
        assertEquals("pets/3/name/Rex", pet.objectClassName + "/" + pet.objectId + "/" + pet.key + "/" + pet.value);
        assertEquals(one, dss.getAllRecordsGroupedById("people").get("1"));
        assertEquals(2, dss.getAllRecordsGroupedById("people").size());
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), dss.getIdentifiers("people"));
        // The highest id of people here is "2"; for a class with no records this store returns
        // null.
        assertEquals("2", dss.getMaxId("people"));
        assertNull(dss.getMaxId("nobody"));

        // Deleting object 1 removes both of its rows, leaving 2 of the 4.
        dss.deleteObjectsRecords("people", "1");
        assertTrue(dss.getRecords("people", "1").isEmpty());
        assertEquals(2, dss.getAllRecords().size());
    }

    @Test
    public void readsCloseTheirStatements() throws Exception {
        final List<PreparedStatement> statements = new ArrayList<>();
        // A dynamic proxy forwards every Connection call to the real connection and records each
        // PreparedStatement it returns, so they can be inspected once the store is done with them.
        Connection watched = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]{Connection.class},
                (proxy, method, args) -> {
                    Object out = method.invoke(connection, args);
                    if (out instanceof PreparedStatement) {
                        statements.add((PreparedStatement) out);
                    }
                    return out;
                });
        DatabaseStorageSystem dss = Db.fresh(watched, "dss_statements");
        dss.newRecord("people", "1", "name", "Ann");
        dss.getRecords("people", "1");
        dss.getIdentifiers("people");
        dss.getMaxId("people");
        // The count fixes how many prepared statements table setup, the insert and the three reads
        // ask for in total, and every one must be closed afterwards.
        assertEquals(5, statements.size());
        for (PreparedStatement statement : statements) {
            assertTrue(statement.isClosed());
        }
    }

    @Test
    public void testAvailabilityFailsWithoutTheTable() throws Exception {
        DatabaseStorageSystem dss = Db.fresh(connection, "dss_available");
        dss.testAvailability();
        // With the table dropped behind the store's back, the next availability check is expected
        // to throw a RuntimeException.
        Db.execute(connection, "DROP TABLE dss_available");
        try {
            dss.testAvailability();
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void externalChangesReachRegisteredManagers() throws Exception {
        DatabaseStorageSystem dss = Db.fresh(connection, "dss_external");
        dss.newRecord("people", "1", "name", "Ann");
        Map<String, ValidatorTuple> none = Collections.emptyMap();
        // Managers for ids 1 and 2 built on this store are expected to register with it, so its
        // external-change calls reach them.
        VariablesManager one = new VariablesManager(dss, "people", "1", none, false);
        VariablesManager two = new VariablesManager(dss, "people", "2", none, false);

        // Each manager must see only the external changes made to its own id.
        dss.recordExternallyUpdated("people", "1", "name", "Anna");
        dss.recordExternallyCreated("people", "1", "age", "30");
        dss.recordExternallyCreated("people", "2", "age", "40");
        assertEquals("Anna", one.get("name"));
        assertEquals("30", one.get("age"));
        assertEquals("40", two.get("age"));

        // An external delete of id 1 empties manager one, while manager two keeps its value.
        dss.recordsExternallyDeleted("people", "1");
        assertTrue(one.getVariables().isEmpty());
        assertEquals("40", two.get("age"));

        // Once unregistered, manager two no longer gets updates and keeps 40.
        dss.unregisterVariablesManager(two);
        dss.recordExternallyUpdated("people", "2", "age", "41");
        assertEquals("40", two.get("age"));
    }

    @Test
    public void transferDataCopiesEveryRecord() throws Exception {
        DatabaseStorageSystem from = Db.fresh(connection, "dss_from");
        DatabaseStorageSystem to = Db.fresh(connection, "dss_to");
        // 150 records with distinct ids; the check on id 149 confirms that the last one arrived
        // with its value.
        for (int i = 0; i < 150; i++) {
            from.newRecord("c", "" + i, "k", "v" + i);
        }
        StorageSystemDataTransformer.transferData(from, to);
        assertEquals(150, to.getAllRecords().size());
        assertEquals("v149", to.getRecords("c", "149").get("k"));
    }
}
