/*
 * Runs a small demonstration against a RAFStorageSystem backed by a local data file. It stores
 * name and lastname entries for people 1 and 2, plus an entry with an empty value for person 2. It
 * then deletes the records of person 1 and prints, one line each, every record the store still
 * returns.
 */
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.syroria.code.objectvariablesstoragemanager.Record;
import pl.syroria.code.objectvariablesstoragemanager.storagesystems.RAFStorageSystem;

public class Main {

  public static void main(String[] args) throws FileNotFoundException, IOException {
    new Main();
  }

  public Main() throws FileNotFoundException, IOException {
    RAFStorageSystem rss = new RAFStorageSystem("/home/exampleuser/rafs.dat");

    rss.newRecord("people", "1", "name", "Andrew");
    rss.newRecord("people", "1", "lastname", "Kowalsky");
    rss.newRecord("people", "2", "name", "John");
    rss.newRecord("people", "2", "lastname", "Jackins");
    rss.newRecord("people", "2", "hehe", "");
    
    rss.deleteObjectsRecords("people", "1");
    
    for(Record r: rss.getAllRecords()){
      System.out.println("RECORD: [objectClassName: "+r.objectClassName+"; objectId: "+r.objectId+"; key: "+r.key+"; value: "+r.value+"]");
    }
  }
}
