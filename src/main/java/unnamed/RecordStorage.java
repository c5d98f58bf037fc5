/*
 * Keeps one byte array per named RMS record store: write adds or replaces record 1, and read
 * returns that record or null. Each call opens and closes the store itself.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// 记录存储：每个存储区只保存一条记录
public final class RecordStorage {
	public static void write(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			// A new store's first record gets ID 1, so later writes replace that same record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	public static byte[] read(String name) {
		RecordStore store = null;
		try {
			// Opening without create makes a missing store throw, which read turns into null.
			store = RecordStore.openRecordStore(name, false);
			return store.getNumRecords() > 0 ? store.getRecord(1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
