/*
 * Round-trips songs through SongFiles on Robolectric's external storage. A saved song gets a name
 * made of the base name, "_" and an ".mp3" ending, loads back entry for entry from the drumset
 * folder, and is the only file listed for that base. Storage failure is tested by putting a plain
 * file where the folder should be.
 */
package belriza.electricdrumpad.Drumpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongFilesTest {
    @Test
    public void aSavedSongIsListedAndLoadsBack() {
        // The third time is past the int range, so the test shows that times survive the file as
        // longs.
        List<SongEntry> song = Arrays.asList(new SongEntry(0, 2, 0), new SongEntry(250, 1, 1), new SongEntry(1234567890123L, 3, 0));
        String name = SongFiles.saveSong("beat", song);
        assertTrue(name, name.startsWith("beat_") && name.endsWith(".mp3"));

        File folder = new File(Environment.getExternalStorageDirectory(), "drumset");
        List<SongEntry> loaded = SongFiles.loadSongs(new File(folder, name));
        assertEquals(3, loaded.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(song.get(i).time, loaded.get(i).time);
            assertEquals(song.get(i).padId, loaded.get(i).padId);
            assertEquals(song.get(i).hitType, loaded.get(i).hitType);
        }

        File[] files = SongFiles.listSongFiles("beat");
        assertEquals(1, files.length);
        // getFileName of the listed path must give the same bare name that saveSong returned.
        assertEquals(name, SongFiles.getFileName(files[0].getPath()));
    }

    @Test
    public void aSongThatCannotBeWrittenHasNoNameAndAMissingOneNoEntries() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "drumset");
        folder.getParentFile().mkdirs();
        // A plain file named drumset stands where the folder should be, so nothing can be written
        // inside it and a file under it cannot be read.
        assertTrue(folder.createNewFile());
        assertNull(SongFiles.saveSong("beat", Arrays.asList(new SongEntry(0, 2, 0))));
        assertTrue(SongFiles.loadSongs(new File(folder, "beat.mp3")).isEmpty());
    }
}
