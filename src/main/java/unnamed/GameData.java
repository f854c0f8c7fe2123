package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

// The game's text (strings[i].data is string i: line i of /text.txt, '|' there is a line break) and the
// record stores "a" (sound settings), "b" (records) and "c" (a saved round), one record each.
public final class GameData {
    /**
     * At class load every line is read with no minimum count; loadText pads later.
     */
    public static GameData[] strings = readText(0);
    public byte[] data;

    // Called after the language choice with the number of strings the game uses (the other numbers are the
    // original's text sizes and language): makes sure ids 0..count-1 all exist
    public static void loadText(int count, int size, int language, int offset) {
        // The table only ever grows. Asking for fewer strings than are loaded rereads nothing.
        if (strings.length < count) {
            strings = readText(count);
        }
    }

    private static GameData[] readText(int count) {
        Vector lines = new Vector();
        try {
            InputStream in = GameData.class.getResourceAsStream("/text.txt");
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // CR bytes are dropped, so CRLF and LF files give the same lines. '|' becomes byte 10,
            // the break that TextFont.lineEnd honours.
            for (int c; (c = in.read()) != -1; ) {
                if (c == '\n') {
                    lines.addElement(line.toByteArray());
                    line.reset();
                } else if (c != '\r') {
                    line.write(c == '|' ? 10 : c);
                }
            }
            in.close();
            // A last line without a newline still counts. An empty trailing line adds no entry.
            if (line.size() > 0) {
                lines.addElement(line.toByteArray());
            }
        } catch (Exception e) {
        }
        // If reading fails part way, the lines read so far stand and every other id gets an empty
        // array, never null.
        GameData[] text = new GameData[Math.max(count, lines.size())];
        for (int i = 0; i < text.length; i++) {
            text[i] = new GameData();
            text[i].data = i < lines.size() ? (byte[]) lines.elementAt(i) : new byte[0];
        }
        return text;
    }

    // The record of the record store name, or null
    public static byte[] load(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            // Only the first record in enumeration order is read. Opening with false makes a
            // missing store throw, which gives null.
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId()) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasRecord(String name) {
        return load(name) != null;
    }

    public static void clearRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
