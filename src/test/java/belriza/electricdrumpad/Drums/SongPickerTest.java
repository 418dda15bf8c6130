/*
 * Checks that the song picker lists the songs the media store returns and hands back the path of
 * the tapped song. The test fills FakeMediaStore's static song list and registers that provider
 * under the "media" authority before it builds the activity. It then lets the main looper run so
 * the list fills, clicks a row and reads the result the activity set.
 */
package belriza.electricdrumpad.Drums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belriza.electricdrumpad.FakeMediaStore;
import belriza.electricdrumpad.R;
import belriza.electricdrumpad.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SongPickerTest {
    @Test
    public void listsTheDevicesSongsAndReturnsThePickedPath() {
        TestSupport.grantPermissions();
        // SONGS is static and outlives each test, so it is cleared first; rows left by another
        // test would change the expected count of 2.
        FakeMediaStore.SONGS.clear();
        FakeMediaStore.SONGS.add(new String[] {"Blue Groove", "The Band", "/sdcard/Music/blue.mp3"});
        FakeMediaStore.SONGS.add(new String[] {"Red Rock", "Drummer", "/sdcard/Music/red.mp3"});
        // The provider is registered before the activity is built so that the picker's query
        // reaches it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        SongPickerActivity picker = Robolectric.buildActivity(SongPickerActivity.class).setup().get();
        ListView songs = picker.findViewById(R.id.song_list);
        // The list's rows exist only after posted work on the main looper has run, so the test
        // idles before counting children.
        TestSupport.idle();
        assertEquals(2, songs.getChildCount());
        assertEquals("Red Rock", ((TextView) songs.getChildAt(1).findViewById(R.id.song_title)).getText().toString());
        assertEquals("Drummer", ((TextView) songs.getChildAt(1).findViewById(R.id.song_artist)).getText().toString());

        // Row 1 is the second song added, so the result must carry red.mp3's path under "song_uri"
        // and the picker must finish.
        shadowOf(songs).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/Music/red.mp3", shadowOf(picker).getResultIntent().getStringExtra("song_uri"));
        assertTrue(picker.isFinishing());
    }
}
