package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Values kept in the phone's record store, one store a key.
 */
public final class Storage {

    /**
     * The value kept under key, "" when there is none.
     */
    static String load(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, false);
            try {
                return store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return "";
        }
    }

    /**
     * Keeps value under key, replacing the old one.
     */
    static void save(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Exception save--Storage " + e);
        }
    }
}
