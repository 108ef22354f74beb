/*
 * Contract for string key-value storage, where each value is addressed by object class name,
 * object id and key. It covers writes, deletion of one object's records, lookups per object, per
 * class or overall, and a maximum id. VariablesManager instances register here, and the
 * recordExternally methods are how a backend pushes outside changes back to them.
 */
package pl.syroria.code.objectvariablesstoragemanager;

import java.util.Collection;
import java.util.Map;

public interface StorageSystem {

  public void registerVariablesManager(VariablesManager vm);

  public void unregisterVariablesManager(VariablesManager vm);

  public void updateRecord(String objectClassName, String objectId, String key, String value);

  public void newRecord(String objectClassName, String objectId, String key, String value);

  public void deleteObjectsRecords(String objectClassName, String objectId);

  public Map<String, String> getRecords(String objectClassName, String objectId);

  public Collection<Record> getAllRecords(String objectClassName);

  public Collection<Record> getAllRecords();

  public Map<String, Map<String, String>> getAllRecordsGroupedById(String objectClassName);

  public Collection<String> getIdentifiers(String objectclassname);

  public String getMaxId(String objectclassname);

  public void testAvailability();

  /**
   * DatabaseStorageSystem forwards these three calls to every registered manager, and each manager
   * filters them by class name and id.
   */
  public void recordExternallyUpdated(String objectClassName, String objectId, String key, String value);

  public void recordExternallyCreated(String objectClassName, String objectId, String key, String value);

  public void recordsExternallyDeleted(String objectClassName, String objectId);
}
