/*
 * Writes the save record as one byte block into record 1 of the named RMS store and reads it back.
 * save writes the name, portrait, car, money and part count, then each part's name, price and
 * value, with DataOutputStream. load reads them with DataInputStream in the same order, so a
 * change to one method must be made to the other. Both print failures instead of throwing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps the save record in the first record of an RMS record store: name, portrait, car, money
 * and the bought spare parts.
 */
public final class SaveManager {

    public static final void save(Player record, String storeName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(record.playerName);
            out.writeInt(record.selectedAvatar);
            out.writeInt(record.carIndex);
            out.writeInt(record.money);
            // The count comes first so that load knows how many name, price and value triples
            // follow.
            out.writeInt(record.itemCount());
            for (int i = 0; i < record.itemCount(); i++) {
                out.writeUTF(record.item(i).name);
                out.writeInt(record.item(i).price);
                out.writeInt(record.item(i).value);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            // A new store gives its first record the ID 1, so the first save adds it and every
            // later save overwrites it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved record, or null when nothing was saved under storeName.
     */
    public static final Player load(String storeName) {
        Player record = null;
        try {
            // Passing false keeps load from creating the store; a missing one throws
            // RecordStoreNotFoundException, and the result is null.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                record = new Player();
                record.playerName = in.readUTF();
                record.selectedAvatar = in.readInt();
                record.carIndex = in.readInt();
                record.money = in.readInt();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    // Java evaluates the arguments left to right, so the name, price and value are
                    // read in the order save wrote them.
                    record.addRecord(new Record(in.readUTF(), in.readInt(), in.readInt()));
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            // nothing saved yet
        } catch (Exception e) {
            // A read that fails partway returns the Player filled up to the field that failed.
            e.printStackTrace();
        }
        return record;
    }
}
