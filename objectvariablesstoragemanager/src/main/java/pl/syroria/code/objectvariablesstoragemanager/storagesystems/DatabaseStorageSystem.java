/*
 * Stores records as rows of one SQL table, reached through a single JDBC Connection, with one text
 * column each for object class name, object id, key and value. The constructor creates the table
 * when database metadata does not list it. Writes go through query and reads through queryAndGet.
 * Both bind every argument as a prepared-statement parameter after orEmpty turns null into an
 * empty string, while table and column names are joined into the SQL text. Registered
 * VariablesManager instances are kept in a list and receive every external-change call.
 */
package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.syroria.code.objectvariablesstoragemanager.Record;
import pl.syroria.code.objectvariablesstoragemanager.StorageSystem;
import pl.syroria.code.objectvariablesstoragemanager.VariablesManager;

public class DatabaseStorageSystem implements StorageSystem {

  private final static String OBJECTCLASSNAME_FIELD_NAME = "objectclassname";
  private final static String OBJECTID_FIELD_NAME = "objectid";
  private final static String KEY_FIELD_NAME = "key";
  private final static String VALUE_FIELD_NAME = "value";
  private final Connection dbConnection;
  private final String tableName;
  /**
   * Holds registered managers in registration order; a manager registered twice gets each
   * notification twice, and unregister removes one occurrence.
   */
  private final ArrayList<VariablesManager> managers = new ArrayList<VariablesManager>();

  public DatabaseStorageSystem(final Connection dbConnection, final String tableName) {
    this.dbConnection = dbConnection;
    this.tableName = tableName;

    try {
      DatabaseMetaData dbm = this.dbConnection.getMetaData();
      // check if the storage table is there

      ResultSet tables = dbm.getTables(null, null, this.tableName, null);
      // The table name is passed as a pattern in which _ and % act as wildcards, and any matching
      // row skips table creation.
      if (!tables.next()) {
        createTable();
      }
      tables.close();
    } catch (SQLException ex) {
      // A failure to read the metadata aborts construction with an unchecked exception.
      throw new RuntimeException("Could not check if table exists.", ex);
    }
  }

  @Override
  public void registerVariablesManager(VariablesManager vm) {
    managers.add(vm);
  }

  @Override
  public void unregisterVariablesManager(VariablesManager vm) {
    managers.remove(vm);
  }

  @Override
  public void updateRecord(String objectClassName, String objectId, String key, String value) {
    // Changes every row that matches class name, id and key; when none matches, nothing is
    // inserted and no error is raised.
    query("UPDATE " + tableName + " SET "
            + VALUE_FIELD_NAME + " = ?"
            + " WHERE " + OBJECTCLASSNAME_FIELD_NAME + " = ?"
            + " AND " + OBJECTID_FIELD_NAME + " = ?"
            + " AND " + KEY_FIELD_NAME + " = ?;",
            orEmpty(value), orEmpty(objectClassName), orEmpty(objectId), orEmpty(key));
  }

  @Override
  public void newRecord(String objectClassName, String objectId, String key, String value) {
    // Always inserts a row, and the table has no uniqueness on class name, id and key, so a second
    // call for the same key adds a duplicate row.
    query("INSERT INTO " + tableName
            + " (" + OBJECTCLASSNAME_FIELD_NAME + ", " + OBJECTID_FIELD_NAME + ", " + KEY_FIELD_NAME + ", " + VALUE_FIELD_NAME + ")"
            + " VALUES(?, ?, ?, ?);",
            orEmpty(objectClassName), orEmpty(objectId), orEmpty(key), orEmpty(value));
  }

  @Override
  public Map<String, String> getRecords(String objectClassName, String objectId) {
    Map<String, String> out = new HashMap<String, String>();
    // Names the key and value columns literally rather than through the constants, which hold the
    // same names.
    ResultSet rs = queryAndGet("SELECT key, value FROM "
            + tableName + " WHERE " + OBJECTCLASSNAME_FIELD_NAME + " = ?"
            + " AND " + OBJECTID_FIELD_NAME + " = ?",
            orEmpty(objectClassName), orEmpty(objectId));
    try {
      while (rs.next()) {
        // When duplicate rows exist for a key, the one the database returns last wins in the map.
        out.put(rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME));
      }
      rs.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return out;
  }

  @Override
  public Collection<Record> getAllRecords(String objectClassName) {
    // There is no ORDER BY, so rows come in whatever order the database returns them.
    List<Record> out = new LinkedList<Record>();
    ResultSet rs = queryAndGet("SELECT * FROM " + tableName
            + " WHERE " + OBJECTCLASSNAME_FIELD_NAME + " = ?;", orEmpty(objectClassName));
    try {
      while (rs.next()) {
        out.add(new Record(rs.getString(OBJECTCLASSNAME_FIELD_NAME), rs.getString(OBJECTID_FIELD_NAME), rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME)));
      }
      rs.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return out;
  }

  /**
   * Synchronized so statements on the shared connection run one at a time. SQLExceptions are
   * rethrown unchecked, and the statement is closed after every run, failed or not.
   */
  private synchronized void query(String query, String... params) {
    try (PreparedStatement stat = dbConnection.prepareStatement(query)) {
      bindParameters(stat, params);
      stat.execute();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns an open ResultSet, which the caller must close; closing it closes its statement too.
   */
  private synchronized ResultSet queryAndGet(String query, String... params) {
    ResultSet result = null;
    PreparedStatement stat = null;
    try {
      stat = dbConnection.prepareStatement(query);
      stat.closeOnCompletion();
      bindParameters(stat, params);
      // A failure while preparing or executing is rethrown unchecked, as in query.
      result = stat.executeQuery();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return result;
  }

  private void bindParameters(PreparedStatement stat, String[] params) throws SQLException {
    for (int i = 0; i < params.length; i++) {
      // JDBC parameters start at 1, so params[0] binds the first ?; for updateRecord, the value
      // fills SET and the key fills the last condition.
      stat.setString(i + 1, params[i]);
    }
  }

  /**
   * Every column is NOT NULL, so null is stored as an empty string and is read back as "", not as
   * null.
   */
  private String orEmpty(String s) {
    if (s != null) {
      return s;
    }
    return "";
  }

  private void createTable() {
    // BIGSERIAL is PostgreSQL syntax, and the id column is a surrogate key that no other method
    // reads.
    query("CREATE TABLE " + tableName + " ("
            + "id BIGSERIAL PRIMARY KEY,"
            + OBJECTCLASSNAME_FIELD_NAME + " TEXT NOT NULL,"
            + OBJECTID_FIELD_NAME + " TEXT NOT NULL,"
            + KEY_FIELD_NAME + " TEXT NOT NULL,"
            + VALUE_FIELD_NAME + " TEXT NOT NULL"
            + ");");
  }

  @Override
  public Collection<String> getIdentifiers(String objectclassname) {
    ResultSet rs = queryAndGet("SELECT "
            + OBJECTID_FIELD_NAME
            + " FROM "
            + tableName + " WHERE "
            + OBJECTCLASSNAME_FIELD_NAME + " = ?;", orEmpty(objectclassname));
    // A set is used because an object has one row per key: rows for object 2 with name and
    // lastname yield the single id "2".
    Set<String> out = new HashSet<String>();
    try {
      while (rs.next()) {
        out.add(rs.getString(OBJECTID_FIELD_NAME));
      }
      rs.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return out;
  }

  @Override
  public void testAvailability() {
    // Runs a count whose result is discarded, so it only surfaces a RuntimeException when the
    // connection or the table cannot be used.
    this.query("SELECT count(*) FROM " + tableName +";");
  }

  @Override
  public void deleteObjectsRecords(String objectClassName, String objectId) {
    // Removes every row of the object but notifies no registered manager; recordsExternallyDeleted
    // is the separate call for that.
    query("DELETE FROM " + tableName
            + " WHERE " + OBJECTCLASSNAME_FIELD_NAME + " = ? AND "
            + OBJECTID_FIELD_NAME + " = ?;",
            orEmpty(objectClassName), orEmpty(objectId));
  }

  @Override
  public String getMaxId(String objectclassname) {
    // MAX on a TEXT column compares strings, so between ids "9" and "10" it returns "9". With no
    // rows for the class, MAX yields one NULL row, and the method returns null.
    ResultSet rs = queryAndGet("SELECT MAX(objectid) AS max_id FROM "
            + tableName + " WHERE "
            + OBJECTCLASSNAME_FIELD_NAME + " = ?;", orEmpty(objectclassname));
    try {
      rs.next();
      String out = rs.getString("max_id");
      rs.close();
      return out;
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public Map<String, Map<String, String>> getAllRecordsGroupedById(String objectClassName) {
    Map<String, Map<String, String>> out = new HashMap<String, Map<String, String>>();
    ResultSet rs = queryAndGet("SELECT * FROM " + tableName
            + " WHERE " + OBJECTCLASSNAME_FIELD_NAME + " = ?;", orEmpty(objectClassName));
    try {
      while (rs.next()) {
        Record r = new Record(rs.getString(OBJECTCLASSNAME_FIELD_NAME), rs.getString(OBJECTID_FIELD_NAME), rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME));
        // Groups rows by id into key-to-value maps, so rows (2, name, John) and (2, lastname,
        // Jackins) become {"2": {name=John, lastname=Jackins}}.
        if (out.containsKey(rs.getString(OBJECTID_FIELD_NAME))) {
          out.get(rs.getString(OBJECTID_FIELD_NAME)).put(rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME));
        } else {
          Map<String, String> map = new HashMap<String, String>();
          map.put(rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME));
          out.put(rs.getString(OBJECTID_FIELD_NAME), map);
        }
      }
      rs.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return out;
  }

  @Override
  public Collection<Record> getAllRecords() {
    List<Record> out = new LinkedList<Record>();
    ResultSet rs = queryAndGet("SELECT * FROM " + tableName
            + ";");
    try {
      while (rs.next()) {
        out.add(new Record(rs.getString(OBJECTCLASSNAME_FIELD_NAME), rs.getString(OBJECTID_FIELD_NAME), rs.getString(KEY_FIELD_NAME), rs.getString(VALUE_FIELD_NAME)));
      }
      rs.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    return out;
  }

  @Override
  public void recordExternallyUpdated(String objectClassName, String objectId, String key, String value) {
    // Forwards to every registered manager, and each one ignores changes meant for other class
    // names or ids.
    for (VariablesManager vm : managers) {
      vm.recordExternallyUpdated(objectClassName, objectId, key, value);
    }
  }

  @Override
  public void recordExternallyCreated(String objectClassName, String objectId, String key, String value) {
    for (VariablesManager vm : managers) {
      vm.recordExternallyCreated(objectClassName, objectId, key, value);
    }
  }

  @Override
  public void recordsExternallyDeleted(String objectClassName, String objectId) {
    for (VariablesManager vm : managers) {
      vm.recordsExternallyDeleted(objectClassName, objectId);
    }
  }
}
