package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The game's files by id (one instance, GameEngine.assets): image N is /<folder>/N.png, data N is /<folder>/N.
// Images stay cached until a group holding them is released. Groups queued for a loading screen are loaded
// when they are queued, so loadState reaches 2 (done) as soon as the last group is in.
public final class Resources {
    public int loadState = 2; // 2 = the queued groups are loaded; 4 = a loading panel was opened (or GolfCanvas restarts it)
    public int menuState;     // 2 = the round was left for the menus: the next loading panel starts from an empty cache
    public int device = 3;    // handset class of this build: 3 = 320x240 landscape (GameScreen lays out its HUD by it)
    private String folder = "data";
    private final Hashtable cache = new Hashtable();
    private Image last;

    // The numbers are the sizes of the original's packed resource file; here every id is a file of its own
    public void open(int size, int count, int block, String folder) {
        this.folder = folder;
    }

    public Image loadImage(long id) {
        Long key = new Long(id);
        Image img = (Image) cache.get(key);
        if (img == null) {
            try {
                img = Image.createImage("/" + folder + "/" + id + ".png");
            } catch (Exception e) {
                return null;
            }
            cache.put(key, img);
        }
        return last = img;
    }

    public byte[] loadData(long id) {
        try {
            InputStream in = getClass().getResourceAsStream("/" + folder + "/" + id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    // Width of the image fetched last
    public int lastWidth() {
        return last == null ? 0 : last.getWidth();
    }

    public void load(long[] group) {
        for (int i = 0; i < group.length; i++) {
            loadImage(group[i]);
        }
        loadState = 2;
    }

    public void release(long[] group) {
        for (int i = 0; i < group.length; i++) {
            cache.remove(new Long(group[i]));
        }
    }

    public void unload(long[] group) {
        release(group);
    }

    // Opens the loading panel of a round: the groups added next are its contents
    public void showPanel(int state) {
        if (menuState == 2) {
            cache.clear();
            menuState = 0;
        }
        loadState = state;
    }

    public void addEntry(long[] group) {
        load(group);
    }

    public void addLine(long[] group) {
        load(group);
    }

    // Keeps data as the one record of the record store name
    public void save(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
