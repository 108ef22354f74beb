package pl.syroria.code.objectvariablesstoragemanager;

import java.util.Collection;

public class StorageSystemDataTransformer {

  private StorageSystemDataTransformer() {
  }

  /**
   * Copies records one by one with newRecord. It never calls updateRecord, so keys already in the
   * target are not overwritten through that method.
   */
  public static void transferData(StorageSystem from, StorageSystem to) {
    Collection<Record> records = from.getAllRecords();

    // at least 1, so fewer than 100 records do not divide by zero
    int percent = Math.max(records.size() / 100, 1);
    int i = 0;
    for (Record r : records) {
      to.newRecord(r.objectClassName, r.objectId, r.key, r.value);

      // With 250 records, percent is 2, so i = 0, 2, 4 prints 0%, 0%, 1%, up to 99%.
      if (i % percent == 0) {
        System.out.println("Data transfer between storage systems: " + ((i * 100 / records.size())) + "% complete.");
      }

      i++;
    }
  }
}
