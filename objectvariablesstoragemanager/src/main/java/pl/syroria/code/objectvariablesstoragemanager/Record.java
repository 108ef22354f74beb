/*
 * Immutable value for one stored entry: the owning object's class name and id, plus a key and its
 * string value.
 */
package pl.syroria.code.objectvariablesstoragemanager;

public class Record {

  public final String objectClassName;
  public final String objectId;
  public final String key;
  public final String value;

  public Record(String objectClassName, String objectId, String key, String value) {
    this.objectClassName = objectClassName;
    this.objectId = objectId;
    this.key = key;
    this.value = value;
  }
}
