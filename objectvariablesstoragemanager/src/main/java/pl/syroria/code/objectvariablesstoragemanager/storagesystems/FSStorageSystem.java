/*
 * Offers the record-access method signatures of StorageSystem, without the registration or
 * external-change methods. It does not implement that interface, so it cannot be passed where a
 * StorageSystem is expected. Each of its ten methods throws UnsupportedOperationException, so no
 * data is read or written and no state is kept.
 */
package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

import java.util.Collection;
import java.util.Map;

import pl.syroria.code.objectvariablesstoragemanager.Record;

public class FSStorageSystem{
  /**
   * Throws before looking at its arguments, so even null input ends in
   * UnsupportedOperationException.
   */
  public void updateRecord(String objectClassName, String objectId, String key, String value) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void newRecord(String objectClassName, String objectId, String key, String value) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void deleteObjectsRecords(String objectClassName, String objectId) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Map<String, String> getRecords(String objectClassName, String objectId) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Collection<Record> getAllRecords(String objectClassName) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Collection<Record> getAllRecords() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Map<String, Map<String, String>> getAllRecordsGroupedById(String objectClassName) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Collection<String> getIdentifiers(String objectclassname) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public String getMaxId(String objectclassname) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * This method throws as well, so probing this class for availability fails every time.
   */
  public void testAvailability() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
