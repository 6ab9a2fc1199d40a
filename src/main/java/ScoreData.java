import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's session: the top and last score and the login, kept in a record store so that
 * they outlive a restart, and the ids from the JAD.
 */
public final class ScoreData {
    private static final String STORE = "BubblePop";

    public String gid;
    public String uid;
    public String login = "";
    public String password = "";
    // [0] the top score, [1] the last
    public int scores[] = new int[2];

    /**
     * Loads what an earlier sync saved, if anything.
     */
    public ScoreData(String gid, String uid) {
        this.gid = gid;
        this.uid = uid;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    scores[0] = in.readInt();
                    scores[1] = in.readInt();
                    login = in.readUTF();
                    password = in.readUTF();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the session's scores and login to the record store.
     */
    public static void sync() throws Exception {
        ScoreData s = MainMidlet.session;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(s.scores[0]);
        out.writeInt(s.scores[1]);
        out.writeUTF(s.login);
        out.writeUTF(s.password);
        byte data[] = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * The subscriber id: the session's uid.
     */
    public static String fetchSubId() {
        return MainMidlet.session.uid;
    }

    /**
     * A short digest of gid and uid.
     */
    public static String fetchHash() {
        return Integer.toHexString((MainMidlet.session.gid + MainMidlet.session.uid).hashCode());
    }
}
