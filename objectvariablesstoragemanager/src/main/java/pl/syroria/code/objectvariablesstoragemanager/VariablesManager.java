/*
 * Keeps an in-memory cache of one object's variables, identified by object class name and id, in
 * step with a StorageSystem. The constructor registers with the storage system and loads the
 * stored records. When validation is on, it also fills missing keys with defaults and resets
 * invalid values. Writes go through setThrowingValidatorException, which validates, writes to
 * storage and then updates the cache; the set overloads wrap it and log validator failures.
 */
package pl.syroria.code.objectvariablesstoragemanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.syroria.code.jutils.utils.TextUtils;
import pl.syroria.code.objectvariablesstoragemanager.validator.Validator;
import pl.syroria.code.objectvariablesstoragemanager.validator.ValidatorException;
import pl.syroria.code.objectvariablesstoragemanager.validator.ValidatorTuple;

public class VariablesManager {

  /**
   * As a ConcurrentHashMap, it lets validateVariables call set while iterating its keys without
   * ConcurrentModificationException, and it accepts writes from the unsynchronized
   * recordExternally methods.
   */
  private final ConcurrentHashMap<String, String> variables = new ConcurrentHashMap<String, String>();
  /**
   * Maps each validated key to a tuple whose first is the default value string and whose second is
   * the validator; it stays empty when validation is off.
   */
  private HashMap<String, ValidatorTuple> validationMap = new HashMap<String, ValidatorTuple>();
  private final StorageSystem storageSystem;
  private final String objectClassName;
  private final String id;
  private final boolean validationOn;

  public VariablesManager(StorageSystem storageSystem, String objectClassName, String id, Map<String, ValidatorTuple> validationMap, boolean validationOn) {
    this.storageSystem = storageSystem;
    this.objectClassName = objectClassName;
    this.id = id;
    this.validationOn = validationOn;

    if (validationOn) {
      // This map is copied only when validation is on, and it must then be non-null or putAll
      // throws NullPointerException.
      this.validationMap.putAll(validationMap);
    }

    // Registration happens before loading, so from here on the storage system can forward outside
    // changes to this manager.
    storageSystem.registerVariablesManager(this);

    Map<String, String> vars = storageSystem.getRecords(objectClassName, id);
    for (String k : vars.keySet()) {
      String v = vars.get(k);
      variables.put(k, v);
    }

    if (validationOn) { //Set default if field not set and validation map is not empty (and [[validationOn]] is TRUE)
      for (String k : this.validationMap.keySet()) {
        // Each missing validated key gets its default through set, which also creates the storage
        // record.
        if (!variables.containsKey(k)) {
          set(k, this.validationMap.get(k).first);
        }
      }
    }

    if (validationOn) { //Validation if validation is on
      validateVariables();
    }
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    storageSystem.unregisterVariablesManager(this);
  }

  /**
   * Replaces the validation map wholesale, writes defaults for keys not yet cached, then
   * revalidates every cached value; it throws when validation is off.
   */
  public synchronized void setValidationMap(Map<String, ValidatorTuple> validationMap_) {
    if (validationOn) {
      validationMap = new HashMap<>();
      validationMap.putAll(validationMap_);

      //Set default if field not set
      for (String k : validationMap.keySet()) {
        if (!variables.containsKey(k)) {
          set(k, validationMap.get(k).first);
        }
      }

      validateVariables();
    } else {
      throw new UnsupportedOperationException("Validation map can be set only if validation is on.");
    }
  }

  /**
   * Reads only the cache, never storage, and throws NoSuchElementException with the key as its
   * message when the key is absent.
   */
  public synchronized String get(String k) {
    String out = null;
    if (variables.containsKey(k)) {
      out = variables.get(k);
    } else {
      throw new NoSuchElementException(k);
    }
    return out;
  }

  public String getString(String k) {
    return get(k);
  }

  /**
   * Parses the cached string, so a value such as "abc" throws NumberFormatException, and a missing
   * key throws NoSuchElementException from get.
   */
  public int getInt(String k) {
    return Integer.valueOf(get(k));
  }

  public float getFloat(String k) {
    return Float.valueOf(get(k));
  }

  /**
   * With validation off, any key is accepted. With it on, a key absent from the validation map
   * throws NoSuchElementException, and a value the validator rejects is not written. A key not yet
   * cached becomes a new record, otherwise the existing record is updated: calling set("age", "5")
   * twice gives one newRecord, then one updateRecord. The cache changes only after the storage
   * call returns.
   */
  public synchronized void setThrowingValidatorException(String k, String v) throws ValidatorException {
    if (!validationOn || validationMap.containsKey(k)) {
      if (!validationOn || validationMap.get(k).second.isValid(v, true, variables.get(k))) { //Validate
        if (!variables.containsKey(k)) {
          storageSystem.newRecord(objectClassName, id, k, v);
        } else {
          storageSystem.updateRecord(objectClassName, id, k, v);
        }
        variables.put(k, v);
      }
    } else {
      throw new NoSuchElementException(k);
    }
  }

  public void set(String k, String v) {
    try {
      setThrowingValidatorException(k, v);
    } catch (ValidatorException ex) {
      Logger.getLogger(VariablesManager.class.getName()).log(Level.SEVERE, "Validator exception in variable \"" + k + "\" for value \"" + v + "\".", ex);
    }
  }
  
  /**
   * Stores the decimal text, so 42 becomes "42", which getInt can read back.
   */
  public void set(String k, int v) {
    try {
      setThrowingValidatorException(k, ""+v);
    } catch (ValidatorException ex) {
      Logger.getLogger(VariablesManager.class.getName()).log(Level.SEVERE, "Validator exception in variable \"" + k + "\" for value \"" + v + "\".", ex);
    }
  }

  public void set(String k, float v) {
    try {
      setThrowingValidatorException(k, ""+v);
    } catch (ValidatorException ex) {
      Logger.getLogger(VariablesManager.class.getName()).log(Level.SEVERE, "Validator exception in variable \"" + k + "\" for value \"" + v + "\".", ex);
    }
  }

  public synchronized boolean hasVariable(String k) {
    return variables.containsKey(k);
  }

  /**
   * Returns a read-only view backed by the live cache, so later changes to the variables show
   * through it.
   */
  public synchronized Map<String, String> getVariables() {
    return Collections.unmodifiableMap(variables);
  }

  /**
   * Merges into the cache only; nothing is written to storage and nothing is validated.
   */
  public synchronized void setVariables(Map<String, String> vars) {
    variables.putAll(vars);
  }

  /**
   * Checks every cached value that has a validator; when the validator throws ValidatorException,
   * the problem is logged and the tuple's default is written back with set.
   */
  private synchronized void validateVariables() {
    if (validationOn) {
      String v = "";
      for (String k : variables.keySet()) {
        v = variables.get(k);

        if (validationMap.containsKey(k)) {
          try {
            validationMap.get(k).second.isValid(v, true);
          } catch (ValidatorException ex) {
            Logger.getLogger("VariablesManager").log(
                    Level.WARNING,
                    "{0}''s variable {1}({2}) is invalid! Setting it to defaut value ({3})!",
                    new Object[]{TextUtils.ucfirst(objectClassName), k, v, validationMap.get(k).first});
            set(k, validationMap.get(k).first);
          }
        }
      }
    } else {
      throw new UnsupportedOperationException("Cannot validate variables when validation if off.");
    }
  }

  /**
   * Copies the other manager's cached variables over this cache, overwriting equal keys, with no
   * storage write and no validation.
   */
  public synchronized void importVariables(VariablesManager variablesManager) {
    variables.putAll(variablesManager.getVariables());
  }

  /**
   * Applies a change pushed from the storage system only when both the class name and the id match
   * this object, and it does so without validation or a storage write.
   */
  public void recordExternallyUpdated(String objectClassName, String objectId, String key, String value) {
    if (objectClassName.equals(this.objectClassName) && objectId.equals(this.id)) {
      variables.put(key, value);
    }
  }

  public void recordExternallyCreated(String objectClassName, String objectId, String key, String value) {
    if (objectClassName.equals(this.objectClassName) && objectId.equals(this.id)) {
      variables.put(key, value);
    }
  }

  /**
   * Drops the cached variables only; the records are already gone from storage.
   */
  public void recordsExternallyDeleted(String objectClassName, String objectId) {
    if (objectClassName.equals(this.objectClassName) && objectId.equals(this.id)) {
      variables.clear();
    }
  }
}
