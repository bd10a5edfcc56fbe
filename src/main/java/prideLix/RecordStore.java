/*
 * Keeps one string per named record store as its single record, opening the store with creation
 * allowed and closing it before returning. Text goes both ways through the platform default
 * charset. On a record store error load falls back to "0" and save only logs.
 */
package prideLix;

import javax.microedition.rms.RecordStoreException;

// Keeps one value as the one record of a record store.
final class RecordStore {

  // Returns the stored value, or "0" when nothing is stored yet.
  static String load(String name) {
    try {
      javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      String value = "0";
      if (store.getNumRecords() > 0) {
        value = new String(store.getRecord(store.enumerateRecords(null, null, false).nextRecordId()));
      }
      store.closeRecordStore();
      return value;
    } catch (RecordStoreException e) {
      System.out.println("Exception load--RecordStore " + e);
      return "0";
    }
  }

  static void save(String name, String value) {
    try {
      javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      byte[] data = value.getBytes();
      // A new store gets its first record; otherwise the first record the enumeration yields is
      // overwritten, so the count stays one.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (RecordStoreException e) {
      System.out.println("Exception save--RecordStore " + e);
    }
  }
}
